package com.bralevo.masutab.client.data;

import com.bralevo.masutab.client.layout.LegacyText;
import com.bralevo.masutab.network.data.PlayerTagSets;
import com.bralevo.masutab.network.data.TabPlayerData;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Client-side cache of player data received from the server.
 */
public class ClientPlayerCache {

    /**
     * Thread-safe map of UUID -> player data.
     */
    private static final Map<UUID, TabPlayerData> players = new ConcurrentHashMap<>();

    /**
     * Counter bumped on every mutation, so readers can tell when the cached data changed.
     */
    private static volatile long dataVersion = 0;

    public static long getDataVersion() {
        return dataVersion;
    }

    /**
     * The player-tag sets from the last full sync; used to mark each player's {@code hasShop}.
     * Reset when the cache is cleared.
     */
    private static volatile PlayerTagSets playerTags = PlayerTagSets.NONE;

    /** The current player-tag sets. */
    public static PlayerTagSets playerTags() {
        return playerTags;
    }

    /**
     * Adds or updates a single player's data.
     *
     * @param data the player data to cache
     */
    public static void put(TabPlayerData data) {
        if (data == null) return;
        // Uses the tag sets from the last full sync, so a single update gets the same hasShop rule
        // as replaceAll. The entry is marked before it goes into the map.
        markTags(data, playerTags);
        players.put(data.getUuid(), data);
        // Bumped even when the data equals the cached entry, so readers compare versions, not
        // contents.
        dataVersion++;
    }

    /**
     * Derives a player's tag flags from the given player-tag sets.
     */
    private static void markTags(TabPlayerData data, PlayerTagSets tags) {
        data.setHasShop(tags.holds(PlayerTagSets.SHOP, data.getUuid()));
    }

    /**
     * Removes a player from the cache.
     *
     * @param uuid the UUID of the player to remove
     */
    public static void remove(UUID uuid) {
        // Bumped even when the uuid was not cached.
        players.remove(uuid);
        dataVersion++;
    }

    /**
     * Gets a player's data by UUID.
     *
     * @param uuid the UUID to look up
     * @return the player data, or null if not found
     */
    public static TabPlayerData get(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Gets all cached player data.
     *
     * @return an unmodifiable collection of all cached players
     */
    public static Collection<TabPlayerData> getAll() {
        // The view is live: it reflects later puts and removes, and holds the cached objects
        // themselves.
        return Collections.unmodifiableCollection(players.values());
    }

    /** Entries with a sort key first, ordered by that key; ties broken by username, case-insensitive. */
    private static final Comparator<TabPlayerData> SORT_COMPARATOR = Comparator
            .comparing((TabPlayerData p) -> p.getSortKey().isEmpty())
            .thenComparing(TabPlayerData::getSortKey)
            .thenComparing(TabPlayerData::getUsername, String.CASE_INSENSITIVE_ORDER);

    /**
     * Gets all cached player data, sorted by sort key then username.
     *
     * @return a list of all cached players, sorted by sort key then username
     */
    public static List<TabPlayerData> getSorted() {
        return players.values().stream()
                .sorted(SORT_COMPARATOR)
                .collect(Collectors.toList());
    }

    /**
     * Gets all players on a specific server, sorted like {@link #getSorted()}.
     *
     * @param serverName the server name to filter by
     *
     * @return a list of players on that server
     */
    public static List<TabPlayerData> getByServer(String serverName) {
        return players.values().stream()
                .filter(p -> serverName.equalsIgnoreCase(p.getServer()))
                .sorted(SORT_COMPARATOR)
                .collect(Collectors.toList());
    }

    /**
     * Searches for players whose username or display name contains the query.
     * Performs a case-insensitive substring match.
     *
     * @param query the search query
     *
     * @return a list of matching players
     */
    public static List<TabPlayerData> search(String query) {
        // A null or empty query returns every player, sorted.
        if (query == null || query.isEmpty()) return getSorted();
        String lowerQuery = query.toLowerCase();

        return players.values().stream()
                .filter(p ->
                        p.getUsername().toLowerCase().contains(lowerQuery) ||
                                LegacyText.stripAllCodes(p.getDisplayName()).toLowerCase().contains(lowerQuery)
                )
                .sorted(SORT_COMPARATOR)
                .collect(Collectors.toList());
    }

    /**
     * Replaces the entire cache with new data.
     *
     * @param newPlayers the new player list
     * @param newPlayerTags the new player-tag sets
     */
    public static void replaceAll(List<TabPlayerData> newPlayers, PlayerTagSets newPlayerTags) {
        playerTags = newPlayerTags;
        Map<UUID, TabPlayerData> replacement = new ConcurrentHashMap<>(newPlayers.size());
        // If two entries share a UUID, the later one replaces the earlier one in the map.
        for (TabPlayerData p : newPlayers) {
            // Marks each incoming entry with newPlayerTags before the shared map is touched, so
            // every entry put in it carries flags from the same sets.
            markTags(p, newPlayerTags);
            replacement.put(p.getUuid(), p);
        }
        players.clear();
        players.putAll(replacement);
        dataVersion++;
    }

    /**
     * @return the number of cached players
     */
    public static int size() {
        return players.size();
    }

    /**
     * Clears all cached player data and the player-tag sets.
     */
    public static void clear() {
        playerTags = PlayerTagSets.NONE;
        players.clear();
        dataVersion++;
    }

    /**
     * @return a sorted set of distinct server names currently in the cache
     */
    public static Set<String> getDistinctServers() {
        // TreeSet sorts case-sensitively, so "Lobby" and "lobby" both appear; null and empty names
        // are dropped.
        return players.values().stream()
                .map(TabPlayerData::getServer)
                .filter(s -> s != null && !s.isEmpty())
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * @param serverName the server to count
     *
     * @return number of players reported on that server
     */
    public static int getServerPlayerCount(String serverName) {
        // A player with a null server never matches, because equalsIgnoreCase returns false for
        // null.
        return (int) players.values().stream()
                .filter(p -> serverName.equalsIgnoreCase(p.getServer()))
                .count();
    }
}
