// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (the host cannot be had here):
// the damage sources of a world.
package net.minecraft.world.damagesource;

public class DamageSources {

    private final DamageSource generic = new DamageSource("generic");

    public DamageSource m_269264_() {
        return generic;
    }
}
