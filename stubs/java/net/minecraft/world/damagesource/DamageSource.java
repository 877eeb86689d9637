// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (the host cannot be had here): a kind of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
