// Stand-in for Minecraft's FormattedCharSequence: text ready to draw, with its style as § codes.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String formatted();
}
