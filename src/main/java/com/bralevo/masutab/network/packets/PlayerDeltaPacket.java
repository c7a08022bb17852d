/*
 * Sends a single player's join, leave or update from server to client as an action byte, the UUID
 * and, except on leave, the player data. The client applies it to ClientPlayerCache. Join and
 * update both store the data, leave removes the player by UUID, and every delta marks the server
 * as having the mod.
 */
package com.bralevo.masutab.network.packets;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.network.data.TabPlayerData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent server->client when a single player's data changes.
 * Action types: join, leave, update.
 */
public class PlayerDeltaPacket {

    public enum Action {
        JOIN, LEAVE, UPDATE
    }

    private final Action action;
    private final UUID playerUuid;
    private final TabPlayerData playerData;

    public PlayerDeltaPacket(Action action, UUID playerUuid, TabPlayerData playerData) {
        this.action = action;
        this.playerUuid = playerUuid;
        this.playerData = playerData;
    }

    public static PlayerDeltaPacket join(TabPlayerData data) {
        return new PlayerDeltaPacket(Action.JOIN, data.getUuid(), data);
    }

    /**
     * A leave carries no data, so playerData stays null; encode and decode skip it for this
     * action.
     */
    public static PlayerDeltaPacket leave(UUID uuid) {
        return new PlayerDeltaPacket(Action.LEAVE, uuid, null);
    }

    public static PlayerDeltaPacket update(TabPlayerData data) {
        return new PlayerDeltaPacket(Action.UPDATE, data.getUuid(), data);
    }

    public static void encode(PlayerDeltaPacket msg, FriendlyByteBuf buf) {
        // The ordinal is the wire value, so reordering the Action constants changes what existing
        // packets mean.
        buf.writeByte(msg.action.ordinal());
        buf.m_130077_(msg.playerUuid);
        if (msg.action != Action.LEAVE) {
            msg.playerData.encode(buf);
        }
    }

    public static PlayerDeltaPacket decode(FriendlyByteBuf buf) {
        int ord = buf.readByte();
        // Example: byte 1 gives LEAVE, and no player data is read. A byte outside 0 to 2, such as
        // 7, is treated as JOIN, so player data is read next.
        Action action = (ord >= 0 && ord < Action.values().length) ? Action.values()[ord] : Action.JOIN;
        UUID uuid = buf.m_130259_();
        TabPlayerData data = null;
        if (action != Action.LEAVE) {
            data = TabPlayerData.decode(buf);
        }
        return new PlayerDeltaPacket(action, uuid, data);
    }

    public static void handle(PlayerDeltaPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The cache change is queued to run on the main thread, and only on a client. The packet
        // is marked handled without waiting for it.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(msg))
        );
        ctx.get().setPacketHandled(true);
    }

    private static void handleClient(PlayerDeltaPacket msg) {
        switch (msg.action) {
            case JOIN, UPDATE -> ClientPlayerCache.put(msg.playerData);
            case LEAVE -> ClientPlayerCache.remove(msg.playerUuid);
        }
        TabKeybindHandler.markServerHasMod();
    }
}
