package com.bralevo.masutab.network.packets;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.server.ClientRequestLimiter;
import com.bralevo.masutab.server.TabDataBroadcaster;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to Server: the client has MasuTab and wants the player list.
 *
 * Sent once per connection. The server registers the sender for deltas and status
 * updates and answers with a full sync. The body is empty.
 */
public class ClientHelloPacket {

    public static void encode(ClientHelloPacket msg, FriendlyByteBuf buf) {
    }

    public static ClientHelloPacket decode(FriendlyByteBuf buf) {
        return new ClientHelloPacket();
    }

    public static void handle(ClientHelloPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Null on integrated or LAN servers, where the server side does not run.
            TabDataBroadcaster broadcaster = MasuTabMod.getBroadcaster();
            if (sender == null || broadcaster == null) return;
            // A repeated hello within five seconds is dropped, so it cannot force full syncs.
            if (!ClientRequestLimiter.CLIENT_HELLOS.allow(sender.m_142081_(), System.currentTimeMillis())) {
                return;
            }
            broadcaster.registerClient(sender);
            broadcaster.sendFullSync(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
