// Stand-in for Minecraft's Button: an AbstractButton that runs an OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected final OnPress f_93717_;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    @Override
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        m_168802_(output);
    }

    /** Button.OnPress */
    public interface OnPress {
        /** onPress(Button) */
        void m_93750_(Button button);
    }
}
