package com.bralevo.masutab.util;

import java.util.List;
import java.util.Set;

/**
 * The commands behind each player action, shared by the client's menu and the server's
 * {@code ActionHandler}. Each kind lists its variants in preference order; the first one
 * the server has wins.
 */
public final class ActionCommands {

    /**
     * One command that performs an action, run as {@code /<commandPath> <name>}.
     *
     * @param commandPath one literal, or two separated by a space ("party invite")
     * @param label the menu entry's text
     * @param needsSameServer whether the target must be on the sender's server
     * @param needsShop whether the target must own a shop (the playershops:shop tag)
     */
    public record Variant(String commandPath, String label, boolean needsSameServer, boolean needsShop) {}

    /** Private message; works across servers. */
    public static final List<Variant> MESSAGE = List.of(
            new Variant("msg", "Message", false, false));

    public static final List<Variant> TELEPORT = List.of(
            new Variant("tpa", "Teleport request", true, false));

    public static final List<Variant> PARTY = List.of(
            new Variant("party invite", "Party invite", true, false));

    /** A direct trade first, else a visit to the target's shop. */
    public static final List<Variant> TRADE = List.of(
            new Variant("trade", "Trade", true, false),
            new Variant("shop", "Visit shop", true, true));

    private ActionCommands() {
    }

    /** The first variant whose command path is registered, or null when none is. */
    public static Variant firstAvailable(List<Variant> variants, Set<String> commandPaths) {
        for (Variant variant : variants) {
            if (commandPaths.contains(variant.commandPath())) {
                return variant;
            }
        }
        return null;
    }
}
