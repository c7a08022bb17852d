// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection. Custom payloads
// sent on it go out to the player's client, where the proxy (when installed) takes its own
// channels; the stand-in prints each one (and releases its buffer, as sending does).
package net.minecraft.server.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** send(Packet) */
    public void m_141995_(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket payload) {
            ByteBuf data = payload.getData();
            String to = ModList.get().isLoaded("masucraftproxy") ? "to proxy" : "to client";
            System.out.println("[" + to + " " + payload.getIdentifier() + " " + player.m_7755_().getString() + "] "
                    + data.toString(data.readerIndex(), data.readableBytes(), StandardCharsets.UTF_8));
            data.release();
        }
    }
}
