package com.bralevo.masutab.client.keybind;

import com.bralevo.masutab.client.ClientSetup;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.settings.MasuTabSettingsScreen;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.PlayerListStyle;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.packets.ClientHelloPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles keybind input and toggle state for MasuTab.
 * Listens for key presses and toggles the TAB overlay.
 */
@Mod.EventBusSubscriber(modid = "masutab", value = Dist.CLIENT)
public class TabKeybindHandler {

    /**
     * Flag to track if the hello has been sent this connection.
     */
    private static boolean helloSent = false;

    /**
     * Whether the backend advertised MasuTab support; set by {@link #markServerHasMod()} and
     * cleared on login and logout. Without it the toggle key does nothing.
     */
    private static volatile boolean serverHasMod = false;

    /**
     * Whether the enhanced list is selected, i.e. {@link PlayerListStyle#ENHANCED}.
     *
     * @return true if MasuTab replaces vanilla's list
     */
    public static boolean isEnabled() {
        return MasuTabConfig.CLIENT.playerList.get() == PlayerListStyle.ENHANCED;
    }

    /**
     * Sets the player-list presentation and resets the overlay state.
     */
    public static void setPlayerList(PlayerListStyle mode) {
        MasuTabConfig.CLIENT.playerList.set(mode);
        PlayerListOverlay.reset();
    }

    /**
     * Records that the backend advertised MasuTab support.
     */
    public static void markServerHasMod() {
        serverHasMod = true;
    }

    /**
     * @return true if connected to a remote (non-local) server that advertised MasuTab support.
     *         This ignores the client toggle.
     */
    public static boolean isServerSupported() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns false before reading serverHasMod whenever any of these checks fails.
        if (mc == null || mc.m_91403_() == null || mc.m_91091_()) {
            return false;
        }
        return serverHasMod;
    }

    /**
     * Handles client tick events for keybind detection.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so this runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Minecraft's own list draws unless MasuTab's replaces it.
        OverlayRegistry.enableOverlay(ForgeIngameGui.PLAYER_LIST_ELEMENT, !(isEnabled() && isServerSupported()));

        Minecraft mc = Minecraft.m_91087_();

        boolean settingsPressed = false;
        // Drains queued presses before the early returns, so presses made while no world is loaded
        // do not fire later.
        while (ClientSetup.SETTINGS_KEY.m_90859_()) {
            settingsPressed = true;
        }

        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.m_91091_()) return;

        // Only opens when f_91080_ is null.
        if (settingsPressed && mc.f_91080_ == null) {
            mc.m_91152_(new MasuTabSettingsScreen(null));
        }

        // Sent once per connection; forgetBackend resets helloSent on login and logout, so the
        // next connection sends it again.
        if (!helloSent) {
            MasuTabNetwork.sendToServer(new ClientHelloPacket());
            helloSent = true;
        }

        // Presses are drained even without server support, so they do not pile up. Each press
        // toggles, so two presses in one tick cancel out.
        while (ClientSetup.TOGGLE_KEY.m_90859_()) {
            // Toggling only does anything against a backend that advertised support.
            if (serverHasMod) toggleEnabled(mc);
        }
    }

    /**
     * Swaps between the enhanced list and the vanilla player list and reports the new state.
     */
    private static void toggleEnabled(Minecraft mc) {
        // The new state is derived from the config before it is overwritten.
        boolean next = !isEnabled();
        setPlayerList(next ? PlayerListStyle.ENHANCED : PlayerListStyle.VANILLA);

        String state = next
                ? ChatFormatting.GREEN + "enabled"
                : ChatFormatting.RED + "disabled (vanilla list)";
        mc.f_91074_.m_5661_(new TextComponent(ChatFormatting.GRAY + "[MasuTab] " + state), false);
    }

    /**
     * Clears cached data when joining a new world/server.
     */
    @SubscribeEvent
    public static void onPlayerLogin(ClientPlayerNetworkEvent.LoggedInEvent event) {
        // Clears the previous session's players and servers before the new backend sends its data.
        forgetBackend();
    }

    /**
     * Clears cached data and resets state when disconnecting.
     */
    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        forgetBackend();
        // Drop the profile-fetched skins.
        PlayerListOverlay.forgetFetchedSkins();
    }

    /** Forgets the session's backend state and cached overlay data. */
    private static void forgetBackend() {
        helloSent = false;
        serverHasMod = false;
        PlayerListOverlay.reset();
        ClientPlayerCache.clear();
        ClientServerCache.clear();
    }
}
