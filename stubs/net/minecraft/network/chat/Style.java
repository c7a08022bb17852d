// Stand-in for Minecraft's Style: a component's colour, carried as the § codes the stand-in's Font
// reads.
package net.minecraft.network.chat;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style("");

    final String codes;

    Style(String codes) {
        this.codes = codes;
    }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor color) {
        return new Style(color.code());
    }
}
