package com.bralevo.masutab.network.packets;

import com.bralevo.masutab.server.ActionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to Server: request a player action (tpa request, travel, party invite,
 * trade request).
 *
 * Carries only the actor's chosen target name. The optional {@code commandPath} names
 * which action variant the client offered. The server only runs that variant if it is
 * registered and usable by the sender, so a command the server does not have is
 * rejected. An empty string means the server picks the first usable variant itself.
 *
 * Maximum size:
 *   1  byte               ActionType ordinal
 *   2  bytes + 32 chars   target name
 *   2  bytes + 64 chars   command path (empty = unknown to the client)
 */
public class PlayerActionPacket {

    private static final int MAXIMUM_COMMAND_PATH_LENGTH = 64;
    private static final int MAXIMUM_TARGET_LENGTH = 32;

    /**
     * The kinds of actions a player can request from the tab list. Each one carries
     * a target name; the server decides which command to run for it.
     */
    public enum ActionType {
        TPA,
        TRAVEL,
        PARTY,
        TRADE
    }

    private final ActionType actionType;
    private final String targetName;
    private final String commandPath;

    public PlayerActionPacket(ActionType actionType, String targetName, String commandPath) {
        this.actionType = actionType;
        this.targetName = targetName;
        this.commandPath = commandPath;
    }

    /** A request that lets the server pick the first usable variant. */
    public PlayerActionPacket(ActionType actionType, String targetName) {
        this(actionType, targetName, "");
    }

    public static void encode(PlayerActionPacket msg, FriendlyByteBuf buf) {
        // The ordinal is the wire value, so reordering or inserting ActionType constants changes
        // what existing clients' bytes mean.
        buf.writeByte(msg.actionType.ordinal());
        buf.m_130072_(msg.targetName, MAXIMUM_TARGET_LENGTH);
        // These length caps must match the ones in decode, or a string accepted on one side is
        // rejected on the other.
        buf.m_130072_(msg.commandPath, MAXIMUM_COMMAND_PATH_LENGTH);
    }

    public static PlayerActionPacket decode(FriendlyByteBuf buf) {
        // An unknown ordinal must not crash decoding: this runs on the network IO
        // thread, where an exception here takes the connection down.
        int ordinal = buf.readByte();
        // The byte is read signed, so wire values 128 to 255 arrive negative; they, and any
        // ordinal past the last constant, decode as TPA.
        if (ordinal < 0 || ordinal >= ActionType.values().length) {
            ordinal = 0;
        }
        ActionType actionType = ActionType.values()[ordinal];
        String targetName = buf.m_130136_(MAXIMUM_TARGET_LENGTH);
        // A packet without a path is treated as "discover server-side".
        String commandPath = buf.isReadable() ? buf.m_130136_(MAXIMUM_COMMAND_PATH_LENGTH) : "";
        return new PlayerActionPacket(actionType, targetName, commandPath);
    }

    public static void handle(PlayerActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A context without a sending player gets no action.
            if (sender == null) return;

            ActionHandler.handleAction(sender, msg.actionType, msg.targetName,
                    msg.commandPath);
        });
        // Marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
