// Stand-in for Minecraft's Font: 6 px per character, 9 px lines, § codes as colours; glyphs from java.awt's monospaced font.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every character advances a fixed 6 px here, whereas Minecraft's font gives each glyph its
     * own width, with i, for example, narrower than m.
     */
    private static final int ADVANCE = 6;
    private static final Map<String, boolean[]> GLYPHS = new HashMap<>();

    /** lineHeight */
    public final int f_92710_ = 9;

    private static final int RGB_CODE_LENGTH = 8;

    public Font() {
    }

    /** width(String): § codes are zero width. */
    public int m_92895_(String text) {
        return visibleLength(text) * ADVANCE;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.formatted());
    }

    /** plainSubstrByWidth(String, int): the longest prefix (codes kept) at most maxWidth wide. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            if (text.charAt(end) == '\u00a7') {
                end = Math.min(text.length(), end + codeLength(text, end));
                continue;
            }
            if (width + ADVANCE > maxWidth) {
                break;
            }
            width += ADVANCE;
            end++;
        }
        return text.substring(0, end);
    }

    /** substrByWidth(FormattedText, int) */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        return FormattedText.m_130775_(m_92834_(text.formatted(), maxWidth));
    }

    /** drawShadow(PoseStack, String, x, y, color): returns the x after the text. */
    public int m_92750_(PoseStack pose, String text, float x, float y, int color) {
        return drawStyled(pose, text, x, y, color, true, IntUnaryOperator.identity());
    }

    /** drawShadow(PoseStack, FormattedCharSequence, x, y, color) */
    public int m_92744_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return drawStyled(pose, text.formatted(), x, y, color, true, IntUnaryOperator.identity());
    }

    /** Draws text whose § colours (RGB) pass through codeColor first (the MasuGui stand-in's painter uses this). */
    public int drawStyled(PoseStack pose, String text, float x, float y, int color, boolean shadow,
                          IntUnaryOperator codeColor) {
        if (text == null) {
            return (int) x;
        }
        // As in Minecraft: a colour with (almost) no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            drawRun(pose, text, x + 1, y + 1, color, true, codeColor);
        }
        drawRun(pose, text, x, y, color, false, codeColor);
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    private void drawRun(PoseStack pose, String text, float x, float y, int baseColor, boolean shadow,
                         IntUnaryOperator codeColor) {
        int color = baseColor;
        float cursor = x;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (codeLength(text, i) == RGB_CODE_LENGTH) {
                    int rgb = Integer.parseInt(text.substring(i + 2, i + RGB_CODE_LENGTH), 16);
                    color = (baseColor & 0xFF000000) | (codeColor.applyAsInt(rgb) & 0xFFFFFF);
                    i += RGB_CODE_LENGTH - 1;
                } else if (i + 1 < text.length()) {
                    ChatFormatting format = ChatFormatting.byCode(text.charAt(++i));
                    if (format == ChatFormatting.RESET) {
                        color = baseColor;
                    } else if (format != null && format.rgb >= 0) {
                        color = (baseColor & 0xFF000000) | (codeColor.applyAsInt(format.rgb) & 0xFFFFFF);
                    }
                }
                continue;
            }
            if (c != ' ') {
                int drawn = shadow ? (color & 0xFCFCFC) >> 2 | (color & 0xFF000000) : color;
                drawGlyph(pose, c, cursor, y, drawn);
            }
            cursor += ADVANCE;
        }
    }

    private static void drawGlyph(PoseStack pose, char c, float x, float y, int color) {
        int[] box = RenderSystem.pixelBox(pose, x, y, x + ADVANCE, y + 9);
        if (box == null) {
            return;
        }
        int w = box[2] - box[0];
        int h = box[3] - box[1];
        if (w <= 0 || h <= 0) {
            return;
        }
        boolean[] mask = GLYPHS.computeIfAbsent(c + "/" + w + "x" + h, key -> rasterize(c, w, h));
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                if (mask[py * w + px]) {
                    RenderSystem.blend(box[0] + px, box[1] + py, color);
                }
            }
        }
    }

    /** The glyph in a w×h cell: baseline at 7 of the 9 units, descenders below, antialiasing off. */
    private static boolean[] rasterize(char c, int w, int h) {
        // Glyphs come from the AWT monospaced font rather than Minecraft's bitmap font textures.
        double unit = Math.min(w / 6.0, h / 9.0);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, (int) Math.max(6, Math.round(unit * 9))));
        g.setColor(Color.WHITE);
        g.drawString(String.valueOf(c), 0, (int) Math.round(unit * 7));
        g.dispose();
        boolean[] mask = new boolean[w * h];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = (image.getRGB(i % w, i / w) >>> 24) > 127;
        }
        return mask;
    }

    /** How long the § code at {@code i} is: "§#RRGGBB" (an RGB colour from Style) or "§x". */
    private static int codeLength(String text, int i) {
        // Minecraft's legacy § decoding reads only § plus one character and knows no §#RRGGBB
        // form, so it would show the hex digits as text.
        return text.startsWith("#", i + 1) && text.length() >= i + RGB_CODE_LENGTH ? RGB_CODE_LENGTH : 2;
    }

    private static int visibleLength(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i += codeLength(text, i) - 1;
            } else {
                count++;
            }
        }
        return count;
    }
}
