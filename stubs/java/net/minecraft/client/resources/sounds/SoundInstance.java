// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (the host cannot be had here):
// a sound to play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
