// Stand-in for Minecraft's Commands: the server's command dispatcher and running a command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.TextComponent;

import org.apache.logging.log4j.LogManager;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal(String) */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument(String, ArgumentType) */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performCommand(source, command): runs a command line (a leading '/' is dropped); 0 on failure. */
    public int m_82117_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(new TextComponent(e.getMessage()));
            // Where: up to ten characters before the error, then a marker.
            int at = Math.min(e.getCursor(), e.getInput().length());
            source.m_81352_(new TextComponent((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at)
                    + "<--[HERE]"));
        } catch (RuntimeException e) {
            LogManager.getLogger("Commands").error("Command exception: /{}", line, e);
            source.m_81352_(new TextComponent("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** getDispatcher() */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }
}
