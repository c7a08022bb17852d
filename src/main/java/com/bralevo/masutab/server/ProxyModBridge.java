/*
 * Connects MasuCraft-Proxy traffic to one TabDataCollector. init stores the collector and looks up
 * the proxy server directory once. It registers a single raw-packet listener with PacketHandler
 * that decodes each payload through ProxyPacketDecoder and calls the matching collector method. It
 * also adds a connection callback that tells the collector about the connection and seeds known
 * servers. The volatile collector field is the state these callbacks share: shutdown nulls it and
 * removes the listener, after which any late events are ignored.
 */
package com.bralevo.masutab.server;

import com.bralevo.masucraftproxy.network.MessageType;
import com.bralevo.masucraftproxy.network.PacketHandler;
import com.bralevo.masucraftproxy.network.ProxyChannel;
import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.network.data.TabPlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Routes MasuCraft-Proxy packets to the {@link TabDataCollector} and
 * forwards the proxy connection hook the collector needs.
 *
 * <p>Raw packet payloads arrive through a {@link PacketHandler} raw-packet
 * listener together with their {@link MessageType}; decoding is done by
 * {@link ProxyPacketDecoder}.</p>
 */
public class ProxyModBridge {

    /**
     * Kept so that shutdown can remove exactly the instance that init registered.
     */
    private static volatile BiConsumer<MessageType, byte[]> packetListener;
    /**
     * Volatile so that listener and callback threads see the null written by shutdown.
     */
    private static volatile TabDataCollector collector;

    /**
     * Wire the raw-packet listener and connection callback.
     *
     * @param tabCollector the collector that holds live player state
     */
    public static void init(TabDataCollector tabCollector) {
        collector = tabCollector;

        // Looked up once here and captured by the connection callback, so each later connection
        // reuses the same handles.
        ProxyServerDirectory serverDirectory = ProxyServerDirectory.lookUp();

        packetListener = (type, rawData) -> {
            // Read once into a local so that a concurrent shutdown cannot null the field between
            // the check and the calls below.
            TabDataCollector currentCollector = collector;
            if (currentCollector == null) {
                return;
            }
            // Decoding or collector failures are logged per packet and not thrown back into
            // PacketHandler, so one bad payload does not stop this listener from handling the next
            // one.
            try {
                switch (type) {
                    case PLAYER_JOIN -> handlePlayerJoin(currentCollector, rawData);
                    case PLAYER_LEAVE -> currentCollector.onPlayerLeave(
                            ProxyPacketDecoder.playerLeave(rawData));
                    case PLAYER_UPDATE -> handlePlayerUpdate(currentCollector, rawData);
                    case TAB_SYNC -> currentCollector.onTabSync(
                            ProxyPacketDecoder.tabSync(rawData));
                    case NICKNAME_UPDATE -> handleNicknameUpdate(currentCollector, rawData);
                    case STREAMING_UPDATE -> handleStreamingUpdate(currentCollector, rawData);
                    case SERVER_STATUS_BROADCAST -> handleServerStatus(currentCollector, rawData);
                    case PLAYER_ROSTER_SYNC -> handlePlayerRoster(currentCollector, rawData);
                    // Types without a case of their own are routed by their raw id.
                    default -> handleByIdOnly(currentCollector, type.getId(), rawData);
                }
            } catch (Exception e) {
                MasuTabMod.LOGGER.error("Error handling {} packet in MasuTab", type, e);
            }
        };
        PacketHandler.addRawPacketListener(packetListener);

        ProxyChannel.addConnectionCallback(() -> {
            MasuTabMod.LOGGER.info("Proxy connection established - MasuTab ready for data");

            // When the directory methods are absent this is an empty list, and only
            // onProxyConnected runs. Server names then arrive only through
            // SERVER_STATUS_BROADCAST.
            List<String> servers = serverDirectory.knownServers();
            TabDataCollector currentCollector = collector;
            if (currentCollector != null) {
                // Runs before updateKnownServers, so the collector learns about the connection
                // before it receives the server list.
                currentCollector.onProxyConnected();
            }
            // Only a non-empty directory is passed on to the collector.
            if (currentCollector != null && !servers.isEmpty()) {
                currentCollector.updateKnownServers(
                        servers, serverDirectory.serverDescriptions());
            }
        });

        // The label shows which source will supply server names for the rest of the session.
        MasuTabMod.LOGGER.info("ProxyModBridge initialized (server directory: {})",
                serverDirectory.isAvailable() ? "ProxyChannel" : "SERVER_STATUS_BROADCAST only");
    }

    public static void shutdown() {
        // Nulled before the listener is removed, so packets still in flight see no collector and
        // return early.
        collector = null;
        if (packetListener != null) {
            PacketHandler.removeRawPacketListener(packetListener);
            packetListener = null;
        }
    }

    // ==================== Packet handlers ====================

    private static void handlePlayerJoin(TabDataCollector currentCollector,
                                         byte[] rawData) throws Exception {
        ProxyPacketDecoder.PlayerWithServer joined = ProxyPacketDecoder.playerJoin(rawData);

        // An empty display name carries no server metadata and must not
        // overwrite what is already known. Seeded before the join, so the join counts the player.
        if (!joined.serverDisplayName().isEmpty()) {
            currentCollector.updateServerMetadata(
                    joined.player().getServer(), joined.serverDisplayName(), joined.serverColor());
        }
        // The join is passed on even when no metadata was seeded.
        currentCollector.onPlayerJoin(joined.player());
    }

    private static void handlePlayerUpdate(TabDataCollector currentCollector,
                                           byte[] rawData) throws Exception {
        ProxyPacketDecoder.PlayerUpdate update = ProxyPacketDecoder.playerUpdate(rawData);
        // The tabDataJson stays an undecoded string here and is interpreted by the collector.
        currentCollector.onPlayerUpdate(update.playerUuid(), update.tabDataJson());
    }

    private static void handleNicknameUpdate(TabDataCollector currentCollector,
                                             byte[] rawData) throws Exception {
        ProxyPacketDecoder.NicknameUpdate update = ProxyPacketDecoder.nicknameUpdate(rawData);
        currentCollector.onNicknameUpdate(update.playerUuid(), update.nickname());
    }

    private static void handleStreamingUpdate(TabDataCollector currentCollector,
                                              byte[] rawData) throws Exception {
        ProxyPacketDecoder.StreamingUpdate update = ProxyPacketDecoder.streamingUpdate(rawData);
        currentCollector.onStreamingUpdate(
                update.playerUuid(), update.streaming(), update.streamUrl());
    }

    private static void handleServerStatus(TabDataCollector currentCollector,
                                           byte[] rawData) throws Exception {
        ProxyPacketDecoder.ServerStatus status = ProxyPacketDecoder.serverStatus(rawData);
        // A playerCount of -1 means the count was unknown on the wire. A missing reachability byte
        // decodes as reachable.
        currentCollector.onServerStatusUpdate(
                status.serverName(), status.tps(), status.mspt(),
                status.playerCount(), status.reachable(), status.description());
    }

    /** Packet types handled by their raw id. */
    private static void handleByIdOnly(TabDataCollector currentCollector, int typeId,
                                       byte[] rawData) throws Exception {
        // Any other id reaching this method is ignored without logging.
        if (typeId == ProxyPacketDecoder.PLAYER_TAGS_SYNC_ID) {
            ProxyPacketDecoder.PlayerTagSet tags = ProxyPacketDecoder.playerTags(rawData);
            currentCollector.onPlayerTags(tags.tag(), tags.players());
        }
    }

    /** Replaces the collector's whole roster. */
    private static void handlePlayerRoster(TabDataCollector currentCollector,
                                           byte[] rawData) throws Exception {
        List<ProxyPacketDecoder.PlayerWithServer> rosterEntries =
                ProxyPacketDecoder.playerRoster(rawData);
        // Sized to the decoded entry count, and it keeps the order of the entries as they arrived.
        List<TabPlayerData> roster = new ArrayList<>(rosterEntries.size());
        for (ProxyPacketDecoder.PlayerWithServer entry : rosterEntries) {
            roster.add(entry.player());

            // Seed server metadata from the roster entries.
            String serverName = entry.player().getServer();
            // Unlike PLAYER_JOIN, this also skips entries with an empty server name. For example,
            // three entries of which two have both names set produce two metadata updates and a
            // roster of three.
            if (!entry.serverDisplayName().isEmpty() && !serverName.isEmpty()) {
                currentCollector.updateServerMetadata(
                        serverName, entry.serverDisplayName(), entry.serverColor());
            }
        }
        // Metadata is seeded before the roster is replaced, which is the same order
        // handlePlayerJoin uses.
        currentCollector.replaceRoster(roster);
        MasuTabMod.LOGGER.debug("Applied PLAYER_ROSTER_SYNC ({} players)", roster.size());
    }

}
