// Stand-in for Minecraft's TextComponent: literal text with a style and sibling components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class TextComponent implements MutableComponent {
    /** EMPTY */
    public static final Component f_131282_ = new TextComponent("");

    private final String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    public TextComponent(String text) {
        this.text = text;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = new Style(style.codes + format);
        return this;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder plain = new StringBuilder(text);
        siblings.forEach(sibling -> plain.append(sibling.getString()));
        return plain.toString();
    }

    /** Each sibling starts afresh from this component's style, as in Minecraft. */
    @Override
    public String formatted() {
        StringBuilder styled = new StringBuilder(style.codes).append(text);
        siblings.forEach(sibling -> styled.append("\u00a7r").append(style.codes).append(sibling.formatted()));
        return styled.toString();
    }

    @Override
    public String toString() {
        // Gives the §-coded text, unlike Minecraft's TextComponent, whose toString lists the text,
        // siblings and style.
        return formatted();
    }
}
