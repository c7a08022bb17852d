/*
 * Listens on the client event bus for key and mouse presses and forwards a press of the configured
 * open key to PlayerListOverlay. Nothing is forwarded while minecraft.f_91074_ is null or f_92062_
 * is set.
 */
package com.bralevo.masutab.client.overlay;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "masutab", value = Dist.CLIENT)
public final class OpenKeyInputHandler {
    private OpenKeyInputHandler() {
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.KeyInputEvent event) {
        // Only GLFW_PRESS counts, so release and repeat actions from a held key are ignored.
        if (event.getAction() == GLFW.GLFW_PRESS) {
            handlePress(InputConstants.m_84827_(event.getKey(), event.getScanCode()));
        }
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseInputEvent event) {
        if (event.getAction() == GLFW.GLFW_PRESS) {
            handlePress(InputConstants.Type.MOUSE.m_84895_(event.getButton()));
        }
    }

    private static void handlePress(InputConstants.Key pressedKey) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        KeyMapping openKey = minecraft.f_91066_.f_92099_;
        // Forwarded only when the press matches the open mapping and either m_90857_() holds or
        // PlayerListOverlay.openByToggleOrBrowse() returns true.
        if (openKey.isActiveAndMatches(pressedKey) && (openKey.m_90857_() || PlayerListOverlay.openByToggleOrBrowse())) {
            PlayerListOverlay.onOpenKeyPressed();
        }
    }
}
