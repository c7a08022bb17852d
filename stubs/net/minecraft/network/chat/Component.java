// Stand-in for Minecraft's Component: chat and screen text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText, com.mojang.brigadier.Message {
    /** getVisualOrderText() */
    default FormattedCharSequence m_7532_() {
        String text = formatted();
        return () -> text;
    }
}
