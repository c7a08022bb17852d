// Stand-in for Vault Hunters' InventoryHudHelper: how far its HUD moves down for the player list.
// Its head runs the mixin injections (host.ClientMixins plays Mixin's part).
package iskallia.vault.client.render.hud;

import host.ClientMixins;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class InventoryHudHelper {
    /** Vault Hunters' own offset when Minecraft's list is up (a fixed stand-in value). */
    private static final int TAB_LIST_Y_OFFSET = 10;

    public static Integer getTabListYOffset() {
        CallbackInfoReturnable<Integer> callback = new CallbackInfoReturnable<>("getTabListYOffset", true);
        ClientMixins.head(InventoryHudHelper.class, "getTabListYOffset", callback);
        if (callback.isCancelled()) {
            return callback.getReturnValue();
        }
        return TAB_LIST_Y_OFFSET;
    }
}
