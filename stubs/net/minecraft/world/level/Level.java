// Stand-in for Minecraft's Level: a world, known here by its dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    private ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    /** dimension() */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** Host: the player changed dimension. */
    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
