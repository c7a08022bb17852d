package com.bralevo.masutab.server;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.data.PlayerTagSets;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.packets.PlayerDeltaPacket;
import com.bralevo.masutab.network.packets.PlayerListSyncPacket;
import com.bralevo.masutab.network.packets.ServerStatusPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Delivers the data gathered by {@link TabDataCollector} to registered MasuTab clients:
 * deltas, server status and full syncs.
 *
 * <p>A full sync is pushed to every client when the collector reports a tag holder joined,
 * and on an interval ({@code resyncIntervalSeconds}).</p>
 */
public class TabDataBroadcaster {

    private final TabDataCollector collector;
    /**
     * This holds UUIDs rather than player objects; each send resolves them again, so logged-out
     * players resolve to null.
     */
    private final Set<UUID> registeredClients = ConcurrentHashMap.newKeySet();
    private final FakeRoster fakeRoster = new FakeRoster();

    private int tickCounter = 0;

    public TabDataBroadcaster(TabDataCollector collector) {
        this.collector = collector;
    }

    /** Full-sync interval in ticks, from {@code resyncIntervalSeconds}. */
    private int getResyncIntervalTicks() {
        // Fall back to a fixed value until the common config has been loaded
        if (MasuTabConfig.COMMON_SPEC.isLoaded()) {
            // Seconds times 20 ticks per second; for example, 15 seconds gives 300 ticks.
            return MasuTabConfig.COMMON.resyncIntervalSeconds.get() * 20;
        }
        // 300 ticks is 15 seconds at 20 ticks per second.
        return 300;
    }

    // ── Client registration ──

    /** Registers a MasuTab client. */
    public void registerClient(ServerPlayer player) {
        registeredClients.add(player.m_142081_());
        MasuTabMod.LOGGER.debug("Registered MasuTab client: {}", player.m_7755_().getString());
    }

    /** Sends a full sync to a single player. */
    public void sendFullSync(ServerPlayer player) {
        // Add the local players before building the snapshot
        collector.addLocalPlayers();
        MasuTabNetwork.sendToPlayer(player, fullSyncPacket());
        MasuTabMod.LOGGER.debug("Sent full sync to {} ({} players, {} servers)",
                player.m_7755_().getString(), collector.getPlayerCount(),
                collector.getAllServers().size());
    }

    /**
     * Sends a delta packet to every registered client except {@code
     * excludePlayer}.
     */
    public void broadcastDelta(PlayerDeltaPacket packet, ServerPlayer excludePlayer) {
        for (UUID clientUuid : registeredClients) {
            // A null excludePlayer means every registered client receives the packet.
            if (excludePlayer != null && clientUuid.equals(excludePlayer.m_142081_())) continue;
            // Offline clients are skipped here but stay registered; only the status and full-sync
            // broadcasts prune them.
            ServerPlayer player = findPlayer(clientUuid);
            if (player != null) MasuTabNetwork.sendToPlayer(player, packet);
        }
    }

    /** Sends a delta to every registered client. */
    public void broadcastDelta(PlayerDeltaPacket packet) {
        broadcastDelta(packet, null);
    }

    /** Broadcasts the server list to registered clients and drops clients that are no longer online. */
    public void broadcastServerStatus() {
        // With no registered clients, the packet is never built.
        if (registeredClients.isEmpty()) return;
        var packet = new ServerStatusPacket(new ArrayList<>(collector.getAllServers()));
        List<UUID> stale = null;
        for (UUID clientUuid : registeredClients) {
            ServerPlayer player = findPlayer(clientUuid);
            if (player != null) MasuTabNetwork.sendToPlayer(player, packet);
            else {
                if (stale == null) stale = new ArrayList<>();
                stale.add(clientUuid);
            }
        }
        // The stale list is allocated only when some client is offline, and removal happens after
        // the loop finishes.
        if (stale != null) registeredClients.removeAll(stale);
    }

    // ── Periodic full sync + join/leave handling ──

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases, so counting only END advances the
        // counter once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;

        // A join-triggered sync does not reset tickCounter, so the interval sync can still follow
        // shortly after it.
        if (collector.takeTagHolderJoined()) {
            sendFullSyncToAll();
        }

        // The check is >= so that lowering the configured interval below the current count
        // triggers a sync on the next tick instead of never.
        if (tickCounter >= getResyncIntervalTicks()) {
            tickCounter = 0;
            collector.checkRosterArrived();
            sendFullSyncToAll();
        }
    }

    /** Makes sure the collector has an entry for the joining player. */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            collector.ensureLocalPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        registeredClients.remove(event.getEntity().m_142081_());
        ClientRequestLimiter.forgetEverywhere(event.getEntity().m_142081_());
        collector.onPlayerLeave(event.getEntity().m_142081_());
    }

    // ── Full sync ──

    /** Sends a full sync to every registered client. */
    public void broadcastFullSync() {
        sendFullSyncToAll();
    }

    private void sendFullSyncToAll() {
        // Returning early also skips addLocalPlayers and the snapshot work when nobody would
        // receive it.
        if (registeredClients.isEmpty()) return;
        // Add the local players before reading the player list
        collector.addLocalPlayers();
        PlayerListSyncPacket packet = fullSyncPacket();
        // Clients that are no longer online are dropped from the registered set
        List<UUID> stale = null;
        for (UUID clientUuid : registeredClients) {
            ServerPlayer player = findPlayer(clientUuid);
            if (player != null) MasuTabNetwork.sendToPlayer(player, packet);
            else {
                if (stale == null) stale = new ArrayList<>();
                stale.add(clientUuid);
            }
        }
        if (stale != null) registeredClients.removeAll(stale);
    }

    /** Sets the number of fake players ({@code 0} removes them) and resyncs. */
    public void setFakeRoster(int count) {
        // A count of zero clears the roster; any other count regenerates it against the current
        // server list.
        if (count == 0) fakeRoster.clear();
        else fakeRoster.generate(count, collector.getAllServers());
        MasuTabMod.LOGGER.info("Fake roster set to {} players", count);
        // Immediate feedback - no need to wait for the interval full sync
        sendFullSyncToAll();
    }

    /** Builds the full-sync payload: real and fake players, servers, network title and tags. */
    private PlayerListSyncPacket fullSyncPacket() {
        List<TabPlayerData> players = new ArrayList<>(collector.getAllPlayers());
        // Fake players are appended after the real ones, so they appear in the same list clients
        // receive.
        players.addAll(fakeRoster.players());
        // Tags are looked up only for the players in the list
        Set<UUID> listedPlayers = new HashSet<>();
        for (TabPlayerData player : players) listedPlayers.add(player.getUuid());
        // Fake shop owners are added as holders of the shop tag separately because the collector
        // only reports tags for its own players.
        PlayerTagSets tags = new PlayerTagSets(collector.getPlayerTags(listedPlayers))
                .withHolders(PlayerTagSets.SHOP, fakeRoster.shopOwnerIds());
        return new PlayerListSyncPacket(players, new ArrayList<>(collector.getAllServers()),
                MasuTabConfig.networkTitle(), tags);
    }

    private ServerPlayer findPlayer(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // There is no current server before startup or after shutdown.
        if (server == null) return null;
        return server.m_6846_().m_11259_(uuid);
    }
}
