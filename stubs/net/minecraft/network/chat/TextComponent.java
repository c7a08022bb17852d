// Stand-in for Minecraft's TextComponent: literal text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class TextComponent implements Component {
    /** EMPTY */
    public static final TextComponent f_131282_ = new TextComponent("");

    private final String text;
    private final String style;

    public TextComponent(String text) {
        this(text, "");
    }

    private TextComponent(String text, String style) {
        this.text = text;
        this.style = style;
    }

    /** withStyle(ChatFormatting) */
    public TextComponent m_130940_(ChatFormatting format) {
        return new TextComponent(text, style + format);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String formatted() {
        return style + text;
    }

    @Override
    public String toString() {
        return formatted();
    }
}
