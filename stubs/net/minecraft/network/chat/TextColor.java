// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public final class TextColor {
    private final int rgb;

    private TextColor(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    /** fromRgb(int) */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }

    /** As the stand-in's Font reads it: § then # and six hex digits. */
    String code() {
        return String.format("\u00a7#%06X", rgb);
    }
}
