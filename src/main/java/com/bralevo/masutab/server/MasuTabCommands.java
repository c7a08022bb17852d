/*
 * Registers a command tree under masutab whose two leaves both lead into setFakeRoster. The off
 * literal passes 0, and the count argument passes a value bounded from 1 to
 * FakeRoster.MAXIMUM_SIZE, so 0 is reserved for switching the fake roster off. The command result
 * is the count that was applied.
 */
package com.bralevo.masutab.server;

import com.bralevo.masutab.MasuTabMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;

/**
 * Owner-only commands for the server mod (permission level 4).
 *
 * <p>{@code /masutab debug fakeroster <count>} fills the roster with invented
 * players; {@code /masutab debug fakeroster off} turns that off again.</p>
 */
public final class MasuTabCommands {

    /** Server-owner permission level. */
    private static final int OWNER_PERMISSION_LEVEL = 4;

    private MasuTabCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requirement is set on the root literal, so it covers every subcommand beneath it and
        // a source that fails it never reaches setFakeRoster.
        dispatcher.register(Commands.m_82127_("masutab")
            .requires(source -> source.m_6761_(OWNER_PERMISSION_LEVEL))
            .then(Commands.m_82127_("debug")
                .then(Commands.m_82127_("fakeroster")
                    .then(Commands.m_82127_("off")
                        .executes(context -> setFakeRoster(context, 0)))
                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, FakeRoster.MAXIMUM_SIZE))
                        .executes(context -> setFakeRoster(
                            context, IntegerArgumentType.getInteger(context, "count"))))))
        );
    }

    private static int setFakeRoster(CommandContext<CommandSourceStack> context, int count) {
        TabDataBroadcaster broadcaster = MasuTabMod.getBroadcaster();
        // Without a broadcaster, nothing is changed and the command reports 0, the same result as
        // off.
        if (broadcaster == null) {
            // The broadcaster only exists when the server side is running.
            context.getSource().m_81352_(new TextComponent(
                "MasuTab's server side runs only on a dedicated server"));
            return 0;
        }

        broadcaster.setFakeRoster(count);

        // For example, count 5 produces "Fake roster: 5 invented players", and count 0 produces
        // "Fake roster off".
        String message = count == 0
            ? "Fake roster off"
            : "Fake roster: " + count + " invented players";
        context.getSource().m_81354_(new TextComponent("[MasuTab] " + message), true);
        // The command result equals the requested count, so off returns 0 and a count of 12
        // returns 12.
        return count;
    }
}
