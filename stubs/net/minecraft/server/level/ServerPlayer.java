// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, latency and
// op level; chat sent to it is printed as "[chat Name] text", colours as § codes.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    /** latency: the connection's ping in milliseconds */
    public int f_8943_;
    /** The op level (0 to 4) its command source gets; set by the host. */
    public int permissionLevel;

    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, UUID uuid, String name, int permissionLevel) {
        super(uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** getServer() */
    public MinecraftServer m_20194_() {
        return server;
    }

    /** createCommandSourceStack() */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_7755_().getString(), permissionLevel);
    }

    /** sendMessage(Component, UUID sender) */
    public void m_6352_(Component message, UUID sender) {
        System.out.println("[chat " + m_7755_().getString() + "] " + message.formatted());
    }
}
