// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SimpleTexture (the host cannot be had here):
// a texture read as a PNG from the resource manager at its location.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {

    protected final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void m_6704_(ResourceManager rm) throws IOException {
        Resource resource = rm.m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        NativeImage read;
        try (InputStream in = resource.m_215507_()) {
            read = NativeImage.m_85048_(NativeImage.Format.RGBA, in);
        }
        if (pixels != null) {
            pixels.close();
        }
        pixels = read;
        m_117966_();
    }
}
