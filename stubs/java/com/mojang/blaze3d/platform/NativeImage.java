// Stand-in for Mojang's com.mojang.blaze3d.platform.NativeImage (the host cannot be had here): an image held
// as ABGR ints (alpha in the high byte, red in the low byte), read and written as PNG through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {

    public enum Format { RGBA }

    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85048_(Format format, InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) {
            throw new IOException("Could not read the image: not a PNG");
        }
        NativeImage image = new NativeImage(format, read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.pixels[y * image.width + x] = swap(read.getRGB(x, y));
            }
        }
        return image;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels()[at(x, y)];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels()[at(x, y)] = abgr;
    }

    /** Nothing to upload to without GL; only checks the image is still open. */
    public void m_85013_(int mipLevel, int xOffset, int yOffset, int skipPixels, int skipRows, int width,
            int height, boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
        pixels();
        if (autoClose) {
            close();
        }
    }

    /** Stand-in: writes the image as a PNG (Screenshot uses it). */
    public void writeToFile(File file) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] p = pixels();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.setRGB(x, y, swap(p[y * width + x]));
            }
        }
        if (!ImageIO.write(out, "png", file)) {
            throw new IOException("No PNG writer");
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    private int at(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** ARGB to ABGR and back: red and blue change places. */
    private static int swap(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }
}
