// Stand-in for Minecraft's DefaultPlayerSkin: Steve or Alex, chosen by the UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    /** getDefaultSkin(UUID) */
    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 1
                ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
