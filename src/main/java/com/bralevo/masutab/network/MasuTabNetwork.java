/*
 * Sets up one Forge SimpleChannel named "main" under the mod id and registers five packet types on
 * it, each with its encode, decode and handle methods and a fixed network direction. The two
 * helper methods then send a registered packet either to one server player or from the client to
 * the server. Both sides advertise version "1", and the acceptance checks take any version, so a
 * peer with a different version string still connects.
 */
package com.bralevo.masutab.network;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.network.packets.ClientHelloPacket;
import com.bralevo.masutab.network.packets.PlayerActionPacket;
import com.bralevo.masutab.network.packets.PlayerDeltaPacket;
import com.bralevo.masutab.network.packets.PlayerListSyncPacket;
import com.bralevo.masutab.network.packets.ServerStatusPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers and manages all MasuTab network packets.
 *
 * Protocol version is "1". Any remote version is accepted on both sides.
 *
 * Packet IDs are assigned sequentially. Never change the order —
 * append new packets at the end to maintain compatibility.
 */
public class MasuTabNetwork {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * The two lambdas are the client-side and server-side acceptance predicates; since both return
     * true, no version comparison ever blocks the connection.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MasuTabMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            version -> true,
            version -> true
    );

    public static void register() {
        // Each registerMessage call takes the next discriminator from this counter in call order:
        // sync 0, delta 1, status 2, action 3, hello 4. Both sides must register the same
        // sequence, or an incoming id decodes as the wrong class.
        int id = 0;

        // ── Server → Client ──────────────────────────────────────────────────
        CHANNEL.registerMessage(id++,
                PlayerListSyncPacket.class,
                PlayerListSyncPacket::encode,
                PlayerListSyncPacket::decode,
                PlayerListSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
                PlayerDeltaPacket.class,
                PlayerDeltaPacket::encode,
                PlayerDeltaPacket::decode,
                PlayerDeltaPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
                ServerStatusPacket.class,
                ServerStatusPacket::encode,
                ServerStatusPacket::decode,
                ServerStatusPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ── Client → Server ──────────────────────────────────────────────────
        CHANNEL.registerMessage(id++,
                PlayerActionPacket.class,
                PlayerActionPacket::encode,
                PlayerActionPacket::decode,
                PlayerActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
                ClientHelloPacket.class,
                ClientHelloPacket::encode,
                ClientHelloPacket::decode,
                ClientHelloPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        MasuTabMod.LOGGER.info("MasuTab network channel registered");
    }

    /** Send a packet from the server to one client. */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        // The PLAYER target sends only to this one player's connection; of the types above, only
        // the three registered as PLAY_TO_CLIENT fit here.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** Send a packet from the client to the server. */
    public static void sendToServer(Object packet) {
        // Only the two PLAY_TO_SERVER types registered above fit this path.
        CHANNEL.sendToServer(packet);
    }
}
