// Stand-in for Minecraft's FormattedText: a piece of text that may carry legacy § codes.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The text without any style added by a component (legacy § codes inside the text stay). */
    String getString();

    /** The text with its style written as leading § codes: what the stand-in's Font draws. */
    default String formatted() {
        return getString();
    }

    /** of(String) */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }

    /** composite(FormattedText...) */
    static FormattedText m_130773_(FormattedText... parts) {
        StringBuilder plain = new StringBuilder();
        StringBuilder styled = new StringBuilder();
        for (FormattedText part : parts) {
            plain.append(part.getString());
            styled.append(part.formatted());
        }
        return new FormattedText() {
            public String getString() { return plain.toString(); }
            public String formatted() { return styled.toString(); }
        };
    }
}
