package com.bralevo.masutab.client.cursor;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.packets.PlayerActionPacket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;

/**
 * Performs a selected {@link PlayerMenu} entry against the targeted player.
 *
 * <p>{@link #isWebLink(String)} decides whether a URL is an http(s) link;
 * {@link #watchStream(Minecraft, String)} only ever opens such a URL.</p>
 */
final class PlayerActions {

    /**
     * A valid Minecraft username. Player names are interpolated into commands by the
     * actions below, so anything outside this is rejected. Anchored at both ends.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("^[a-zA-Z0-9_]{1,16}$");

    /** A plain server name for a travel command. */
    private static final Pattern SAFE_SERVER = Pattern.compile("^[a-zA-Z0-9_\\-]{1,32}$");

    private PlayerActions() {}

    /**
     * Does nothing when the target is no longer cached, for example after a login or logout
     * cleared the cache between opening the menu and picking the entry; any other action is
     * ignored.
     */
    static void perform(Minecraft minecraft, PlayerMenu.Entry entry, UUID targetUuid) {
        TabPlayerData target = ClientPlayerCache.get(targetUuid);
        if (target == null) return;

        switch (entry.action()) {
            case MESSAGE -> {
                // The name is checked before it goes into the pre-filled chat line, and the
                // trailing space leaves room for the message text.
                if (requireSafeName(target)) {
                    minecraft.m_91152_(new ChatScreen("/msg " + target.getUsername() + " "));
                }
            }
            // These three go to the server with the entry's command path; sendAction refuses the
            // request if the name fails the check.
            case TELEPORT_REQUEST -> sendAction(PlayerActionPacket.ActionType.TPA, target, entry.commandPath());
            case PARTY_INVITE -> sendAction(PlayerActionPacket.ActionType.PARTY, target, entry.commandPath());
            case TRADE -> sendAction(PlayerActionPacket.ActionType.TRADE, target, entry.commandPath());
            case TRAVEL -> travel(minecraft, target.getServer());
            case WATCH_STREAM -> watchStream(minecraft, target.getStreamUrl());
            case HIDE -> PlayerListOverlay.viewState().hide(targetUuid);
            case FRIEND -> toggleFriend(targetUuid);
            default -> { }
        }
    }

    /** Toggles the target as a friend in the locally stored list preferences. */
    private static void toggleFriend(UUID targetUuid) {
        ListPreferencesStore.update(prefs -> {
            // Works on a copy, so the previous prefs' set is untouched. A false result from remove
            // means the id was absent, so one call toggles it in or out.
            Set<UUID> friends = new HashSet<>(prefs.friendIds());
            if (!friends.remove(targetUuid)) {
                friends.add(targetUuid);
            }
            return prefs.withFriendIds(friends);
        });
    }

    /**
     * Whether {@code url} names a web (http(s)) link.
     *
     * @param url the link to check
     *
     * @return true if it is a well-formed http(s) URL
     */
    static boolean isWebLink(String url) {
        if (url == null || url.isBlank()) return false;
        try {
            String scheme = new URI(url).getScheme();
            return scheme != null && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"));
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** Asks the server to run a player action with the given command path. */
    private static void sendAction(PlayerActionPacket.ActionType action, TabPlayerData target, String command) {
        if (!requireSafeName(target)) return;
        MasuTabNetwork.sendToServer(new PlayerActionPacket(action, target.getUsername(), command));
    }

    private static void travel(Minecraft minecraft, String server) {
        if (minecraft.f_91074_ == null) return;
        // The server name comes from synced data, so refuse anything that is not a plain
        // server name rather than splice it into a command verbatim.
        if (!SAFE_SERVER.matcher(server).matches()) {
            MasuTabMod.LOGGER.warn("Not travelling to server with unexpected name '{}'", server);
            return;
        }
        // Lower-cased with Locale.ROOT so the result does not depend on the default locale;
        // "Lobby-1" becomes "/travel lobby-1".
        minecraft.f_91074_.m_108739_("/travel " + server.toLowerCase(Locale.ROOT));
    }

    private static void watchStream(Minecraft minecraft, String url) {
        // Re-check here so no other URI scheme (e.g. file:) is ever opened.
        if (!isWebLink(url)) {
            MasuTabMod.LOGGER.warn("Not opening stream link that is not http(s): '{}'", url);
            return;
        }
        // Respect vanilla's chat-link settings: do nothing if links are disabled, and
        // ask for confirmation when the prompt option is on.
        if (!minecraft.f_91066_.f_92039_) return;
        if (minecraft.f_91066_.f_92040_) {
            minecraft.m_91152_(new ConfirmLinkScreen(accepted -> {
                if (accepted) Util.m_137581_().m_137646_(url);
                // Runs on both answers, not only when the link is accepted.
                minecraft.m_91152_(null);
            }, url, false));
        } else {
            Util.m_137581_().m_137646_(url);
        }
    }

    /** Logs and refuses a name that is not a plain Minecraft username. */
    private static boolean requireSafeName(TabPlayerData target) {
        // SAFE_NAME allows 1 to 16 letters, digits or underscores: "Steve_1" passes, while "a b"
        // and a 17-character name fail.
        if (SAFE_NAME.matcher(target.getUsername()).matches()) return true;
        MasuTabMod.LOGGER.warn("Not running a player action for unexpected username '{}'", target.getUsername());
        return false;
    }

}
