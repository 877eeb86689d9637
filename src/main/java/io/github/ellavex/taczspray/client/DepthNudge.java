package io.github.ellavex.taczspray.client;

/** A small depth offset per cube, so coplanar layers of different cubes do not fight. */
public final class DepthNudge {

    private DepthNudge() {
    }

    /** The top four bits of a multiplicative hash of the cube index, scaled to a tiny offset. */
    public static float forCube(int cube) {
        // The >>> 28 keeps 0..15, so the offset runs from 0 to 15 × 0.00006 = 0.0009. Integer
        // overflow in the multiply is expected.
        return (cube * 0x9E3779B1 >>> 28) * 0.00006f;
    }
}
