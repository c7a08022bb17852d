// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a message, hover, focus and mouse handling.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;

public abstract class AbstractWidget extends GuiComponent implements Widget, GuiEventListener, NarratableEntry {
    /** A font for the default drawing (Minecraft's font has no state). */
    static final Font FONT = new Font();

    /** x */
    public int f_93620_;
    /** y */
    public int f_93621_;
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    /** isHovered */
    protected boolean f_93622_;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getWidth() */
    public int m_5711_() {
        return f_93618_;
    }

    /** getHeight() */
    public int m_93694_() {
        return f_93619_;
    }

    /** setWidth(int) */
    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    /** getMessage() */
    public Component m_6035_() {
        return message;
    }

    /** setMessage(Component) */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** isHoveredOrFocused() */
    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    /** isFocused() */
    public boolean m_93696_() {
        return focused;
    }

    /** setFocused(boolean) */
    protected void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** changeFocus(forward): toggles focus when active and visible; returns the new focus. */
    public boolean m_5755_(boolean forward) {
        if (f_93623_ && f_93624_) {
            // Unlike Minecraft, the new focus is not passed on to an onFocusedChanged hook.
            focused = !focused;
            return focused;
        }
        return false;
    }

    /** isMouseOver(x, y) */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    /** render(PoseStack, mouseX, mouseY, partialTick): works out hover, then renderButton. */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            f_93622_ = mouseX >= f_93620_ && mouseY >= f_93621_
                    && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
            m_6303_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** renderButton(...): a plain grey button with the centred message. */
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Draws flat fills with a one-pixel black edge, where Minecraft blits the button texture.
        int face = !f_93623_ ? 0xFF3A3A3A : m_198029_() ? 0xFF7A7AA8 : 0xFF6A6A6A;
        m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF000000);
        m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, face);
        FONT.m_92750_(pose, message.formatted(), f_93620_ + (f_93618_ - FONT.m_92852_(message)) / 2F,
                f_93621_ + (f_93619_ - 8) / 2F, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** onClick(x, y) */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** onRelease(x, y) */
    public void m_7691_(double mouseX, double mouseY) {
    }

    /** onDrag(x, y, dragX, dragY) */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    /** clicked(x, y) */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return m_5953_(mouseX, mouseY);
    }

    /** isValidClickButton(button): the left button. */
    protected boolean m_7972_(int button) {
        return button == 0;
    }

    /** mouseClicked(x, y, button) */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, no click sound plays before onClick.
        if (m_7972_(button) && m_93680_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseReleased(x, y, button) */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseDragged(x, y, button, dragX, dragY) */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (m_7972_(button)) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** createNarrationMessage() */
    protected MutableComponent m_5646_() {
        // Returns the bare message text, where Minecraft wraps the message in the
        // "gui.narrate.button" translation.
        return new TextComponent(message.getString());
    }

    /** defaultButtonNarrationText(output) */
    protected void m_168802_(NarrationElementOutput output) {
        // Adds only the title; Minecraft also adds a usage hint when the widget is active.
        output.m_169146_(NarratedElementType.TITLE, m_5646_());
    }

    /** updateNarration(output) */
    public abstract void m_142291_(NarrationElementOutput output);

    /** One line for the host: class, message, bounds and state. */
    @Override
    public String toString() {
        String name = getClass().getSimpleName().isEmpty() ? getClass().getName() : getClass().getSimpleName();
        return name + " \"" + message.getString() + "\" x=" + f_93620_ + " y=" + f_93621_
                + " w=" + f_93618_ + " h=" + f_93619_ + (f_93623_ ? "" : " inactive") + (f_93624_ ? "" : " hidden")
                + (focused ? " focused" : "");
    }
}
