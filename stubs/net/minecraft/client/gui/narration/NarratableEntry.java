// Stand-in for Minecraft's NarratableEntry: a screen element the narrator can read (nothing narrates here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
