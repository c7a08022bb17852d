// Stand-in for Minecraft's MouseHandler: cursor position in window pixels, grab state, and the
// press/move/scroll callbacks the host feeds (Forge's hooks included).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean grabbed;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** isMouseGrabbed() */
    public boolean m_91600_() {
        return grabbed;
    }

    /** grabMouse(): the cursor is hidden and centred; held keys are read again. */
    public void m_91601_() {
        // Unlike Minecraft, this grabs without first checking that the window is focused.
        if (grabbed) {
            return;
        }
        KeyMapping.setAll();
        grabbed = true;
        centre();
        minecraft.m_91152_(null);
    }

    /** releaseMouse(): the cursor shows, centred. */
    public void m_91602_() {
        if (grabbed) {
            grabbed = false;
            centre();
        }
    }

    /** xpos(): window pixels. */
    public double m_91589_() {
        return xpos;
    }

    /** ypos() */
    public double m_91594_() {
        return ypos;
    }

    /** onPress(window, button, action, mods) */
    public void onPress(int button, int action) {
        boolean press = action == GLFW.GLFW_PRESS;
        if (press) {
            activeButton = button;
        } else if (activeButton != -1) {
            activeButton = -1;
        }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.RawMouseEvent(button, action))) {
            return;
        }
        boolean handled = false;
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            if (!grabbed && press) {
                m_91601_();
            }
        } else if (press) {
            handled = screen.m_6375_(guiX(xpos), guiY(ypos), button);
        } else {
            handled = screen.m_6348_(guiX(xpos), guiY(ypos), button);
        }
        // Key mappings get the button only when no screen is open, while Minecraft also feeds them
        // under a screen that passes events through.
        if (!handled && minecraft.f_91080_ == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, press);
            if (press) {
                KeyMapping.m_90835_(key);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseInputEvent(button, action));
    }

    /** onMove(window, x, y): a held button drags on the open screen. */
    public void onMove(double x, double y) {
        Screen screen = minecraft.f_91080_;
        if (screen != null && activeButton != -1) {
            screen.m_7979_(guiX(x), guiY(y), activeButton, guiX(x - xpos), guiY(y - ypos));
        }
        xpos = x;
        ypos = y;
    }

    /** onScroll(window, xoffset, yoffset) */
    public void onScroll(double delta) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            // The wheel delta goes through unscaled, whereas Minecraft first applies its mouse
            // wheel sensitivity option, and with no screen Minecraft also changes the selected
            // hotbar slot unless the event is cancelled.
            screen.m_6050_(guiX(xpos), guiY(ypos), delta);
        } else if (minecraft.f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollEvent(delta));
        }
    }

    private void centre() {
        Window window = minecraft.m_91268_();
        xpos = window.m_85443_() / 2;
        ypos = window.m_85444_() / 2;
    }

    private double guiX(double x) {
        Window window = minecraft.m_91268_();
        return x * window.m_85445_() / window.m_85443_();
    }

    private double guiY(double y) {
        Window window = minecraft.m_91268_();
        return y * window.m_85446_() / window.m_85444_();
    }
}
