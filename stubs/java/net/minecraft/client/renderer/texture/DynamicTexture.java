// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture (the host cannot be had here):
// a texture owning a NativeImage; it takes its GL id at once, as the host uploads at once.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.server.packs.resources.ResourceManager;

public class DynamicTexture extends AbstractTexture {


    public DynamicTexture(NativeImage image) {
        this.pixels = image;
        m_117966_();
    }

    @Override
    public void m_6704_(ResourceManager rm) {
    }

    public NativeImage m_117991_() {
        return pixels;
    }
}
