// Stand-in for Minecraft's Language: only the visual-order conversion the mod calls.
package net.minecraft.locale;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();

    /** getInstance() */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getVisualOrder(FormattedText) */
    public FormattedCharSequence m_5536_(FormattedText text) {
        String formatted = text.formatted();
        return () -> formatted;
    }
}
