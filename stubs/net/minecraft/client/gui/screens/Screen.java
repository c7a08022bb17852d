// Stand-in for Minecraft's Screen: holds widgets, draws them and routes keys, typed characters and the mouse to them.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class Screen extends GuiComponent {
    /** Whether a Shift key is held; kept by the host's keyboard. */
    public static boolean shiftDown;

    private final Component title;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Widget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** init(Minecraft, width, height): sets the fields, clears the widgets and calls init(). */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        focused = null;
        m_7856_();
    }

    /** init() */
    protected void m_7856_() {
    }

    /** getTitle() */
    public Component m_96636_() {
        return title;
    }

    /** The widgets taking input, in the order they were added. */
    public List<? extends GuiEventListener> children() {
        return children;
    }

    /** addRenderableWidget(widget): drawn and taking input. */
    protected <T extends GuiEventListener & Widget & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** addWidget(widget): taking input, not drawn by the screen. */
    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    /** clearWidgets() */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    /** setFocused(listener): the listener that gets the keys, or null. */
    public void m_7522_(GuiEventListener listener) {
        focused = listener;
    }

    /** hasShiftDown() */
    public static boolean m_96638_() {
        return shiftDown;
    }

    /** tick() */
    public void m_96624_() {
    }

    /** render(PoseStack, mouseX, mouseY, partialTick): draws the renderable widgets. */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Widget widget : renderables) {
            widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** keyPressed(key, scan, modifiers): Escape closes, other keys go to the focused widget. */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    /** charTyped(char, modifiers): to the focused widget. */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** mouseClicked(x, y, button): the first widget that takes it becomes focused. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                focused = widget;
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased(x, y, button): to the widget under the mouse. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        GuiEventListener widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged(x, y, button, dragX, dragY): to the focused widget while the left button drags. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled(x, y, delta): to the widget under the mouse. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        GuiEventListener widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6050_(mouseX, mouseY, delta);
    }

    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener widget : children) {
            if (widget.m_5953_(mouseX, mouseY)) {
                return widget;
            }
        }
        return null;
    }

    /** isPauseScreen() */
    public boolean m_7043_() {
        return true;
    }

    /** removed(): called when the screen is closed or replaced. */
    public void m_7861_() {
    }

    /** onClose(): closes the screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public String toString() {
        String name = getClass().getSimpleName().isEmpty() ? getClass().getName() : getClass().getSimpleName();
        return name + " \"" + title.getString() + "\" " + f_96543_ + "x" + f_96544_;
    }
}
