// Stand-in for Minecraft's PlayerList: the players online on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer(UUID): the online player, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_142081_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayers(): the live list; the host adds and removes players on it. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
