package io.github.ellavex.taczspray;

import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * What a gun was sprayed with, stored as a TaczSpray tag on the gun.
 *
 * @param grade     1 to 5
 * @param band      1 to 5, the wear band
 * @param wear      0 to 1
 */
public record Finish(String id, String look, int grade, int band,
                     double wear, int patternNo, int wearNo) {

    public static final String TAG = "TaczSprayFinish";

    public static final int GRADES = 5;

    public static final int BANDS = 5;
    /**
     * These are the upper ends of bands 1 to 5, least wear first.
     */
    private static final double[] BAND_UPPERS = {0.07, 0.15, 0.38, 0.45, 1.0};

    /** A copy of the default upper ends of the wear bands, least first. */
    public static double[] defaultBandUppers() { return BAND_UPPERS.clone(); }

    /** Five rising upper ends, each above 0 and the last exactly 1. */
    public static boolean validBandUppers(double[] uppers) {
        // The length is checked first so that uppers[BANDS - 1] cannot go out of bounds.
        if (uppers.length != BANDS || uppers[BANDS - 1] != 1) return false;
        double last = 0;
        for (double u : uppers) {
            // The tests are negated so that NaN fails. Ties fail too, so {0.1, 0.1, ...} is
            // refused.
            if (!(u > last) || !(u <= 1)) return false;
            last = u;
        }
        return true;
    }

    static final int VERSION = 1;
    /**
     * This is wide enough for a custom look id, which is at most 47 characters.
     */
    static final Pattern NAME = Pattern.compile("[a-z0-9_]{1,64}");

    public Finish {
        if (!NAME.matcher(id).matches() || !NAME.matcher(look).matches()) {
            throw new IllegalArgumentException("bad finish " + id + " / " + look);
        }
        if (wear < 0 || wear > 1 || grade < 1 || grade > GRADES || band < 1 || band > BANDS) {
            throw new IllegalArgumentException("finish " + id + " out of range");
        }
    }

    @Nullable
    public static Finish of(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        // Only a compound (type 10) under the key can be a finish.
        return tag != null && tag.m_128425_(TAG, 10) ? fromTag(tag.m_128469_(TAG)) : null;
    }

    @Nullable
    public static Finish fromTag(CompoundTag t) {
        // A tag of another version reads as no finish instead of throwing.
        if (t.m_128451_("v") != VERSION) return null;
        // The constructor's range checks are what turn a bad tag into null below.
        try {
            return new Finish(t.m_128461_("id"), t.m_128461_("look"),
                t.m_128451_("grade"), t.m_128451_("band"),
                t.m_128459_("wear"), t.m_128451_("pattern_no"), t.m_128451_("wear_no"));
        } catch (IllegalArgumentException e) {
            return null;  // a malformed or out-of-range tag
        }
    }

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("v", VERSION);
        t.m_128359_("id", id);
        t.m_128359_("look", look);
        t.m_128405_("grade", grade);
        t.m_128405_("band", band);
        t.m_128347_("wear", wear);
        t.m_128405_("pattern_no", patternNo);
        t.m_128405_("wear_no", wearNo);
        return t;
    }

    public void writeTo(ItemStack gun) {
        gun.m_41784_().m_128365_(TAG, toTag());
    }

    /**
     * A gun with no tag at all is left untouched.
     */
    public static void remove(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        if (tag != null) tag.m_128473_(TAG);
    }
}
