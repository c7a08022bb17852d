package com.bralevo.masutab.util;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * Colours as synced from the server ("#RRGGBB" or a colour name such as "gold") and text
 * with {@code &} or {@code §} formatting codes.
 */
public final class ColorUtil {

    /** Opaque white, for colours that cannot be read. */
    private static final int WHITE = 0xFFFFFFFF;

    /** The sixteen legacy colours, indexed by their code digit 0-f. */
    private static final int[] LEGACY_RGB = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final List<String> LEGACY_NAMES = List.of(
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white");

    /** An "&#RRGGBB" colour or a single "&x" code; the § sign works in place of the ampersand. */
    private static final Pattern CODE = Pattern.compile("(?i)[&\u00a7](?:#([0-9a-f]{6})|([0-9a-fk-or]))");

    private ColorUtil() {
    }

    /**
     * Reads "#RRGGBB" or a colour name as an opaque ARGB colour; anything else is white.
     */
    public static int parseColor(String color) {
        if (color == null) return WHITE;
        String value = color.strip();
        if (value.startsWith("#") && value.length() == 7) {
            try {
                return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
            } catch (NumberFormatException e) {
                return WHITE;
            }
        }
        int index = LEGACY_NAMES.indexOf(value.toLowerCase(Locale.ROOT));
        return index < 0 ? WHITE : 0xFF000000 | LEGACY_RGB[index];
    }

    /**
     * Text with {@code &} codes as a component: the legacy codes become § codes, and each
     * "&#RRGGBB" starts a part in that exact colour.
     */
    public static Component parseFormattedText(String text) {
        Matcher matcher = CODE.matcher(text);
        MutableComponent result = new TextComponent("");
        StringBuilder part = new StringBuilder();
        Style style = Style.f_131099_;
        while (matcher.find()) {
            if (matcher.group(1) == null) {
                matcher.appendReplacement(part, "\u00a7" + Character.toLowerCase(matcher.group(2).charAt(0)));
                continue;
            }
            matcher.appendReplacement(part, "");
            result.m_7220_(new TextComponent(part.toString()).m_6270_(style));
            part.setLength(0);
            style = Style.f_131099_.m_131148_(TextColor.m_131266_(Integer.parseInt(matcher.group(1), 16)));
        }
        matcher.appendTail(part);
        return result.m_7220_(new TextComponent(part.toString()).m_6270_(style));
    }

    /** The colour's RGB with the given alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (alpha & 0xFF) << 24 | color & 0xFFFFFF;
    }

    /** Green under 80 ms, yellow under 150 ms, red above; gray when unknown (negative). */
    public static int getPingColor(int ping) {
        if (ping < 0) return 0xFFAAAAAA;
        return ping < 80 ? 0xFF55FF55 : ping < 150 ? 0xFFFFFF55 : 0xFFFF5555;
    }
}
