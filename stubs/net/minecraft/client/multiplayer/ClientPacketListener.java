// Stand-in for Minecraft's ClientPacketListener: the client's connection, with the tab list's
// player infos and the command tree the server sent (the literals the player may use).
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();

    /** The connection of the server's player {@code serverPlayer} (one JVM). */
    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** getPlayerInfo(UUID): the tab list entry of a player on this server, or null. */
    public PlayerInfo m_104949_(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(id);
        if (player == null) {
            playerInfos.remove(id);
            return null;
        }
        return playerInfos.computeIfAbsent(id, PlayerInfo::new);
    }

    /** getCommands(): the server's command tree as the player may use it. */
    public CommandDispatcher<SharedSuggestionProvider> m_105146_() {
        CommandDispatcher<SharedSuggestionProvider> dispatcher = new CommandDispatcher<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return dispatcher;
        }
        CommandSourceStack source = serverPlayer.m_20203_();
        for (CommandNode<CommandSourceStack> node : server.m_129892_().m_82094_().getRoot().getChildren()) {
            if (node instanceof LiteralCommandNode && node.canUse(source)) {
                dispatcher.register(copy(node, source));
            }
        }
        return dispatcher;
    }

    private static LiteralArgumentBuilder<SharedSuggestionProvider> copy(CommandNode<CommandSourceStack> node,
                                                                        CommandSourceStack source) {
        LiteralArgumentBuilder<SharedSuggestionProvider> builder = LiteralArgumentBuilder.literal(node.getName());
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.canUse(source)) {
                builder.then(copy(child, source));
            }
        }
        return builder;
    }
}
