// Stand-in for Minecraft's ResourceManager: assets are looked up on the class path
// (assets/<namespace>/<path>), so the mod's own resources exist and other mods' do not.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** hasResource(ResourceLocation) */
    public boolean m_7165_(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        return ResourceManager.class.getClassLoader().getResource(path) != null;
    }
}
