// Stand-in for Minecraft's CommandSourceStack: who runs a command, with their op level; feedback
// is printed as "[feedback] text".
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final String textName;
    private final int permissionLevel;

    public CommandSourceStack(String textName, int permissionLevel) {
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    /** The source's name, e.g. the player's. */
    public String getTextName() {
        return textName;
    }

    /** hasPermission(int level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure(Component) */
    public void m_81352_(Component message) {
        System.out.println("[feedback] " + message.getString());
    }

    /** sendSuccess(Component, boolean allowLogging) */
    public void m_81354_(Component message, boolean allowLogging) {
        System.out.println("[feedback] " + message.getString());
    }
}
