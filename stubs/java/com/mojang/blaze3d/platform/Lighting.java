// Stand-in for Mojang's com.mojang.blaze3d.platform.Lighting (the host cannot be had here): no GL lighting to set.
package com.mojang.blaze3d.platform;

public final class Lighting {

    private Lighting() {
    }

    public static void m_84931_() {
    }
}
