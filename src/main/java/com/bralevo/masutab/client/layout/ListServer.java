package com.bralevo.masutab.client.layout;

import java.util.Locale;

/**
 * One server as seen by the player list: its key, the label it is shown under, its
 * region and colour, whether it is online, and its last known TPS.
 */
public record ListServer(
    String key,
    String label,
    String region,
    int colorRgb,
    boolean online,
    float tps
) {
    /** The TPS at or above which a server counts as running well. */
    public static final float GOOD_TPS = 18.0f;

    /** The key a server is compared, looked up and stored under. */
    public static String keyOf(String serverName) {
        // Keys only compare equal across different spellings because every caller normalises
        // through this. Locale.ROOT keeps the result the same on every machine.
        return serverName.toUpperCase(Locale.ROOT);
    }

    /** Whether a TPS is known for this server. */
    public boolean tpsKnown() {
        // NaN is the marker for an unknown TPS.
        return !Float.isNaN(tps);
    }

    /** The status the section header shows: OFFLINE, the TPS, or nothing when the TPS is unknown. */
    public String statusText() {
        if (!online) {
            return "OFFLINE";
        }
        if (!tpsKnown()) {
            return "";
        }
        // Locale.ROOT always gives a dot as the decimal separator. For example, 19.96 shows as
        // "20.0 TPS".
        return String.format(Locale.ROOT, "%.1f TPS", tps);
    }
}
