package com.bralevo.masutab.client.mixin;

import com.bralevo.masutab.client.cursor.CursorMode;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives cursor mode the first look at every raw key, so the cursor key and Escape can start and
 * end browsing before Minecraft (or an open chat) sees them.
 */
@Mixin(value = KeyboardHandler.class, remap = false)
public class KeyboardHandlerMixin {

    @Inject(method = "m_90893_", at = @At("HEAD"), cancellable = true)
    private void masutab$takeCursorKey(long window, int key, int scanCode, int action, int modifiers,
                                       CallbackInfo callback) {
        if (CursorMode.takeCursorKey(key, scanCode, action)) {
            callback.cancel();
        }
    }
}
