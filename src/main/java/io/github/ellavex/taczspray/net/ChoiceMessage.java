/*
 * Carries a gun stack, a pull's nonce and its finishes, and a fresh flag. The finishes are written
 * with RevealMessage's layout, and decode rebuilds the TenPull from the nonce and the finishes.
 */
package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TenPull;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * Offers the ten finishes of a pull for the gun to choose from.
 */
public record ChoiceMessage(ItemStack gun, TenPull pull, boolean fresh) {

    public ChoiceMessage {
        gun = gun.m_41777_();
    }

    void encode(FriendlyByteBuf buf) {
        buf.m_130055_(gun);
        buf.writeLong(pull.nonce());
        // No count is written, because decode reads exactly TenPull.SIZE finishes. A pull holding
        // any other number would leave fresh misread.
        pull.finishes().forEach(f -> RevealMessage.writeFinish(buf, f));
        buf.writeBoolean(fresh);
    }

    static ChoiceMessage decode(FriendlyByteBuf buf) {
        ItemStack gun = buf.m_130267_();
        long nonce = buf.readLong();
        List<Finish> finishes = new ArrayList<>(TenPull.SIZE);
        for (int i = 0; i < TenPull.SIZE; i++) {
            finishes.add(RevealMessage.readFinish(buf));
        }
        return new ChoiceMessage(gun, new TenPull(nonce, finishes), buf.readBoolean());
    }
}
