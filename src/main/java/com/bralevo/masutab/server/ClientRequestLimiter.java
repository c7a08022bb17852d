package com.bralevo.masutab.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Spaces out how often a single player's packets may be acted on.
 *
 * <p>Tracking is per {@link UUID} and never cleared automatically, so the map
 * grows with the number of distinct senders. Call {@link #forget} on disconnect
 * to drop entries for players who left.
 */
public final class ClientRequestLimiter {

    /** At most one player action packet a second. */
    public static final ClientRequestLimiter PLAYER_ACTIONS = new ClientRequestLimiter(1_000);

    /** At most one client hello every five seconds. */
    public static final ClientRequestLimiter CLIENT_HELLOS = new ClientRequestLimiter(5_000);

    private final long intervalMillis;
    private final Map<UUID, Long> lastAllowedAt = new ConcurrentHashMap<>();

    ClientRequestLimiter(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /** @return true if the player's packet should be acted on, false if it is too soon after the last one. */
    public boolean allow(UUID playerId, long nowMillis) {
        Long last = lastAllowedAt.get(playerId);
        // The window is measured from the last allowed packet, and dropped ones do not extend it.
        // With 1000 ms, allowed at 0 means a packet at 999 is dropped and one at 1000 passes.
        if (last != null && nowMillis - last < intervalMillis) {
            return false;
        }
        lastAllowedAt.put(playerId, nowMillis);
        return true;
    }

    /** Drops a departed player's entry. */
    public void forget(UUID playerId) {
        lastAllowedAt.remove(playerId);
    }

    /** Drops a departed player from every limiter. */
    public static void forgetEverywhere(UUID playerId) {
        // A new limiter must be added here too, or its entries outlive departed players.
        PLAYER_ACTIONS.forget(playerId);
        CLIENT_HELLOS.forget(playerId);
    }
}
