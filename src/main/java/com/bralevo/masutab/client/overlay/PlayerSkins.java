/*
 * Picks a skin texture for a player UUID: the tablist entry's skin first, then a skin cached from
 * an earlier fetch, and otherwise the default skin for that UUID while a fetch may be started. All
 * fetch requests share one budget of four per one-second window. Each UUID gets at most two
 * attempts, spaced at least a minute apart. The skin manager callback fills FETCHED, and clear
 * empties it along with the attempt records.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolves skins for the roster: a player in the tablist uses its tablist skin; any other player
 * gets a skin fetched through the skin manager, and the default skin until that fetch completes.
 *
 * <p>Fetches are rate-limited and give up after {@link #MAXIMUM_ATTEMPTS}.
 */
final class PlayerSkins {

    /** Last successful fetch per UUID. Always consulted before any request. */
    private static final Map<UUID, ResourceLocation> FETCHED = new HashMap<>();
    /**
     * Attempt count and the time of the latest request for each UUID. Entries stay after a
     * successful fetch, but FETCHED is checked first, so by then they no longer matter.
     */
    private static final Map<UUID, Attempts> ATTEMPTS = new HashMap<>();

    private static final int REQUESTS_PER_SECOND = 4;
    private static final int MAXIMUM_ATTEMPTS = 2;
    private static final long RETRY_AFTER_MILLIS = 60_000L;

    /**
     * Together with requestsInWindow, this forms a fixed one-second window shared by all players.
     */
    private static long budgetWindowStart;
    private static int requestsInWindow;

    private PlayerSkins() {
    }

    /** Returns the resolved skin, or a deterministic default skin until a fetch completes. */
    static ResourceLocation skinOf(UUID playerId) {
        // Without a connection there is no tablist lookup and no request, only the cache or the
        // default skin.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo playerInfo = connection == null ? null : connection.m_104949_(playerId);
        if (playerInfo != null) {
            return playerInfo.m_105337_();
        }
        ResourceLocation fetched = FETCHED.get(playerId);
        if (fetched != null) {
            return fetched;
        }

        long now = System.currentTimeMillis();
        // The attempt is recorded before the request is made, so a later call within the retry
        // delay is refused.
        if (connection != null && mayRequest(playerId, now)) {
            Attempts previous = ATTEMPTS.get(playerId);
            ATTEMPTS.put(playerId, new Attempts(previous == null ? 1 : previous.count() + 1, now));
            request(playerId);
        }
        // This call returns the default even when it just started a fetch; a stored result is
        // picked up on a later call.
        return DefaultPlayerSkin.m_118627_(playerId);
    }

    static void clear() {
        FETCHED.clear();
        ATTEMPTS.clear();
    }

    private static boolean mayRequest(UUID playerId, long now) {
        Attempts previous = ATTEMPTS.get(playerId);
        // Example: a first attempt at t=0 gets no skin. A call at t=30000 is refused (30000 <
        // 60000), and at t=60000 the second attempt is allowed. After that, a count of 2 reaches
        // MAXIMUM_ATTEMPTS, and this UUID gets no more requests until clear.
        if (previous != null && (previous.count() >= MAXIMUM_ATTEMPTS
                || now - previous.lastAtMillis() < RETRY_AFTER_MILLIS)) {
            return false;
        }
        // The window restarts once a full second has passed since its start. A refusal for a
        // single player above uses no budget.
        if (now - budgetWindowStart >= 1000L) {
            budgetWindowStart = now;
            requestsInWindow = 0;
        }
        if (requestsInWindow >= REQUESTS_PER_SECOND) {
            return false;
        }
        requestsInWindow++;
        return true;
    }

    private static void request(UUID playerId) {
        TabPlayerData player = ClientPlayerCache.get(playerId);
        // An unknown player or an empty username leaves the profile name null.
        String name = player != null && !player.getUsername().isEmpty()
                ? player.getUsername() : null;
        GameProfile profile = new GameProfile(playerId, name);
        Minecraft.m_91087_().m_91109_().m_118817_(profile,
                (type, location, texture) -> {
                    // Only SKIN textures are cached; other texture types are ignored.
                    if (type == MinecraftProfileTexture.Type.SKIN) {
                        FETCHED.put(playerId, location);
                    }
                }, true);
    }

    private record Attempts(int count, long lastAtMillis) {
    }
}
