// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (the host cannot be had here): there is no
// sound device, so nothing is played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {

    public void m_120367_(SoundInstance sound) {
    }
}
