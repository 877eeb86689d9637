package io.github.ellavex.taczspray.item;

import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TenPull;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The painting-item mechanic, can and remover alike: hold use with the gun in the other hand,
 * a mist sprays while the use lasts, and when it finishes the gun takes the paint.
 */
public abstract class PaintingItem extends Item {

    /** The channel: one and a half seconds of mist. */
    public static final int USE_TICKS = 30;

    /** Stack size of cans and removers. */
    public static final int STACK = 16;

    protected PaintingItem(Item.Properties properties) {
        // Every painting item stacks to STACK, whatever properties were passed in.
        super(properties.m_41487_(STACK));
    }

    /** Why the paint can't be applied, or null if it can. */
    @Nullable
    protected abstract Component refusal(Player player, ItemStack self, ItemStack gun);

    /** Write the mark; returns how many items the channel used. Server side. */
    protected abstract int apply(ServerPlayer player, ItemStack self, ItemStack gun);

    protected abstract SoundEvent sound();

    /** The mist particle's colour. */
    protected abstract int mistColour(Level level);

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.m_21120_(hand);
        // Passes in the off hand so that hand's item can act; the gun is expected to be there.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(self);
        ItemStack gun = player.m_21206_();
        if (FinishTables.gunId(gun) == null) {
            if (!level.f_46443_)
                player.m_5661_(Component.m_237115_("taczspray.message.gun_in_off_hand"), true);
            // Fails without starting the channel. The message is sent only on the server so it is
            // not shown twice.
            return InteractionResultHolder.m_19100_(self);
        }
        // An unresolved ten-pull blocks any further paint until the choice is made.
        Component no = TenPull.of(gun) != null
                ? Component.m_237115_("taczspray.message.pending")
                : refusal(player, self, gun);
        if (no != null) {
            if (!level.f_46443_)
                player.m_5661_(no, true);
            return InteractionResultHolder.m_19100_(self);
        }
        // Starts the USE_TICKS channel; nothing is applied until it completes.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(self);
    }

    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {
        if (level.f_46443_ && user instanceof Player player) {
            // the spray sound, every six ticks
            int elapsed = this.m_8105_(stack) - remaining;
            if (elapsed % 6 == 0)
                level.m_7785_(player.m_20185_(), player.m_20188_(), player.m_20189_(), sound(),
                        SoundSource.PLAYERS, 0.35F, 1.4F + level.f_46441_.m_188501_() * 0.3F, false);
            // the mist: in front of the eye, offset to the main-arm side and a little below
            Vec3 dir = player.m_20154_();
            // (-z, 0, x) is horizontal and points to the right of the look; the sign flips with
            // the main arm so the mist comes from the hand holding the item.
            Vec3 side = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_)
                    .m_82541_().m_82490_(player.m_5737_() == HumanoidArm.RIGHT ? 0.35 : -0.35);
            Vec3 from = player.m_146892_()
                    .m_82549_(dir.m_82490_(0.7)).m_82549_(side)
                    .m_82520_(0.0, -0.35, 0.0);
            int colour = mistColour(level);
            // Splits 0xRRGGBB into channels from 0 to 1; for 0xD8E4E8, red is 216/255, about 0.85.
            DustParticleOptions mist = new DustParticleOptions(new Vector3f(
                    ((colour >> 16) & 0xFF) / 255.0F, ((colour >> 8) & 0xFF) / 255.0F,
                    (colour & 0xFF) / 255.0F), 0.8F);
            for (int i = 0; i < 2; i++)
                level.m_7106_(mist,
                        from.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 0.25,
                        from.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 0.15,
                        from.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 0.25,
                        0.0, 0.0, 0.0);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // Everything is checked again at the end, because the off hand may have changed during the
        // 30 ticks.
        if (!level.f_46443_ && user instanceof ServerPlayer player) {
            ItemStack gun = player.m_21206_();
            Component no = FinishTables.gunId(gun) == null
                    ? Component.m_237115_("taczspray.message.gun_in_off_hand")
                    : TenPull.of(gun) != null
                    ? Component.m_237115_("taczspray.message.pending")
                    : refusal(player, stack, gun);
            if (no != null) {
                player.m_5661_(no, true);
                // The item is kept and the channel is simply wasted.
                return stack;
            }
            int used = apply(player, stack, gun);
            // Instant-build (creative) players are never charged, and a used count of 0 charges
            // nothing.
            if (!player.m_150110_().f_35937_)
                stack.m_41774_(used);
        }
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The key is the item's description id plus ".desc".
        tooltip.add(Component.m_237115_(this.m_5524_() + ".desc").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }
}
