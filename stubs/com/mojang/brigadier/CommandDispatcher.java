// Stand-in for Brigadier's CommandDispatcher: the command tree; parses a line word by word and
// runs the command it ends on, or throws a CommandSyntaxException saying what went wrong.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    /**
     * Brigadier's own message here is just "Unknown command"; this wording is Minecraft's.
     */
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line (no leading '/') and runs its command; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source, input);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space after the previous node
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            // Commits to the first child that parses at this level. Brigadier instead parses every
            // candidate's whole subtree and keeps the best result, so a line this stub rejects may
            // still parse there.
            for (CommandNode<S> child : candidates(node, reader)) {
                reader.setCursor(start);
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    child.parse(reader, context);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(
                                "Expected whitespace to end one argument, but found trailing data", reader);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                }
            }
            if (next == null) {
                reader.setCursor(start);
                if (errors.size() == 1) {
                    throw errors.get(0);
                }
                throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : "Incorrect argument for command",
                        reader);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, reader);
        }
        return node.getCommand().run(context);
    }

    /** The literal child named by the next word if there is one, else the argument children. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader) {
        int start = reader.getCursor();
        String word = reader.readWord();
        reader.setCursor(start);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().equals(word)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
