// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture (the host cannot be had
// here): a texture with a GL id handed out in order on first use; no GL behind it.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = -1;
    /** Stand-in: the pixels the software GuiGraphics blits, or null. */
    protected NativeImage pixels;

    public int m_117963_() {
        if (id == -1) {
            id = NEXT_ID.getAndIncrement();
        }
        return id;
    }

    public void m_117966_() {
        m_117963_();
    }

    public abstract void m_6704_(ResourceManager rm) throws IOException;

    public NativeImage image() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        id = -1;
    }
}
