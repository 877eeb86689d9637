package io.github.ellavex.taczspray.item;

import io.github.ellavex.taczspray.Series;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * What a can - or a case - has been filled to paint: nothing (a plain can), a series, or a
 * single look. One record, one tag, and the tooltip and the draw both read it; the one-of
 * rule is the record's own.
 */
public record CanLabel(@Nullable String series, @Nullable String look) {

    /**
     * Key of the entry inside the stack's tag; writeTo and of must agree on it and on the field
     * names "series" and "look".
     */
    public static final String TAG = "TaczSprayCan";

    /** A default can, holding whatever the table allows. */
    public static final CanLabel PLAIN = new CanLabel(null, null);

    /** A can of one series. */
    public static CanLabel ofSeries(String id) {
        return new CanLabel(id, null);
    }

    /** A can of one look. */
    public static CanLabel ofLook(String look) {
        return new CanLabel(null, look);
    }

    /**
     * Both null is allowed and means PLAIN. Both set, or an id that fails Series.ID, throws, and
     * of() turns that into an unreadable label.
     */
    public CanLabel {
        if (series != null && look != null)
            throw new IllegalArgumentException("a can is of a series or of one finish, not both");
        if ((series != null && !Series.ID.matcher(series).matches())
                || (look != null && !Series.ID.matcher(look).matches()))
            throw new IllegalArgumentException("lower-case letters, digits and _ only");
    }

    /** The label stamped on {@code can}: {@link #PLAIN} when there is none, empty when it is unreadable. */
    public static Optional<CanLabel> of(ItemStack can) {
        CompoundTag tag = can.m_41783_();
        // No entry at all reads as a plain can, which is not the same as an entry that is present
        // but empty.
        if (tag == null || !tag.m_128441_(TAG))
            return Optional.of(PLAIN); // a stack straight from the creative tab
        // 10 is the NBT compound type; any other type under the key makes the label unreadable.
        if (!tag.m_128425_(TAG, 10))
            return Optional.empty(); // ours but unreadable
        CompoundTag canTag = tag.m_128469_(TAG);
        try {
            // A field that is not a string (type 8) counts as absent.
            return Optional.of(new CanLabel(
                    canTag.m_128425_("series", 8) ? canTag.m_128461_("series") : null,
                    canTag.m_128425_("look", 8) ? canTag.m_128461_("look") : null))
                    // an entry with neither field is corrupt
                    .filter(l -> l.series() != null || l.look() != null);
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /** Stamp this label on {@code can}; {@link #PLAIN} clears it back to a blank can. */
    public void writeTo(ItemStack can) {
        // Clearing only removes the key and creates no tag on a stack that has none.
        if (series == null && look == null) {
            CompoundTag tag = can.m_41783_();
            if (tag != null)
                tag.m_128473_(TAG);
            return;
        }
        // A fresh compound replaces the whole entry, so no field from an earlier label survives.
        CompoundTag canTag = new CompoundTag();
        if (series != null)
            canTag.m_128359_("series", series);
        if (look != null)
            canTag.m_128359_("look", look);
        can.m_41784_().m_128365_(TAG, canTag);
    }
}
