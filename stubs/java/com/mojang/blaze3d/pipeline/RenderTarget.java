// Stand-in for Mojang's com.mojang.blaze3d.pipeline.RenderTarget (the host cannot be had here): a framebuffer
// that is a plain image the software GuiGraphics paints on.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;

public class RenderTarget {

    private final NativeImage image;

    public RenderTarget(int width, int height) {
        this.image = new NativeImage(width, height, true);
    }

    /** Stand-in: the target's pixels. */
    public NativeImage image() {
        return image;
    }
}
