// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (the host cannot be had here): a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
