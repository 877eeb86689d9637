// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (the host cannot be had here): a status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
