package com.bralevo.masutab.server;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.packets.PlayerActionPacket;
import com.bralevo.masutab.util.ActionCommands;
import com.mojang.brigadier.tree.CommandNode;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Executes the actual commands/transfers for a player action.
 *
 *   TPA, PARTY, TRADE : /<command path> <name>, using the first usable variant
 *   TRAVEL            : Sends the plugin message that instructs the proxy to move the player
 *                       to the requested server. Rejected when the synced player data says
 *                       the player cannot travel.
 */
public class ActionHandler {

    /**
     * Letters, digits and underscore only, 1 to 16 long, so the target cannot add spaces or extra
     * arguments to the dispatched command line.
     */
    private static final Pattern SAFE_NAME = Pattern.compile("^[a-zA-Z0-9_]{1,16}$");
    /**
     * Server names also allow a hyphen and may be up to 32 characters long.
     */
    private static final Pattern SAFE_SERVER = Pattern.compile("^[a-zA-Z0-9_\\-]{1,32}$");
    
    /** The plugin message channel the proxy listens on for travel requests. */
    private static final ResourceLocation TRAVEL_CHANNEL =
            new ResourceLocation("masucraftproxy", "travel");

    public static void handleAction(ServerPlayer sender, PlayerActionPacket.ActionType actionType,
                                    String targetName, String commandPath) {
        // A blank target returns before the limiter, so it does not use up the player's one action
        // a second.
        if (sender == null || targetName == null || targetName.isEmpty()) return;

        // The limit applies before any per-action check, so a request rejected later still counts
        // against the window.
        if (!ClientRequestLimiter.PLAYER_ACTIONS.allow(sender.m_142081_(), System.currentTimeMillis())) {
            MasuTabMod.LOGGER.debug("Dropped {} from {}: more than one action a second",
                    actionType, sender.m_7755_().getString());
            return;
        }

        MasuTabMod.LOGGER.debug("{} executing action {} -> {}", sender.m_7755_().getString(),
                actionType, targetName);

        switch (actionType) {
            case TPA -> runPlayerCommand(sender, actionType, ActionCommands.TELEPORT,
                    targetName, commandPath);
            case PARTY -> runPlayerCommand(sender, actionType, ActionCommands.PARTY,
                    targetName, commandPath);
            case TRADE -> runPlayerCommand(sender, actionType, ActionCommands.TRADE,
                    targetName, commandPath);
            case TRAVEL -> travel(sender, targetName);
        }
    }

    /**
     * Runs the first usable variant of a player-targeted kind (tpa, party,
     * trade) by dispatching it through the server's command manager, with the
     * player's own command source so permission mods apply.
     *
     * A non-empty {@code commandPath} restricts the choice to that variant. If no
     * candidate is registered and usable by the player, nothing runs and the
     * player gets a note instead.
     */
    private static void runPlayerCommand(ServerPlayer sender, PlayerActionPacket.ActionType actionType,
                                         List<ActionCommands.Variant> variants, String targetName,
                                         String commandPath) {
        if (!SAFE_NAME.matcher(targetName).matches()) {
            MasuTabMod.LOGGER.debug("Rejected {} with invalid target '{}' from {}",
                    actionType, targetName, sender.m_7755_().getString());
            return;
        }

        MinecraftServer server = sender.m_20194_();
        if (server == null) return;
        CommandSourceStack source = sender.m_20203_();

        ActionCommands.Variant variant = null;
        for (ActionCommands.Variant candidate : variants) {
            // An empty path accepts every candidate in list order. A named path only matches a
            // variant whose path is exactly equal.
            boolean requested = commandPath.isEmpty() || candidate.commandPath().equals(commandPath);
            // A registered variant the player may not use is skipped, and the loop falls through
            // to the next candidate.
            if (requested && canUse(server, source, candidate.commandPath())) {
                variant = candidate;
                break;
            }
        }
        if (variant == null) {
            MasuTabMod.LOGGER.debug("Rejected {} from {}: {} is not usable here (variants {})", actionType,
                    sender.m_7755_().getString(),
                    commandPath.isEmpty() ? "no variant" : "/" + commandPath,
                    variants.stream().map(ActionCommands.Variant::commandPath).toList());
            sender.m_6352_(new TextComponent("[MasuTab] That action is not available on this server.")
                    .m_130940_(ChatFormatting.RED), Util.f_137441_);
            return;
        }

        // Runs with the player's own source, so the command's own permission checks and feedback
        // apply. The string carries no leading slash.
        server.m_129892_().m_82117_(source, variant.commandPath() + " " + targetName);
    }

    /** Whether the chain of literal nodes naming the path stands and is usable from {@code source}. */
    private static boolean canUse(MinecraftServer server,
                                  CommandSourceStack source, String commandPath) {
        CommandNode<CommandSourceStack> node = server.m_129892_().m_82094_().getRoot();
        // Split on single spaces, and every word must be a literal child of the one before. For "a
        // b", the walk goes root, then a, then b; an argument node under a different name ends the
        // walk with false.
        for (String literal : commandPath.split(" ")) {
            node = node.getChild(literal);
            // Permission is checked at every level, not just at the final node.
            if (node == null || !node.canUse(source)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the "travel to {server}" plugin message. The proxy listens on the
     * masucraftproxy:travel channel and forwards the player to the requested server.
     */
    private static void travel(ServerPlayer sender, String targetServer) {
        // Reject anyone the synced permission data does not allow, and reject
        // offline targets instead of letting the proxy fail the connection.
        if (!SAFE_SERVER.matcher(targetServer).matches()) {
            MasuTabMod.LOGGER.debug("Rejected TRAVEL with invalid target '{}' from {}",
                    targetServer, sender.m_7755_().getString());
            return;
        }

        // Without a collector there is nothing to check against, so the request goes through.
        TabDataCollector col = MasuTabMod.getCollector();
        // Without a collector, neither the permission check nor the reachability check runs.
        if (col != null) {
            TabPlayerData data = col.getPlayer(sender.m_142081_());
            // A sender with no synced entry is treated as not allowed to travel.
            if (data == null || !data.isCanTravel()) {
                MasuTabMod.LOGGER.debug("Rejected TRAVEL from {} without permission",
                        sender.m_7755_().getString());
                return;
            }
            if (!col.isServerReachable(targetServer)) {
                MasuTabMod.LOGGER.debug("Rejected TRAVEL from {} to offline server {}",
                        sender.m_7755_().getString(), targetServer);
                sender.m_6352_(new TextComponent("Server '" + targetServer + "' is currently offline."), Util.f_137441_);
                return;
            }
        }

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The payload is the raw UTF-8 bytes of the name with no length prefix. Locale.ROOT keeps
        // the lowercasing independent of the server's default locale.
        buf.writeBytes(targetServer.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        sender.f_8906_.m_141995_(new ClientboundCustomPayloadPacket(TRAVEL_CHANNEL, buf));
    }
}
