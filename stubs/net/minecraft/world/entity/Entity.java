// Stand-in for Minecraft's Entity: only its UUID and name.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class Entity {
    private final UUID uuid;
    private final String name;

    public Entity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** getUUID() */
    public UUID m_142081_() {
        return uuid;
    }

    /** getName() */
    public Component m_7755_() {
        return new TextComponent(name);
    }
}
