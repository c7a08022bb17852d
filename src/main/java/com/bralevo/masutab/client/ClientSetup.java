package com.bralevo.masutab.client;

import com.bralevo.masugui.client.api.MasuGuiSettings;
import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.client.settings.PlayerListChoice;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

public class ClientSetup {

    /**
     * The toggle and settings keys start unbound and must be assigned by the player.
     */
    public static final KeyMapping TOGGLE_KEY = new KeyMapping(
            "key.masutab.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "key.categories.masutab"
    );

    // Defaults to the grave accent key. Its context is never active, so Minecraft's own
    // key handling never fires it; cursor mode checks the key itself.
    public static final KeyMapping CURSOR_KEY = new KeyMapping(
            "key.masutab.cursor",
            SharedKeyContext.INSTANCE,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_GRAVE_ACCENT,
            "key.categories.masutab"
    );

    public static final KeyMapping SETTINGS_KEY = new KeyMapping(
            "key.masutab.settings",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UNKNOWN,
            "key.categories.masutab"
    );

    /**
     * A conflict context that is never active and conflicts with no other binding.
     */
    private enum SharedKeyContext implements IKeyConflictContext {
        INSTANCE;

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return false;
        }
    }

    /**
     * Runs on the main thread through the setup event's work queue.
     */
    private static void setUpList() {
        // The overlay is registered before the preferences load, because load fills the overlay's
        // view state.
        PlayerListOverlay.register();
        ListPreferencesStore.load(PlayerListOverlay.viewState());
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        ClientRegistry.registerKeyBinding(TOGGLE_KEY);
        ClientRegistry.registerKeyBinding(CURSOR_KEY);
        ClientRegistry.registerKeyBinding(SETTINGS_KEY);
        // Key registration and the settings row happen here directly; only the list setup is
        // queued.
        MasuGuiSettings.addChoice(PlayerListChoice.settingsRow());

        // Failures in the queued setup are logged rather than propagated.
        event
                .enqueueWork(ClientSetup::setUpList)
                .exceptionally(failure -> {
                    MasuTabMod.LOGGER.error("MasuTab client setup failed", failure);
                    // Returning null completes the future normally, so a failed list setup does
                    // not stop loading.
                    return null;
                });
        // This is logged before the queued work has run, so it does not mean the list setup
        // succeeded.
        MasuTabMod.LOGGER.info("MasuTab client initialized");
    }
}
