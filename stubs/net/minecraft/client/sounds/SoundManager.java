// Stand-in for Minecraft's SoundManager: playing a sound prints a line.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** play(SoundInstance) */
    public void m_120367_(SoundInstance sound) {
        System.out.println("[sound] " + sound);
    }
}
