// Stand-in for Minecraft's MinecraftServer: dedicated or integrated, its world folder, commands
// and players.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final boolean dedicated;
    private final Path worldDir;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(boolean dedicated, Path worldDir) {
        this.dedicated = dedicated;
        this.worldDir = worldDir;
    }

    /** isDedicatedServer() */
    public boolean m_6982_() {
        // Here a flag fixed at construction; in Minecraft this method is abstract and each server
        // subclass answers it.
        return dedicated;
    }

    /** getWorldPath(LevelResource) */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** getCommands() */
    public Commands m_129892_() {
        return commands;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }
}
