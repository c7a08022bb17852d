package com.bralevo.masutab.network.packets;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.network.data.PlayerTagSets;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to Client: full player and server list sync.
 *
 * Besides the players and servers it carries the network title and the player
 * tag sets, which the client stores in its caches for rendering the tab list.
 */
public class PlayerListSyncPacket {

    private final List<TabPlayerData> players;
    private final List<TabServerData> servers;
    private final String networkTitle;
    private final PlayerTagSets playerTags;

    public PlayerListSyncPacket(List<TabPlayerData> players, List<TabServerData> servers,
                                 String networkTitle, PlayerTagSets playerTags) {
        this.players = players;
        this.servers = servers;
        this.networkTitle = networkTitle;
        this.playerTags = playerTags;
    }

    public String networkTitle() { return networkTitle; }
    public PlayerTagSets playerTags() { return playerTags; }

    public static void encode(PlayerListSyncPacket msg, FriendlyByteBuf buf) {
        // Decode reads players, servers, title, then tags in exactly this order. A new field has
        // to go after the tags so the early-end checks in decode keep working.
        buf.m_130130_(msg.players.size());
        for (TabPlayerData player : msg.players) {
            player.encode(buf);
        }
        buf.m_130130_(msg.servers.size());
        for (TabServerData server : msg.servers) {
            server.encode(buf);
        }
        buf.m_130070_(msg.networkTitle);
        msg.playerTags.encode(buf);
    }

    public static PlayerListSyncPacket decode(FriendlyByteBuf buf) {
        int playerCount = buf.m_130242_();
        List<TabPlayerData> players = new ArrayList<>(playerCount);
        for (int i = 0; i < playerCount; i++) {
            players.add(TabPlayerData.decode(buf));
        }
        int serverCount = buf.m_130242_();
        List<TabServerData> servers = new ArrayList<>(serverCount);
        for (int i = 0; i < serverCount; i++) {
            TabServerData data = TabServerData.decode(buf);
            // A server's sort order is its position in the received list, so the sender's list
            // order decides display order.
            data.setSortOrder(i);
            servers.add(data);
        }
        // A sync may end after the servers list. This runs on the network IO
        // thread, where a decode exception disconnects the client, so tolerate
        // a packet that ends early instead of throwing.
        String networkTitle = buf.isReadable() ? buf.m_130277_() : "";
        // Title and tags are checked separately: a packet that ends right after the title still
        // decodes, with PlayerTagSets.NONE.
        PlayerTagSets playerTags = buf.isReadable() ? PlayerTagSets.decode(buf) : PlayerTagSets.NONE;
        return new PlayerListSyncPacket(players, servers, networkTitle, playerTags);
    }

    public static void handle(PlayerListSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs only on the client dist; on a dedicated server the queued work does nothing.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static void handleClient(PlayerListSyncPacket msg) {
        // Both caches are replaced as a whole, not merged. The mod is marked as present only after
        // they hold the new data.
        ClientPlayerCache.replaceAll(msg.players, msg.playerTags);
        ClientServerCache.replaceAll(msg.servers);
        ClientServerCache.setNetworkTitle(msg.networkTitle);
        TabKeybindHandler.markServerHasMod();
    }
}
