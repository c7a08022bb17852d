package com.bralevo.masutab.client.data;

import com.bralevo.masutab.network.data.TabServerData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side cache of server data received from the server.
 * Provides information about which servers exist and their properties.
 */
public class ClientServerCache {

    /** Cached servers keyed by uppercase server name. */
    private static final Map<String, TabServerData> servers = new ConcurrentHashMap<>();

    /**
     * Network title, stripped of surrounding whitespace; "" if unset.
     */
    private static volatile String networkTitle = "";

    /** Change counter, same purpose as {@link ClientPlayerCache#getDataVersion()}. */
    private static volatile long dataVersion = 0;

    public static long getDataVersion() {
        return dataVersion;
    }

    /** Adds or updates one server. */
    public static void put(TabServerData data) {
        if (data == null) return;
        // Keys are upper-cased, so "lobby" and "LOBBY" share one entry and the later put replaces
        // the earlier one.
        servers.put(key(data.getName()), data);
        dataVersion++;
    }

    /** Returns the server for the given name, or {@code null} if unknown. */
    public static TabServerData get(String serverName) {
        return servers.get(key(serverName));
    }

    /**
     * @return all cached servers ordered by their sort order; equal sort orders keep a
     *         stable order
     */
    public static List<TabServerData> getOrdered() {
        // Sorts a copy, so callers may change the returned list without touching the cache.
        List<TabServerData> ordered = new ArrayList<>(servers.values());
        ordered.sort(Comparator.comparingInt(TabServerData::getSortOrder));
        return ordered;
    }

    /** The server's display name, or the name itself when the server is unknown or has none. */
    public static String getServerDisplayName(String serverName) {
        TabServerData data = get(serverName);
        return data == null || data.getDisplayName().isBlank() ? serverName : data.getDisplayName();
    }

    /** The server's colour, or grey "#AAAAAA" when the server is unknown or has none. */
    public static String getServerColor(String serverName) {
        TabServerData data = get(serverName);
        return data == null || data.getColor().isBlank() ? "#AAAAAA" : data.getColor();
    }

    /** The server's description, or "" when the server is unknown. */
    public static String getServerDescription(String serverName) {
        TabServerData data = get(serverName);
        return data == null ? "" : data.getDescription();
    }

    /** Replaces the whole cache. */
    public static void replaceAll(List<TabServerData> newServers) {
        servers.clear();
        for (TabServerData data : newServers) {
            // Names that differ only in case collapse to one entry; the last one in the list wins.
            servers.put(key(data.getName()), data);
        }
        dataVersion++;
    }

    /** The network title; "" if unset. */
    public static String getNetworkTitle() {
        return networkTitle;
    }

    public static void setNetworkTitle(String title) {
        // null becomes "", and surrounding whitespace is stripped: "  Net  " becomes "Net".
        networkTitle = title == null ? "" : title.strip();
        dataVersion++;
    }

    /** Clears all cached data. */
    public static void clear() {
        servers.clear();
        networkTitle = "";
        dataVersion++;
    }

    /**
     * Normalizes a server name to an uppercase cache key, so lookups are case-insensitive.
     */
    private static String key(String serverName) {
        // Locale.ROOT keeps the key independent of the default locale.
        return serverName.toUpperCase(Locale.ROOT);
    }
}
