package io.github.ellavex.taczspray.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A finished gun texture that remembers the texture it was made from, its painted cells and the
 * paint's material, so that the matching labPBR specular and normal maps can be derived.
 */
public final class FinishTexture extends DynamicTexture {

    /** The texture this one was made from. */
    private final ResourceLocation original;
    /** The painted cells of the texture. */
    private final BitSet paint;
    /** What the paint reads as in the specular map. */
    private final Material material;

    /** What the paint reads as: its smoothness and whether it is a metal. */
    public record Material(double smoothness, boolean metal) {

        public static final Material PAINT = new Material(0.35, false);

        /** labPBR green value for a non-metal. */
        static final int DIELECTRIC_F0 = 10;

        /** labPBR green value for a metal that takes its colour from the albedo. */
        static final int ALBEDO_METAL = 255;

        public Material {
            // The negated test also rejects NaN.
            if (!(smoothness >= 0 && smoothness <= 1)) {
                throw new IllegalArgumentException("smoothness " + smoothness);
            }
        }

        /** The labPBR specular pixel: smoothness in red, reflectance or metal in green. */
        int labPbr() {
            // PAINT gives 0.35 × 255 = 89.25, rounded to 89.
            int r = (int) Math.round(smoothness * 255);
            int g = metal ? ALBEDO_METAL : DIELECTRIC_F0;
            // For a non-metal at 0.35 this is 0xFF590A00: opaque, red 0x59, green 0x0A, blue 0.
            return 0xFF000000 | r << 16 | g << 8;
        }
    }

    FinishTexture(NativeImage image, ResourceLocation original, BitSet paint, Material material) {
        super(image);
        this.original = original;
        this.paint = paint;
        this.material = material;
    }

    /**
     * The original's {@code _s} map scaled to this texture, with the painted cells set to what the
     * paint reads as. Null when the original has no {@code _s} map or this texture has no pixels.
     */
    @Nullable
    public NativeImage specular(ResourceManager resources) throws IOException {
        Optional<Resource> source = resources.m_213713_(suffixed(original, "_s"));
        NativeImage own = m_117991_();
        // These are the two null cases named above. Nothing is opened before this check.
        if (source.isEmpty() || own == null) return null;
        int width = own.m_84982_();
        int height = own.m_85084_();
        // The loaded source is closed here. The returned out image stays open and belongs to the
        // caller.
        try (InputStream in = source.get().m_215507_();
             NativeImage loaded = NativeImage.m_85048_(NativeImage.Format.RGBA, in)) {
            int[] pixels = specular(argb(loaded), loaded.m_84982_(), loaded.m_85084_(),
                    width, height, paint, material);
            NativeImage out = new NativeImage(width, height, false);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    out.m_84988_(x, y, abgr(pixels[y * width + x]));
                }
            }
            return out;
        }
    }

    /** The original's {@code _n} map, if the resources have one. */
    @Nullable
    public ResourceLocation normal(ResourceManager resources) {
        ResourceLocation normal = suffixed(original, "_n");
        // Returns null rather than a location that does not resolve.
        return resources.m_213713_(normal).isPresent() ? normal : null;
    }

    /** {@code near_map_1024x1024.png} -> {@code near_map_1024x1024_s.png}. */
    static ResourceLocation suffixed(ResourceLocation texture, String suffix) {
        String path = texture.m_135815_();
        // Without ".png" the suffix is just appended, e.g. "a/b" -> "a/b_s".
        String named = path.endsWith(".png")
                ? path.substring(0, path.length() - 4) + suffix + ".png"
                : path + suffix;
        return ResourceLocation.m_214293_(texture.m_135827_(), named);
    }

    /**
     * The source map scaled to the target size, with the painted cells replaced by the material's
     * value and everything else untouched.
     */
    static int[] specular(int[] source, int sourceWidth, int sourceHeight,
            int width, int height, BitSet paint, Material material) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest-neighbour scaling
            int sy = (int) ((long) y * sourceHeight / height);
            for (int x = 0; x < width; x++) {
                out[y * width + x] = source[sy * sourceWidth + (int) ((long) x * sourceWidth / width)];
            }
        }
        int value = material.labPbr();
        // Bit index y × width + x addresses the target size. Bits past out.length are ignored.
        for (int at = paint.nextSetBit(0); at >= 0 && at < out.length; at = paint.nextSetBit(at + 1)) {
            out[at] = value;
        }
        return out;
    }

    private static int[] argb(NativeImage image) {
        int w = image.m_84982_();
        int h = image.m_85084_();
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = abgr(image.m_84985_(x, y));
            }
        }
        return out;
    }

    /** Swaps the red and blue lanes, between ABGR and ARGB; it is its own inverse. */
    private static int abgr(int c) {
        // For example 0x11223344 -> 0x11443322. The arithmetic shift is harmless because of the
        // 0xFF mask.
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }
}
