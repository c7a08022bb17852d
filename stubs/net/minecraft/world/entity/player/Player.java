// Stand-in for Minecraft's Player (the server's and the client's player entities).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    public Player(UUID uuid, String name) {
        super(uuid, name);
    }
}
