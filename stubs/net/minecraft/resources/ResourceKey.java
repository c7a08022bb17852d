// Stand-in for Minecraft's ResourceKey: a typed registry key (here only dimensions).
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /** create(DIMENSION_REGISTRY, location) */
    public static <T> ResourceKey<T> of(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    /** location() */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[minecraft:dimension / " + location + "]";
    }
}
