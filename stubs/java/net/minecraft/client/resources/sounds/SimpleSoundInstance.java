// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (the host cannot be had
// here): a sound event with its pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {

    private final SoundEvent sound;
    private final float pitch;
    private final float volume;

    public SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
        this.sound = sound;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }

    @Override
    public String toString() {
        return sound + " pitch " + pitch + " volume " + volume;
    }
}
