// Stand-in for Minecraft's PlayerInfo: a tab list entry, with its (blank) loaded skin.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID id;

    public PlayerInfo(UUID id) {
        this.id = id;
    }

    /** getSkinLocation() */
    public ResourceLocation m_105337_() {
        return new ResourceLocation("minecraft", "skins/tablist/" + id);
    }
}
