/*
 * Strips the finish from the gun in the off hand. PaintingItem runs the hold-to-spray channel and,
 * when it ends on the server, calls refusal and then apply. Refusal blocks the spray when the gun
 * has no finish, so a remover is never used up on a bare gun.
 */
package io.github.ellavex.taczspray.item;

import io.github.ellavex.taczspray.Finish;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lifts whatever the gun wears back to stock, in one spray.
 */
public final class PaintRemoverItem extends PaintingItem {

    public PaintRemoverItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    protected Component refusal(Player player, ItemStack self, ItemStack gun) {
        return Finish.of(gun) == null ? Component.m_237115_("taczspray.message.no_paint") : null;
    }

    @Override
    protected int apply(ServerPlayer player, ItemStack self, ItemStack gun) {
        // The gun stack is edited in place, so the inventory is marked changed; returning 1 has
        // PaintingItem shrink the remover stack by one.
        Finish.remove(gun);
        player.m_150109_().m_6596_();
        player.m_5661_(Component.m_237115_("taczspray.message.removed"), true);
        return 1;
    }

    @Override
    protected SoundEvent sound() {
        return SoundEvents.f_11778_;
    }

    @Override
    protected int mistColour(Level level) {
        return 0xD8E4E8; // off-white
    }
}
