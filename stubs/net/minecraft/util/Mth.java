// Stand-in for Minecraft's Mth: the two math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** lerp(delta, start, end) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** clamp(value, min, max) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
