package io.github.ellavex.taczspray.item;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.net.ChoiceMessage;
import io.github.ellavex.taczspray.net.Network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The moment of choice: one offered finish confirmed, the pull resolved. */
public final class TenPullChoices {

    private TenPullChoices() {
    }

    /**
     * Writes the chosen finish to the inventory stack whose pending pull carries {@code nonce},
     * wherever in the inventory it now is, and clears the pull.
     */
    public static void choose(ServerPlayer player, long nonce, int index) {
        // The pull is found by nonce, not by slot, since the gun may have moved since the offer.
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            TenPull pull = TenPull.of(stack);
            if (pull != null && pull.nonce() == nonce) {
                // An out-of-range index changes nothing, and the pull can still be answered or
                // reopened.
                if (index < 0 || index >= pull.finishes().size())
                    return; // not one of the offered finishes: the pull stays pending
                Finish chosen = pull.finishes().get(index);
                // The finish is written first, then the pull dropped; only the first stack
                // carrying this nonce is touched.
                chosen.writeTo(stack);
                TenPull.remove(stack);
                inventory.m_6596_(); // the stack was changed in place
                return;
            }
        }
        // No stack carries the nonce: the gun has left the inventory or the pull was already
        // resolved.
        player.m_5661_(Component.m_237115_("taczspray.message.choice_gone"), true);
    }

    /**
     * Resends the choice for a pending pull on a weapon in either hand, main hand first.
     */
    public static int reopen(ServerPlayer player) {
        // values() orders the main hand before the off hand.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            TenPull pull = TenPull.of(stack);
            if (pull != null) {
                Network.sendTo(player,
                        new ChoiceMessage(stack, pull, false));
                // 1 and 0 are the command result; false below sends the message to chat rather
                // than the action bar.
                return 1;
            }
        }
        player.m_5661_(Component.m_237115_("taczspray.command.no_pending"), false);
        return 0;
    }
}
