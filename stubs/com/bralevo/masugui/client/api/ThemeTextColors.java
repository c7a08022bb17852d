// Stand-in for MasuGui's ThemeTextColors: fixed ARGB text colours per theme (LEDGER light paper, LEDGER_NIGHT dark).
package com.bralevo.masugui.client.api;

public final class ThemeTextColors {
    static final ThemeTextColors LEDGER = new ThemeTextColors(false,
            0xFF2B2118, 0xFF7A6E5E, 0xFF5A4A38, 0xFF3B2A1A, 0xFFB8A78A, 0xFFA86E00, 0xFF2E7D32, 0xFFB3261E, 0x806B5A45);
    static final ThemeTextColors LEDGER_NIGHT = new ThemeTextColors(true,
            0xFFE8DFCF, 0xFF9A8F80, 0xFFBFAF96, 0xFFF2E3C4, 0xFF8C7F6C, 0xFFE0B040, 0xFF6CCB6F, 0xFFFF6B5E, 0x80A89880);

    /** Dark theme: picks the night colours of parts and surfaces. */
    final boolean night;
    private final int ink;
    private final int muted;
    private final int label;
    private final int title;
    private final int placeholder;
    private final int price;
    private final int good;
    private final int bad;
    private final int rule;

    private ThemeTextColors(boolean night, int ink, int muted, int label, int title, int placeholder, int price,
                            int good, int bad, int rule) {
        this.night = night;
        this.ink = ink;
        this.muted = muted;
        this.label = label;
        this.title = title;
        this.placeholder = placeholder;
        this.price = price;
        this.good = good;
        this.bad = bad;
        this.rule = rule;
    }

    public int ink() {
        return ink;
    }

    public int muted() {
        return muted;
    }

    public int label() {
        return label;
    }

    public int title() {
        return title;
    }

    /** Text on the wood of title bars, chips and buttons. */
    public int onWood() {
        return 0xFFF3E7CF;
    }

    /** A readable version of rgb on wood: dark colours are lifted toward white. */
    public int onWood(int rgb) {
        return 0xFF000000 | (luminance(rgb) < 0.45 ? mix(rgb, 0xFFFFFF, 0.5F) : rgb & 0xFFFFFF);
    }

    /** Key names and highlights on wood. */
    public int onWoodKey() {
        return 0xFFFFD27A;
    }

    /** A readable version of rgb on the body: darkened on light paper, lifted on the night body. */
    public int onBody(int rgb) {
        if (night) {
            return 0xFF000000 | (luminance(rgb) < 0.35 ? mix(rgb, 0xFFFFFF, 0.5F) : rgb & 0xFFFFFF);
        }
        return 0xFF000000 | (luminance(rgb) > 0.55 ? mix(rgb, 0x000000, 0.55F) : rgb & 0xFFFFFF);
    }

    public int placeholder() {
        return placeholder;
    }

    public int price() {
        return price;
    }

    public int good() {
        return good;
    }

    public int bad() {
        return bad;
    }

    /** Divider lines; has alpha. */
    public int rule() {
        return rule;
    }

    private static double luminance(int rgb) {
        return (0.299 * (rgb >> 16 & 0xFF) + 0.587 * (rgb >> 8 & 0xFF) + 0.114 * (rgb & 0xFF)) / 255.0;
    }

    static int mix(int rgbA, int rgbB, float towardB) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = rgbA >> shift & 0xFF;
            int b = rgbB >> shift & 0xFF;
            result |= Math.round(a + (b - a) * towardB) << shift;
        }
        return result;
    }
}
