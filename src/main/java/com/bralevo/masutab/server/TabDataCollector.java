package com.bralevo.masutab.server;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.network.packets.PlayerDeltaPacket;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Collects and maintains tab list data from the proxy.
 */
public class TabDataCollector {
    
    private final MinecraftServer server;
    
    // Player data indexed by UUID
    private final Map<UUID, TabPlayerData> players = new ConcurrentHashMap<>();
    
    // Server data indexed by upper-case name
    private final Map<String, TabServerData> servers = new ConcurrentHashMap<>();
    
    // Nicknames that arrive before the player's join; applied when the player joins.
    private final Map<UUID, String> pendingNicknames = new ConcurrentHashMap<>();

    // Streaming state buffered the same way.
    private final Map<UUID, PendingStream> pendingStreaming = new ConcurrentHashMap<>();

    private record PendingStream(boolean streaming, String url) {}
    
    /**
     * Tag holder lists keyed by tag id, replaced whole on each update.
     */
    private final Map<String, Set<UUID>> playerTags = new ConcurrentHashMap<>();

    // Set when a player holding any tag joins the roster; drained by takeTagHolderJoined.
    private volatile boolean tagHolderJoined;

    private record LocalServer(String name, String color) {}

    private static final LocalServer STANDALONE_SERVER = new LocalServer("Local", "#AAAAAA");

    /**
     * What this backend is called on the proxy, learned from a proxy-supplied player
     * who is online on this server.
     */
    private volatile LocalServer learnedLocalServer;

    // Proxy connection age after which a missing PLAYER_ROSTER_SYNC is reported.
    private static final long ROSTER_EXPECTED_WITHIN_MILLIS = 60_000L;

    private volatile long proxyConnectedAtMillis;
    private volatile boolean rosterReceived;
    private volatile boolean missingRosterReported;
    
    // Set when roster or server data changed since the last sync
    private volatile boolean dirty = false;
    
    // Reference to broadcaster for pushing updates to clients
    private volatile TabDataBroadcaster broadcaster;
    
    // Sort positions from the server directory and from first status reports;
    // the directory order takes precedence.
    private final Map<String, Integer> directoryOrder = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the map itself.
     */
    private final Map<String, Integer> statusOrder = new LinkedHashMap<>();

    public TabDataCollector(MinecraftServer server) {
        this.server = server;
    }
    
    /**
     * Sets the broadcaster used to push updates to clients.
     */
    public void setBroadcaster(TabDataBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }
    
    /**
     * Adds a player to the roster or refreshes an existing entry, and broadcasts a join or
     * an update delta. Buffered nickname and streaming state are applied, and an empty sort
     * key keeps the previous one.
     */
    public void onPlayerJoin(TabPlayerData playerData) {
        // Learn this backend's proxy name from the joining player if they are online here.
        if (learnedLocalServer == null) {
            // Tried only until a name is learned; replaceRoster keeps checking after that.
            learnLocalServer(playerData, getLocalOnlinePlayerIds());
        }

        // Apply any pending nickname update that arrived before the join
        String bufferedNick = pendingNicknames.remove(playerData.getUuid());
        // A buffered nickname overrides whatever the join carried, and is applied only once
        // because it is removed from the buffer.
        if (bufferedNick != null) {
            playerData.setNickname(bufferedNick);
        }

        // Same for streaming state that arrived before the join.
        PendingStream bufferedStream = pendingStreaming.remove(playerData.getUuid());
        if (bufferedStream != null) {
            playerData.setStreaming(bufferedStream.streaming());
            playerData.setStreamUrl(bufferedStream.url());
        }

        // Read before the put; it decides between a join and an update delta.
        TabPlayerData previous = players.get(playerData.getUuid());

        // An empty sort key means unknown: keep the previous one.
        if (previous != null && (playerData.getSortKey() == null || playerData.getSortKey().isEmpty())) {
            playerData.setSortKey(previous.getSortKey());
        }

        players.put(playerData.getUuid(), playerData);
        // Counted after the put so the joining player is included; a player who moved leaves the
        // old server's count.
        updateServerPlayerCount(playerData.getServer());
        if (previous != null && !previous.getServer().equalsIgnoreCase(playerData.getServer())) {
            updateServerPlayerCount(previous.getServer());
        }
        dirty = true;

        // An existing entry is refreshed with an update delta; a new one is announced as a join.
        if (previous != null) {
            broadcastDelta(PlayerDeltaPacket.update(playerData));
            MasuTabMod.LOGGER.debug("Player heartbeat refresh: {} on {}",
                    playerData.getUsername(), playerData.getServer());
        } else {
            broadcastJoin(playerData);
            MasuTabMod.LOGGER.debug("Player joined roster: {} on {}",
                    playerData.getUsername(), playerData.getServer());
        }
    }
    
    /**
     * Removes a player from the roster and broadcasts the removal immediately.
     * A leave for a player not on the roster does nothing.
     */
    public void onPlayerLeave(UUID uuid) {
        TabPlayerData removed = players.remove(uuid);
        // Buffers are cleared even for a player not on the roster, so stale pending state does not
        // reach a later join.
        pendingNicknames.remove(uuid);
        pendingStreaming.remove(uuid);
        
        if (removed != null) {
            updateServerPlayerCount(removed.getServer());
            dirty = true;
            broadcastDelta(PlayerDeltaPacket.leave(uuid));
            MasuTabMod.LOGGER.debug("Player left roster: {}", removed.getUsername());
        }
        // A duplicate leave (player already removed) falls through and does nothing at all.
    }

    /**
     * Applies a tab-data update to an existing roster entry and broadcasts it as a delta.
     * An update for an unknown player is dropped.
     */
    public void onPlayerUpdate(UUID uuid, String tabDataJson) {
        TabPlayerData existing = players.get(uuid);
        if (existing != null) {
            ProxyPacketDecoder.applyTabDataJson(existing, tabDataJson);
            dirty = true;
            broadcastDelta(PlayerDeltaPacket.update(existing));
        }
    }
    
    /**
     * Applies a nickname update and broadcasts it as a delta.
     * The nickname is also buffered so a later join picks it up.
     */
    public void onNicknameUpdate(UUID uuid, String nickname) {
        // Buffered even when the player is already listed, so a later join uses this nickname over
        // the one it carries.
        pendingNicknames.put(uuid, nickname);

        TabPlayerData existing = players.get(uuid);
        if (existing != null) {
            existing.setNickname(nickname);
            dirty = true;
            broadcastDelta(PlayerDeltaPacket.update(existing));
        }
    }
    
    /**
     * Applies a streaming update and broadcasts it as a delta.
     * The state is also buffered so a later join picks it up.
     */
    public void onStreamingUpdate(UUID uuid, boolean streaming, String streamUrl) {
        // A null URL is buffered as "", but set as given on an existing entry.
        pendingStreaming.put(uuid, new PendingStream(streaming, streamUrl != null ? streamUrl : ""));

        TabPlayerData existing = players.get(uuid);
        if (existing != null) {
            existing.setStreaming(streaming);
            existing.setStreamUrl(streamUrl);
            dirty = true;
            broadcastDelta(PlayerDeltaPacket.update(existing));
        }
    }

    /** Broadcasts a join delta and flags the join if the player holds any tag. */
    private void broadcastJoin(TabPlayerData joined) {
        broadcastDelta(PlayerDeltaPacket.join(joined));
        // Only a new roster entry raises the flag; a refresh of an existing entry does not.
        if (holdsAnyTag(joined.getUuid())) {
            tagHolderJoined = true;
        }
    }

    private boolean holdsAnyTag(UUID playerId) {
        for (Set<UUID> holders : playerTags.values()) {
            if (holders.contains(playerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns and clears the "a tag holder joined" flag.
     */
    public boolean takeTagHolderJoined() {
        boolean joined = tagHolderJoined;
        tagHolderJoined = false;
        return joined;
    }

    /** Sends {@code packet} through the broadcaster, if one is set. */
    private void broadcastDelta(PlayerDeltaPacket packet) {
        TabDataBroadcaster current = broadcaster;
        if (current != null) {
            current.broadcastDelta(packet);
        }
    }
    
    /**
     * Stamps the proxy-supplied sort keys onto roster entries matched by username,
     * ignoring case. Entries the proxy does not mention keep their key.
     */
    public void onTabSync(Map<String, String> sortKeys) {
        Map<String, TabPlayerData> byName = new HashMap<>(players.size());
        for (TabPlayerData data : players.values()) {
            // If two usernames share a lower-case form, the later one wins. Sort keys are sent by
            // no delta here; only the dirty flag is set.
            byName.put(data.getUsername().toLowerCase(), data);
        }
        for (Map.Entry<String, String> entry : sortKeys.entrySet()) {
            TabPlayerData data = byName.get(entry.getKey().toLowerCase());
            if (data != null) {
                data.setSortKey(entry.getValue());
            }
        }
        dirty = true;
    }

    /**
     * Updates server data and directory order from the proxy's server list.
     */
    public void updateKnownServers(List<String> serverNames, Map<String, String> descriptions) {
        for (int i = 0; i < serverNames.size(); i++) {
            String name = serverNames.get(i);
            int order = i;
            // A new entry uses the name as its display name with the grey placeholder; an existing
            // entry keeps its display name and color.
            TabServerData data = servers.computeIfAbsent(name.toUpperCase(),
                k -> new TabServerData(name, name, "#AAAAAA"));
            // The sort order is the index in the proxy's list.
            data.setSortOrder(order);
            directoryOrder.put(name.toUpperCase(Locale.ROOT), order);

            // Descriptions are looked up by the name exactly as listed.
            String desc = descriptions.get(name);
            if (desc != null) {
                data.setDescription(desc);
            }
        }
    }
    
    /**
     * Updates a server's display name and color, creating the entry if needed.
     */
    public void updateServerMetadata(String serverName, String displayName, String color) {
        TabServerData serverData = servers.computeIfAbsent(serverName.toUpperCase(),
            k -> new TabServerData(serverName, displayName, color));
        serverData.setDisplayName(displayName);
        serverData.setColor(color);
    }
    
    /**
     * Updates a server's status from the proxy's periodic status data.
     */
    public void onServerStatusUpdate(String serverName, float tps, float mspt, int playerCount,
                                     boolean reachable, String description) {
        // Empty names are dropped before they can take a status position.
        if (serverName == null || serverName.isEmpty()) return;
        rememberStatusOrder(serverName);

        TabServerData serverData = servers.computeIfAbsent(serverName.toUpperCase(),
            k -> new TabServerData(serverName, serverName, "#AAAAAA"));
        
        serverData.setReachable(reachable);
        if (!description.isBlank()) {
            serverData.setDescription(description);
        }
        
        // A negative tps means no reading: keep the last known values.
        if (reachable && tps >= 0) {
            serverData.setTps(tps);
            serverData.setMspt(mspt);
        }
        
        // A non-negative player count from the status overrides the roster count
        if (playerCount >= 0) {
            serverData.setPlayerCount(playerCount);
        }
        
        dirty = true;

        // Push the server status to clients.
        TabDataBroadcaster currentBroadcaster = broadcaster;
        if (currentBroadcaster != null) {
            currentBroadcaster.broadcastServerStatus();
        }
    }
    
    /**
     * Updates the player count for a server based on current roster.
     */
    private void updateServerPlayerCount(String serverName) {
        // Servers without an entry get no count; the count scans the whole roster.
        if (serverName == null || serverName.isEmpty()) return;
        
        TabServerData serverData = servers.get(serverName.toUpperCase());
        if (serverData != null) {
            int count = 0;
            for (TabPlayerData p : players.values()) {
                if (serverName.equalsIgnoreCase(p.getServer())) {
                    count++;
                }
            }
            serverData.setPlayerCount(count);
        }
    }
    
    /**
     * Adds or refreshes every player online on this server.
     */
    public void addLocalPlayers() {
        if (server == null) return;
        
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ensureLocalPlayer(player);
        }
    }

    /**
     * Adds one local player that is missing from the roster, or fills in the
     * server, server color and ping of an existing entry.
     */
    public void ensureLocalPlayer(ServerPlayer player) {
        if (player == null) return;

        // Register this backend's own server entry.
        LocalServer localServer = resolveLocalServer();
        if (localServer != null) {
            // Registering the entry first lets updateServerPlayerCount below find it and set a
            // count. A display name the proxy already gave this backend is kept.
            TabServerData known = servers.get(localServer.name().toUpperCase());
            updateServerMetadata(localServer.name(),
                    known != null ? known.getDisplayName() : localServer.name(), localServer.color());
        }

        UUID uuid = player.m_142081_();
        TabPlayerData previous = players.get(uuid);
        // A new entry takes the player's display name as its username.
        TabPlayerData data = previous != null ? previous
                : new TabPlayerData(uuid, player.m_7755_().getString());

        String oldServer = data.getServer();
        boolean changed = previous == null;
        // The server is only filled when empty, so a proxy-supplied server is never overwritten
        // here.
        if (localServer != null && data.getServer().isEmpty()) {
            data.setServer(localServer.name());
            changed = true;
        }
        // "#AAAAAA" is the grey placeholder given to servers created without a color, so a real
        // local color replaces it while any other color is kept.
        if (localServer != null && (data.getServerColor().isEmpty()
                || "#AAAAAA".equals(data.getServerColor()))) {
            data.setServerColor(localServer.color());
            changed = true;
        }
        // Only a changed ping counts, so repeated calls with nothing new broadcast nothing.
        if (data.getPing() != player.f_8943_) {
            data.setPing(player.f_8943_);
            changed = true;
        }

        players.put(uuid, data);
        updateServerPlayerCount(data.getServer());
        if (!oldServer.isEmpty() && !oldServer.equalsIgnoreCase(data.getServer())) {
            updateServerPlayerCount(oldServer);
        }
        if (changed) {
            dirty = true;
            if (previous == null) {
                broadcastJoin(data);
                MasuTabMod.LOGGER.debug("Local roster fallback: added {} on {}",
                        data.getUsername(), data.getServer());
            } else {
                broadcastDelta(PlayerDeltaPacket.update(data));
            }
        }
    }
    
    /**
     * Gets all tracked players.
     */
    public Collection<TabPlayerData> getAllPlayers() {
        // A live read-only view that reflects later roster changes.
        return Collections.unmodifiableCollection(players.values());
    }
    
    /**
     * Gets a specific player by UUID.
     */
    public TabPlayerData getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Server reachability as last reported; false for unknown servers.
     */
    public boolean isServerReachable(String serverName) {
        if (serverName == null || serverName.isEmpty()) return false;
        TabServerData serverData = servers.get(serverName.toUpperCase(Locale.ROOT));
        return serverData != null && serverData.isReachable();
    }

    /** Gets all servers, ordered by directory position, then status order, then name. */
    public List<TabServerData> getAllServers() {
        final Map<String, Integer> statusOrderSnapshot;
        // statusOrder is a plain LinkedHashMap, so every access locks on it; the snapshot keeps
        // the comparator off the live maps during the sort.
        synchronized (statusOrder) {
            statusOrderSnapshot = Map.copyOf(statusOrder);
        }
        final Map<String, Integer> directoryOrderSnapshot = Map.copyOf(directoryOrder);
        // Servers missing from an order map get Integer.MAX_VALUE and sort after the listed ones.
        // Example: directory [Hub, Survival] and status order {Creative=0, Hub=1} give Hub,
        // Survival, Creative.
        Comparator<TabServerData> order =
            Comparator.<TabServerData>comparingInt(
                    server -> directoryOrderSnapshot.getOrDefault(key(server), Integer.MAX_VALUE))
                .thenComparingInt(server ->
                    statusOrderSnapshot.getOrDefault(key(server), Integer.MAX_VALUE))
                .thenComparing(TabDataCollector::key);
        // Sorts a copy, so the caller gets its own mutable list and the map is untouched.
        List<TabServerData> ordered = new ArrayList<>(servers.values());
        ordered.sort(order);
        return ordered;
    }

    private void rememberStatusOrder(String serverName) {
        synchronized (statusOrder) {
            // The first report fixes a server's position: the first server seen gets 0, the next
            // 1, and repeats keep theirs.
            statusOrder.putIfAbsent(serverName.toUpperCase(Locale.ROOT), statusOrder.size());
        }
    }

    private static String key(TabServerData server) {
        return server.getName().toUpperCase(Locale.ROOT);
    }
    
    /**
     * Checks if there are updates since last sync.
     */
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Clears the dirty flag after sending an update.
     */
    public void clearDirty() {
        dirty = false;
    }

    /**
     * Replaces one tag's holder list wholesale and sends a full sync to the clients.
     * An unchanged list broadcasts nothing.
     */
    public void onPlayerTags(String tag, Set<UUID> holders) {
        // Stores an immutable copy, so later changes to the caller's set do not leak in. A tag
        // seen for the first time has no previous list and always broadcasts.
        Set<UUID> previous = playerTags.put(tag, Set.copyOf(holders));
        if (holders.equals(previous)) {
            return;
        }
        MasuTabMod.LOGGER.debug("Player tag {} now has {} players", tag, holders.size());
        TabDataBroadcaster currentBroadcaster = broadcaster;
        if (currentBroadcaster != null) {
            // Tags go out with a full sync, not a delta.
            currentBroadcaster.broadcastFullSync();
        }
    }

    /**
     * Every tag's holder list, reduced to the given listed players.
     */
    public Map<String, Set<UUID>> getPlayerTags(Set<UUID> listedPlayers) {
        Map<String, Set<UUID>> listedHolders = new HashMap<>();
        playerTags.forEach((tag, holders) -> {
            // Copied so the stored immutable sets are not altered; tags with no listed holder
            // still appear with an empty set.
            Set<UUID> listed = new HashSet<>(holders);
            listed.retainAll(listedPlayers);
            listedHolders.put(tag, listed);
        });
        return listedHolders;
    }

    /**
     * Clears all collected data.
     */
    public void clear() {
        // The learned local server, the roster flags, the dirty flag and the broadcaster survive a
        // clear.
        playerTags.clear();
        players.clear();
        servers.clear();
        pendingNicknames.clear();
        pendingStreaming.clear();
        directoryOrder.clear();
        synchronized (statusOrder) {
            statusOrder.clear();
        }
    }
    
    /**
     * Replaces the whole roster with the proxy's network-wide list.
     * Adds players missing locally, removes players the list no longer holds (except those
     * online on this server), re-applies buffered nicknames/streaming, and broadcasts
     * join/leave/update deltas for the diffs.
     */
    public void replaceRoster(Collection<TabPlayerData> roster) {
        // A UUID listed twice is handled twice by the loop below, and the later entry is the one
        // stored.
        Map<UUID, TabPlayerData> incoming = new HashMap<>(roster.size());
        for (TabPlayerData data : roster) {
            incoming.put(data.getUuid(), data);
        }
        
        // A copy of the keys, because players is changed during the removal pass.
        Set<UUID> existing = new HashSet<>(players.keySet());
        Set<UUID> incomingIds = incoming.keySet();
        Map<UUID, ServerPlayer> localOnlinePlayers = getLocalOnlinePlayers();
        Set<UUID> localOnlinePlayerIds = localOnlinePlayers.keySet();

        // Removal pre-pass: remove players missing from the list, except those online here.
        Set<UUID> removed = new HashSet<>(existing);
        removed.removeAll(incomingIds);
        // Players online on this server stay even when the proxy list omits them; addLocalPlayers
        // below then refreshes them from the local player list.
        removed.removeAll(localOnlinePlayerIds);
        for (UUID uuid : removed) {
            TabPlayerData gone = players.remove(uuid);
            pendingNicknames.remove(uuid);
            pendingStreaming.remove(uuid);
            if (gone != null) {
                updateServerPlayerCount(gone.getServer());
                broadcastDelta(PlayerDeltaPacket.leave(uuid));
                MasuTabMod.LOGGER.debug("Roster reconcile: removed stale player {}", gone.getUsername());
            }
        }

        // Add/refresh pass
        Set<String> touchedServers = new HashSet<>();
        // Set before the add loop and never cleared here, so checkRosterArrived stays quiet even
        // if this roster is empty.
        rosterReceived = true; // a roster arrived — disarms checkRosterArrived for good
        for (TabPlayerData fresh : roster) {
            // Runs for every entry before addLocalPlayers, so the local entries added below
            // already use the name learned here; a later matching entry replaces an earlier one.
            learnLocalServer(fresh, localOnlinePlayerIds);
            UUID uuid = fresh.getUuid();
            ServerPlayer localPlayer = localOnlinePlayers.get(uuid);
            if (localPlayer != null) {
                // The local ping replaces the proxy's value before the comparison, so a ping
                // change alone is enough to send an update delta.
                fresh.setPing(localPlayer.f_8943_);
            }
            TabPlayerData previous = players.get(uuid);
            String pendingNick = pendingNicknames.remove(uuid);
            // Unlike onPlayerJoin, a buffered nickname only fills an empty one here; a nickname
            // carried by the roster wins.
            if (pendingNick != null && (fresh.getNickname() == null || fresh.getNickname().isEmpty())) {
                fresh.setNickname(pendingNick);
            }
            PendingStream pendingStream = pendingStreaming.remove(uuid);
            if (pendingStream != null) {
                fresh.setStreaming(pendingStream.streaming());
                fresh.setStreamUrl(pendingStream.url());
            }
            // An empty sort key keeps the previous one.
            if (previous != null && (fresh.getSortKey() == null || fresh.getSortKey().isEmpty())) {
                fresh.setSortKey(previous.getSortKey());
            }
            players.put(uuid, fresh);
            touchedServers.add(fresh.getServer());
            if (previous != null) {
                touchedServers.add(previous.getServer());
            }
            if (previous == null) {
                broadcastJoin(fresh);
                MasuTabMod.LOGGER.debug("Roster reconcile: added missing player {}", fresh.getUsername());
            } else if (!sameOnTheWire(previous, fresh)) {
                // Only players whose encoded data changed get an update delta.
                broadcastDelta(PlayerDeltaPacket.update(fresh));
            }
        }
        
        // Recompute counts once for every server touched by the merge
        for (String serverName : touchedServers) {
            updateServerPlayerCount(serverName);
        }
        
        // Local players missing from the list are added back.
        addLocalPlayers();
        
        // Set even when the merge changed nothing.
        dirty = true;
    }

    private Set<UUID> getLocalOnlinePlayerIds() {
        return getLocalOnlinePlayers().keySet();
    }

    private Map<UUID, ServerPlayer> getLocalOnlinePlayers() {
        // With no server there are no local players, and an empty immutable map is returned.
        if (server == null) return Map.of();

        Map<UUID, ServerPlayer> playersById = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            playersById.put(player.m_142081_(), player);
        }
        return playersById;
    }

    /**
     * Who "local" means: the proxy's name for this backend once learned; otherwise the
     * standalone entry, or null when the proxy mod is loaded.
     */
    private LocalServer resolveLocalServer() {
        LocalServer learned = learnedLocalServer;
        if (learned != null) {
            return learned;
        }
        // With the proxy mod loaded but no name learned yet, there is no local server, and local
        // players keep an empty server.
        return ModList.get().isLoaded("masucraftproxy") ? null : STANDALONE_SERVER;
    }

    /**
     * Adopts this backend's name and color from a proxy-supplied player who is online here.
     */
    private void learnLocalServer(TabPlayerData proxyPlayer, Set<UUID> localOnlinePlayerIds) {
        // Only a player who is online here shows which server the proxy thinks this backend is.
        if (proxyPlayer.getServer().isEmpty()
                || !localOnlinePlayerIds.contains(proxyPlayer.getUuid())) {
            return;
        }
        LocalServer reported = new LocalServer(proxyPlayer.getServer(), proxyPlayer.getServerColor());
        // Record equality compares name and color, so a color change alone also replaces the
        // learned value and logs again.
        if (!reported.equals(learnedLocalServer)) {
            learnedLocalServer = reported;
            MasuTabMod.LOGGER.info("This backend is '{}' on the proxy", reported.name());
        }
    }

    /**
     * Records when the proxy connection was made.
     */
    public void onProxyConnected() {
        proxyConnectedAtMillis = System.currentTimeMillis();
    }

    /**
     * Reports, once, a proxy connection whose roster never showed up.
     */
    public void checkRosterArrived() {
        long connectedAt = proxyConnectedAtMillis;
        // A zero timestamp means onProxyConnected was never called. Neither flag is reset on a
        // later connection, so the warning fires at most once per collector.
        if (rosterReceived || missingRosterReported || connectedAt == 0
                || System.currentTimeMillis() - connectedAt < ROSTER_EXPECTED_WITHIN_MILLIS) {
            return;
        }
        missingRosterReported = true;
        // 60_000 / 1000 gives 60 in the message.
        MasuTabMod.LOGGER.warn("No PLAYER_ROSTER_SYNC from the proxy {} s after connecting:"
                + " the network list needs masucraftproxy-plugin 2.7.0+ on the proxy"
                + " (Skyvault) or the Wolds line; showing local players only",
                ROSTER_EXPECTED_WITHIN_MILLIS / 1000);
    }

    /** True when both players encode to identical bytes. */
    private static boolean sameOnTheWire(TabPlayerData first, TabPlayerData second) {
        // Only fields the encoder writes count; two entries that differ only in unencoded fields
        // compare equal.
        return Arrays.equals(encoded(first), encoded(second));
    }

    private static byte[] encoded(TabPlayerData data) {
        // An unpooled buffer is still reference-counted, so it is released in finally even when
        // encode throws.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            data.encode(buffer);
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            return bytes;
        } finally {
            buffer.release();
        }
    }

    /**
     * Gets the current player count.
     */
    public int getPlayerCount() {
        return players.size();
    }
}
