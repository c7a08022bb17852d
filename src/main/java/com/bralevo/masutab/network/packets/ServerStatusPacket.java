/*
 * Sends the status of every server from server to client as a count followed by each entry. On the
 * client it replaces the whole of ClientServerCache with the decoded list. Decoding sets each
 * entry's sort order from its position.
 */
package com.bralevo.masutab.network.packets;

import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.network.data.TabServerData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent server->client with the current status of all servers.
 */
public class ServerStatusPacket {

    private final List<TabServerData> servers;

    public ServerStatusPacket(List<TabServerData> servers) {
        this.servers = servers;
    }

    public static void encode(ServerStatusPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.servers.size());
        for (TabServerData s : msg.servers) {
            s.encode(buf);
        }
    }

    public static ServerStatusPacket decode(FriendlyByteBuf buf) {
        // Capacity is limited by the readable bytes.
        int count = buf.m_130242_();
        // Example: a count of 3 with 90 readable bytes reserves 3 slots. A negative count reserves
        // none, and the loop does not run.
        List<TabServerData> servers = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            TabServerData s = TabServerData.decode(buf);
            // sortOrder is not sent, so the list position is the only ordering the client gets,
            // starting at 0.
            s.setSortOrder(i);
            servers.add(s);
        }
        return new ServerStatusPacket(servers);
    }

    public static void handle(ServerStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(msg))
        );
        ctx.get().setPacketHandled(true);
    }

    private static void handleClient(ServerStatusPacket msg) {
        ClientServerCache.replaceAll(msg.servers);
    }
}
