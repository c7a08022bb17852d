// Stand-in for Minecraft's GuiEventListener: what takes the mouse and keys on a screen (all ignored by default).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked(x, y, button) */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased(x, y, button) */
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged(x, y, button, dragX, dragY) */
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseScrolled(x, y, delta) */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed(key, scan, modifiers) */
    default boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped(char, modifiers) */
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /** isMouseOver(x, y) */
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }
}
