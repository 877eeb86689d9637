package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.TenPull;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Names the position of the chosen finish among the ten of the pull with the
 * given nonce.
 */
public record ChooseMessage(long nonce, int index) {

    void encode(FriendlyByteBuf buf) {
        buf.writeLong(nonce);
        buf.m_130130_(index);
    }

    static ChooseMessage decode(FriendlyByteBuf buf) {
        long nonce = buf.readLong();
        int index = buf.m_130242_();
        // Only positions 0 to 9 of the ten are accepted. Whether the nonce matches a pull is not
        // checked here.
        if (index < 0 || index >= TenPull.SIZE) {
            throw new IllegalArgumentException("bad pick " + index);
        }
        return new ChooseMessage(nonce, index);
    }
}
