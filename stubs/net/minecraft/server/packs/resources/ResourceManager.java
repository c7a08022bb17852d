// Stand-in for Minecraft's ResourceManager: whether a resource exists.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** hasResource(ResourceLocation) */
    boolean m_7165_(ResourceLocation location);
}
