// Stand-in for Minecraft's KeyboardHandler: the key and character callbacks the host feeds, as
// Minecraft and Forge handle them (the open screen first, else the key mappings; then KeyInputEvent).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import host.ClientMixins;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** keyPress(window, key, scanCode, action, modifiers) */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        CallbackInfo callback = new CallbackInfo("m_90893_", true);
        ClientMixins.head(KeyboardHandler.class, "m_90893_", callback, window, key, scanCode, action, modifiers);
        if (callback.isCancelled()) {
            return;
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null && action != GLFW.GLFW_RELEASE && screen.m_7933_(key, scanCode, modifiers)) {
            return;
        }
        if (minecraft.f_91080_ == null) {
            InputConstants.Key pressed = InputConstants.m_84827_(key, scanCode);
            if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.m_90837_(pressed, false);
            } else {
                // Only F1 is handled here, while Minecraft also acts on other keys such as F2 and
                // F3.
                if (key == GLFW.GLFW_KEY_F1) {
                    minecraft.f_91066_.f_92062_ = !minecraft.f_91066_.f_92062_;
                }
                KeyMapping.m_90835_(pressed);
                KeyMapping.m_90837_(pressed, true);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(key, scanCode, action));
    }

    /** charTyped(window, codePoint, modifiers): only an open screen takes characters. */
    public void charTyped(int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyboardCharTypedEvent.Pre())) {
            return;
        }
        // Code points above U+FFFF are cut to one char here, whereas Minecraft passes them on as
        // their two surrogate chars.
        screen.m_5534_((char) codePoint, modifiers);
    }
}
