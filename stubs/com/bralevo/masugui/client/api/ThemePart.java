// Stand-in for MasuGui's ThemePart: a surface the painter fills, here one flat colour per theme.
package com.bralevo.masugui.client.api;

public final class ThemePart {
    public static final ThemePart SCROLL_TRACK = new ThemePart(0x40000000, 0x40FFFFFF);
    public static final ThemePart SCROLL_THUMB = new ThemePart(0xFF8A6A48, 0xFF9A7A58);
    public static final ThemePart CHIP = new ThemePart(0xFF8A6340, 0xFF5A4028);
    public static final ThemePart WELL = new ThemePart(0xFF4A3520, 0xFF15110D);
    public static final ThemePart HOVER = new ThemePart(0x30000000, 0x30FFFFFF);
    public static final ThemePart SELECTION = new ThemePart(0x503070C0, 0x5070A0FF);
    /** Drawn as a dotted line. */
    public static final ThemePart DIVIDER_DOTTED = new ThemePart(0x806B5A45, 0x80A89880);
    public static final ThemePart BUTTON_ACCENT = new ThemePart(0xFF3E7D4A, 0xFF356B40);
    public static final ThemePart BANNER_BAD = new ThemePart(0xFFA83226, 0xFF8A2A20);
    public static final ThemePart SWITCH_ON = new ThemePart(0xFF3E9A4F, 0xFF3E9A4F);
    public static final ThemePart SWITCH_OFF = new ThemePart(0xFF8A8070, 0xFF4A4438);

    final int light;
    final int night;

    private ThemePart(int light, int night) {
        this.light = light;
        this.night = night;
    }

    /** A button face in a style: lighter when hovered, greyed when inactive. */
    public static ThemePart button(ButtonStyle style, boolean hovered, boolean active) {
        ThemePart base = switch (style) {
            case PRIMARY -> BUTTON_ACCENT;
            case SECONDARY -> CHIP;
            case DANGER -> BANNER_BAD;
        };
        return new ThemePart(shade(base.light, hovered, active), shade(base.night, hovered, active));
    }

    private static int shade(int argb, boolean hovered, boolean active) {
        int rgb = !active ? ThemeTextColors.mix(argb, 0x808080, 0.6F) : hovered ? ThemeTextColors.mix(argb, 0xFFFFFF, 0.2F) : argb;
        return (argb & 0xFF000000) | (rgb & 0xFFFFFF);
    }

    public enum ButtonStyle {
        PRIMARY, SECONDARY, DANGER
    }
}
