// Stand-in for Minecraft's SharedSuggestionProvider: the source type of the client's command tree.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
