// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants (the host cannot be had here): the key codes used.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public static final int KEY_SPACE = 32;

    private InputConstants() {
    }
}
