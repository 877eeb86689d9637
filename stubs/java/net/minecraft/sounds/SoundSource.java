// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (the host cannot be had here): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
