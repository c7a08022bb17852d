// Host stand-in: plain stand-ins for the commands other mods give the server (msg, tpa, party
// invite, trade, shop, travel); each prints what it was asked.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

final class ServerCommands {
    static final Set<String> ALL = Set.of("msg", "tpa", "party", "trade", "shop", "travel");

    private ServerCommands() {
    }

    /** Registers the named ones of ALL. */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Set<String> names) {
        if (names.contains("msg")) {
            dispatcher.register(Commands.m_82127_("msg").then(target("targets")
                    .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                            .executes(ServerCommands::ran))));
        }
        if (names.contains("party")) {
            dispatcher.register(Commands.m_82127_("party").then(Commands.m_82127_("invite")
                    .then(target("target").executes(ServerCommands::ran))));
        }
        for (String name : new String[] {"tpa", "trade", "shop", "travel"}) {
            if (names.contains(name)) {
                dispatcher.register(Commands.m_82127_(name)
                        .then(target(name.equals("travel") ? "server" : "target").executes(ServerCommands::ran)));
            }
        }
    }

    /**
     * Targets are plain words here, not the entity selectors vanilla msg takes, so no player
     * lookup or check runs.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> target(String name) {
        return Commands.m_82129_(name, StringArgumentType.word());
    }

    private static int ran(CommandContext<CommandSourceStack> context) {
        System.out.println("[command] " + context.getSource().getTextName() + " ran: " + context.getInput());
        return 1;
    }
}
