/*
 * Tests the mod's NBT on stacks of a bare item. Finish and TenPull survive a write and read, and
 * CanLabel does too. Remove and clear leave other keys alone. Wrong types, versions, ranges,
 * counts or names read as none: null for Finish and TenPull, and an empty Optional for CanLabel.
 * stack() and with() build hand-made tags for these cases.
 */
package io.github.ellavex.taczspray;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.item.CanLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The mod's NBT on stacks: a gun's Finish and TenPull, a can's CanLabel. */
class TagsTest {

    static final Item ITEM = new Item(new Item.Properties());

    /**
     * Stores a CompoundTag as a compound and a String as a string. Any other value leaves the
     * stack without a tag.
     */
    static ItemStack stack(String key, Object value) {
        ItemStack s = new ItemStack(ITEM);
        if (value instanceof CompoundTag t) s.m_41784_().m_128365_(key, t);
        else if (value instanceof String v) s.m_41784_().m_128359_(key, v);
        return s;
    }

    static Finish finish(int i) {
        // Two fields cycle through 1..5 by i % 5, while the id, look, wear and the last two
        // numbers all follow i, so each i gives a different finish.
        return new Finish("ak47_f" + i, "look" + i, 1 + i % 5, 1 + i % 5, i / 10.0, 100 + i, 1000 - i);
    }

    static CompoundTag with(CompoundTag t, String key, Object value) {
        // Any value that is neither an Integer nor a String fails the cast.
        if (value instanceof Integer i) t.m_128405_(key, i);
        else t.m_128359_(key, (String) value);
        return t;
    }

    @Test
    void finishRoundTripAndRemove() {
        ItemStack gun = new ItemStack(ITEM);
        // Removing from an untagged stack does not create a tag.
        Finish.remove(gun);
        assertNull(gun.m_41783_());
        assertNull(Finish.of(gun));
        gun.m_41784_().m_128359_("other", "kept");
        finish(7).writeTo(gun);
        assertEquals(finish(7), Finish.of(gun));
        Finish.remove(gun);
        assertNull(Finish.of(gun));
        // Writing and removing the finish left the unrelated key in place.
        assertEquals("kept", gun.m_41783_().m_128461_("other"));
    }

    @Test
    void aCorruptOrForeignFinishReadsAsNone() {
        // A string where a compound belongs reads as no finish, as do version 2, grade 6 and an id
        // with uppercase and a dash below.
        assertNull(Finish.of(stack(Finish.TAG, "ak47_f1")));
        assertNull(Finish.of(stack(Finish.TAG, with(finish(1).toTag(), "v", 2))));
        assertNull(Finish.of(stack(Finish.TAG, with(finish(1).toTag(), "grade", 6))));
        assertNull(Finish.of(stack(Finish.TAG, with(finish(1).toTag(), "id", "AK-47"))));
    }

    static TenPull pull() {
        List<Finish> ten = new ArrayList<>();
        for (int i = 0; i < TenPull.SIZE; i++) ten.add(finish(i));
        return new TenPull(Long.MAX_VALUE - 5, ten);
    }

    @Test
    void aCorruptOrForeignTenPullReadsAsNone() {
        assertNull(TenPull.of(stack(TenPull.TAG, "x")));
        assertNull(TenPull.fromTag(with(pull().toTag(), "v", 2)));
        CompoundTag badSlot = pull().toTag();
        // List type 10 is NBT's compound. Slot 4's grade of 0 is out of range, so the whole pull
        // reads as none.
        badSlot.m_128437_("finishes", 10).m_128728_(4).m_128405_("grade", 0);
        assertNull(TenPull.fromTag(badSlot));
        CompoundTag nine = pull().toTag();
        // Dropping one finish makes the list one short of SIZE.
        nine.m_128437_("finishes", 10).remove(9);
        assertNull(TenPull.fromTag(nine));
    }

    @Test
    void canLabelRoundTripAndClear() {
        ItemStack can = new ItemStack(ITEM);
        // A can with no tag reads as PLAIN.
        assertEquals(Optional.of(CanLabel.PLAIN), CanLabel.of(can));
        CanLabel.PLAIN.writeTo(can);
        // Writing PLAIN to an untagged can adds no tag.
        assertNull(can.m_41783_());
        CanLabel.ofSeries("metal").writeTo(can);
        assertEquals(Optional.of(CanLabel.ofSeries("metal")), CanLabel.of(can));
        CanLabel.ofLook("gold").writeTo(can);
        assertEquals(Optional.of(CanLabel.ofLook("gold")), CanLabel.of(can));
        CanLabel.PLAIN.writeTo(can);
        assertEquals(Optional.of(CanLabel.PLAIN), CanLabel.of(can));
        // Clearing removes only the label key and leaves the stack's tag in place.
        assertFalse(can.m_41783_().m_128441_(CanLabel.TAG));
    }

    @Test
    void anUnreadableCanLabelIsEmpty() {
        // An empty label, one with both series and look, and a series name with uppercase and "!"
        // each read as empty.
        assertEquals(Optional.empty(), CanLabel.of(stack(CanLabel.TAG, new CompoundTag())));
        assertEquals(Optional.empty(), CanLabel.of(stack(CanLabel.TAG, with(with(new CompoundTag(), "series", "metal"), "look", "gold"))));
        assertEquals(Optional.empty(), CanLabel.of(stack(CanLabel.TAG, with(new CompoundTag(), "series", "Metal!"))));
        // A field that is not a string counts as absent.
        assertEquals(Optional.of(CanLabel.ofLook("gold")),
                CanLabel.of(stack(CanLabel.TAG, with(with(new CompoundTag(), "series", 3), "look", "gold"))));
    }
}
