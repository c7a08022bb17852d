// Stand-in for Minecraft's SimpleSoundInstance: a sound to play once.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float pitch;

    private SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /** forUI(SoundEvent, pitch) */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        // Minecraft's forUI also fixes the volume and plays the sound non-positionally; this stub
        // keeps neither.
        return new SimpleSoundInstance(sound, pitch);
    }

    @Override
    public String toString() {
        return sound + " pitch " + pitch;
    }
}
