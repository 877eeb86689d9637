// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (the host cannot be had here):
// the packed overlay value for no overlay (u 0, v 10).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {

    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
