package io.github.ellavex.taczspray;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * A custom finish's visual: its names, how it covers the gun, its effects, its
 * material and its pattern image. The {@code look} id is {@code custom_} plus the
 * folder name.
 *
 * @param names  the finish's name per language
 * @param pixel  the size of one pattern pixel
 * @param size   the side of the square pattern, in pixels
 * @param rgb    the pattern's pixels, row by row
 */
public record CustomLook(String look, Map<String, String> names,
                          boolean full, boolean side, double pixel, List<Anim> anim,
                          @Nullable CustomLook.Material material,
                          int size, int[] rgb) {

    public static final String PREFIX = "custom_";

    /** The folder name doubles as the id, and an id is parsed whole. */
    public static final Pattern FOLDER = Pattern.compile("[a-z0-9_]{1,40}");

    public static final int MIN_SIZE = 8;
    public static final int MAX_SIZE = 128;

    public static final double MIN_PIXEL = 0.05;
    public static final double MAX_PIXEL = 2;

    public static final double DEFAULT_PIXEL = 0.25;

    /** The surface a finish gives the gun. */
    public record Material(double smoothness, boolean metal) {
        /**
         * Smoothness outside 0 to 1 throws, while metal has no limits.
         */
        public Material(double smoothness, boolean metal) {
            if (smoothness < 0 || smoothness > 1) {
                throw new IllegalArgumentException("smoothness is 0 to 1");
            }
            this.smoothness = smoothness;
            this.metal = metal;
        }
    }

    public CustomLook {
        if (!isValid(look)) throw new IllegalArgumentException("bad custom finish " + look);
        if (names.size() > Series.MAX_LANGUAGES) {
            throw new IllegalArgumentException("at most 16 languages");
        }
        names.forEach((language, name) -> {
            if (language.length() > 8 || name.isEmpty() || name.length() > Series.MAX_NAME) {
                throw new IllegalArgumentException("a name is 1 to 64 characters");
            }
        });
        // Names are checked before copying. Map.copyOf also refuses null keys or values.
        names = Map.copyOf(names);
        if (pixel < MIN_PIXEL || pixel > MAX_PIXEL) {
            throw new IllegalArgumentException("\"pixel\" is " + MIN_PIXEL + " to " + MAX_PIXEL);
        }
        if (anim.size() > Anim.MAX) {
            throw new IllegalArgumentException("at most " + Anim.MAX + " effects");
        }
        anim = List.copyOf(anim);
        // The || stops before size * size when size is out of range. At the largest size, 128, the
        // product is 16,384.
        if (size < MIN_SIZE || size > MAX_SIZE || rgb.length != size * size) {
            throw new IllegalArgumentException("the pattern must be square, "
                + MIN_SIZE + " to " + MAX_SIZE + " pixels a side");
        }
        // The array is cloned so the caller cannot change the pattern afterwards.
        rgb = rgb.clone();
    }

    public static boolean isCustom(String look) {
        return look.startsWith(PREFIX);
    }

    /** A custom look id whose part after the prefix is a valid folder name. */
    public static boolean isValid(String look) {
        // A valid id is at most 7 + 40 = 47 characters, within the 64 that Finish allows for a
        // look.
        return isCustom(look) && FOLDER.matcher(look.substring(PREFIX.length())).matches();
    }

    /** The folder name is the fallback where the pack writes no name. */
    public String name(String language) {
        return Series.name(names, language, look.substring(CustomLook.PREFIX.length()));
    }

    /** The image at a point of it, without its alpha. */
    public int at(int x, int y) {
        // Nothing checks that x is below size, so an x past the edge reads the next row. For
        // example, with size 16, at(17, 0) reads at(1, 1).
        return rgb[y * size + x] & 0xFFFFFF;
    }
}
