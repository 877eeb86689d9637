package io.github.ellavex.taczspray;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Ten finishes rolled onto one gun, kept in the gun's tag.
 */
public record TenPull(long nonce, List<Finish> finishes) {

    public static final int SIZE = 10;

    /**
     * Copied so the caller's list cannot change the set; List.copyOf also rejects null finishes.
     */
    public TenPull {
        finishes = List.copyOf(finishes);
        if (finishes.size() != SIZE)
            throw new IllegalArgumentException("a ten-pull has " + SIZE + " finishes");
    }

    public static final String TAG = "TaczSprayTenPull";
    private static final int VERSION = 1;

    /** The ten pull on a gun, or null: none, another version, or broken data. */
    @Nullable
    public static TenPull of(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        // 10: the compound tag type
        return tag != null && tag.m_128425_(TAG, 10) ? fromTag(tag.m_128469_(TAG)) : null;
    }

    public void writeTo(ItemStack gun) { gun.m_41784_().m_128365_(TAG, toTag()); }

    @Nullable
    static TenPull fromTag(CompoundTag t) {
        // Data of another version reads as no ten pull, not as an error.
        if (t.m_128451_("v") != VERSION) return null;
        List<Finish> finishes = new ArrayList<>();
        var list = t.m_128437_("finishes", 10);
        for (int i = 0; i < list.size(); i++) {
            Finish f = Finish.fromTag(list.m_128728_(i));
            if (f == null) return null;                  // one bad slot voids the set, not just a part
            finishes.add(f);
        }
        // Checked here so the wrong number of finishes gives null instead of the constructor's
        // exception.
        return finishes.size() == SIZE ? new TenPull(t.m_128454_("nonce"), finishes) : null;
    }

    CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("v", VERSION);
        t.m_128356_("nonce", nonce);
        var list = new ListTag();
        // The list keeps the finishes in their slot order.
        finishes.forEach(f -> list.add(f.toTag()));
        t.m_128365_("finishes", list);
        return t;
    }

    public static void remove(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        // A gun with no tag has no ten pull to remove.
        if (tag != null) tag.m_128473_(TAG);
    }
}
