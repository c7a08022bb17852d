// Stand-in for Minecraft's Options: the few settings and key mappings the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** keyPlayerList */
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
    /** hideGui */
    public boolean f_92062_;
    /** chatLinks */
    public boolean f_92039_ = true;
    /** chatLinksPrompt */
    public boolean f_92040_ = true;
    /** keyMappings: what the Controls screen lists and rebinds. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92099_));
}
