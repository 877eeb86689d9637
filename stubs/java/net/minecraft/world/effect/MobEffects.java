// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (the host cannot be had here): the effects the mod uses.
package net.minecraft.world.effect;

public final class MobEffects {

    public static final MobEffect f_19611_ = new MobEffect();

    private MobEffects() {
    }
}
