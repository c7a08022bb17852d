package com.bralevo.masutab.client.mixin;

import com.bralevo.masutab.client.keybind.TabKeybindHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Vault Hunters' {@code InventoryHudHelper.getTabListYOffset} return 0
 * while the replacement player list is enabled and supported by the server,
 * so its HUD elements are not pushed down for the vanilla list.
 *
 * <p>{@code @Pseudo} + {@code targets} string + {@code require = 0} keep the
 * mixin optional when the target class is absent.
 */
@Pseudo
@Mixin(targets = "iskallia.vault.client.render.hud.InventoryHudHelper", remap = false)
public class InventoryHudHelperMixin {

    /**
     * require = 0 lets loading continue when the target method is absent, and HEAD runs this
     * before the method's own body.
     */
    @Inject(method = "getTabListYOffset", at = @At("HEAD"), cancellable = true, require = 0)
    private static void masutab$noOffsetForTheReplacedList(CallbackInfoReturnable<Integer> callback) {
        // The offset is zeroed only when both checks hold; otherwise the original method runs and
        // returns its own value.
        if (TabKeybindHandler.isEnabled() && TabKeybindHandler.isServerSupported()) {
            callback.setReturnValue(0);
        }
    }
}
