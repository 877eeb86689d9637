// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (the host cannot be had here): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    public static final SoundEvent f_11778_ = of("item.bucket.empty");
    public static final SoundEvent f_11934_ = of("entity.firework_rocket.twinkle");
    public static final SoundEvent f_11937_ = of("block.fire.extinguish");
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(of("block.note_block.hat"));
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(of("ui.button.click"));
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");

    private SoundEvents() {
    }

    /**
     * Builds an unregistered event, whereas Minecraft's SoundEvents registers each one in the
     * sound event registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(ResourceLocation.m_214293_("minecraft", path));
    }
}
