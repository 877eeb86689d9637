/*
 * Loads add-on finishes from a directory. readAll lists the subfolders in sorted order and calls
 * read for each. read opens finish.json and pattern.png, readImage checks the image's dimensions
 * before decoding it, and parse turns the JSON and pixels into a CustomLook with a grade, wear
 * range and gun list. Any failure inside one folder is caught and logged in read, so that folder
 * is skipped and loading goes on. The record's constructor checks grade and wear again and copies
 * the gun set.
 */
package io.github.ellavex.taczspray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * One add-on finish, read from a folder holding a finish.json and a pattern.png.
 *
 * @param grade   1 to 5
 * @param wearMin a fresh gun is worn somewhere in [wearMin, wearMax]; default [0, 1]
 * @param guns    null reaches every gun; otherwise the TaCZ gun ids
 */
public record CustomFinish(CustomLook look, int grade, double wearMin, double wearMax,
                           @Nullable Set<String> guns, boolean plainCans) {

    public static final int MAX = 64;
    static final int MAX_FOLDERS = 1024;
    static final int MAX_GUNS = 256;
    /**
     * The shift is done in int and widened to long, giving 1,048,576 bytes. The error message
     * shifts back by 20 to print 1.
     */
    static final long MAX_FILE = 1 << 20;

    public CustomFinish {
        if (grade < 1 || grade > Finish.GRADES) throw new IllegalArgumentException("\"grade\" is 1 to 5");
        // Rejects a reversed range such as [0.8, 0.2]. Equal ends are allowed and fix the wear to
        // a single value.
        if (wearMin < 0 || wearMin > wearMax || wearMax > 1) {
            throw new IllegalArgumentException("\"wear\" is [least, most], both 0 to 1");
        }
        // Set.copyOf makes an unmodifiable set whose iteration order is unspecified, so the
        // insertion order kept by parse's LinkedHashSet does not carry over.
        guns = guns == null ? null : Set.copyOf(guns);
    }

    /**
     * Parses a folder's finish.json together with its already read pattern image.
     * Problems throw.
     */
    public static CustomFinish parse(String folder, JsonObject json,
                                      int imageSize, int[] argb) {
        // The folder name becomes the look id after CustomLook.PREFIX, so it must match
        // CustomLook.FOLDER in full, or CustomLook's constructor would reject the id.
        if (!CustomLook.FOLDER.matcher(folder).matches()) {
            throw new IllegalArgumentException(
                "the folder's name: lower-case letters, digits and _ only, at most 40");
        }
        // A "v" that is not a number also throws from getAsInt. Either way, read catches it and
        // the folder is skipped.
        if (!json.has("v") || json.get("v").getAsInt() != 1) {
            throw new IllegalArgumentException("\"v\" must be 1");
        }
        if (!json.has("grade")) {
            throw new IllegalArgumentException("no \"grade\" (1 to 5)");
        }
        // "cover" and "projection" default when absent. Only "full" and "side" switch on
        // CustomLook's full and side flags.
        String cover = json.has("cover") ? json.get("cover").getAsString() : "shell";
        if (!cover.equals("shell") && !cover.equals("full")) {
            throw new IllegalArgumentException("\"cover\" is \"shell\" or \"full\"");
        }
        String projection = json.has("projection")
            ? json.get("projection").getAsString() : "box";
        if (!projection.equals("box") && !projection.equals("side")) {
            throw new IllegalArgumentException("\"projection\" is \"box\" or \"side\"");
        }
        // Without "wear" the range is [0, 1]. Values given here are checked only by the record
        // constructor, so [0.2, 1.5] fails there.
        double wearMin = 0, wearMax = 1;
        if (json.has("wear")) {
            JsonArray w = json.getAsJsonArray("wear");
            if (w.size() != 2) throw new IllegalArgumentException("\"wear\" is [least, most]");
            wearMin = w.get(0).getAsDouble();
            wearMax = w.get(1).getAsDouble();
        }
        Set<String> guns = null;
        if (json.has("guns")) {
            guns = new LinkedHashSet<>();
            for (JsonElement e : json.getAsJsonArray("guns")) {
                String gun = e.getAsString();
                // An id is namespace:path, e.g. tacz:ak47. The set folds duplicates, so listing
                // tacz:ak47 twice counts as one gun.
                if (!gun.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
                    throw new IllegalArgumentException(
                        "gun " + gun + ": a TaCZ gun id, like tacz:ak47");
                }
                guns.add(gun);
            }
            // A present but empty "guns" is an error, unlike an absent one, which leaves guns null
            // and so reaches every gun.
            if (guns.isEmpty() || guns.size() > MAX_GUNS) {
                throw new IllegalArgumentException(
                    "\"guns\" lists 1 to "
                    + MAX_GUNS + " guns (leave it out for all)");
            }
        }
        // The number of effects is not limited here; CustomLook rejects more than Anim.MAX.
        List<Anim> anim = new ArrayList<>();
        if (json.has("anim")) {
            for (JsonElement e : json.getAsJsonArray("anim")) {
                anim.add(Anim.parse(e.getAsJsonObject()));
            }
        }
        CustomLook.Material material = null;
        if (json.has("material")) {
            JsonObject m = json.getAsJsonObject("material");
            // smoothness defaults to 0.35 and metal to false. The Material constructor rejects
            // smoothness outside 0 to 1.
            material = new CustomLook.Material(
                m.has("smoothness") ? m.get("smoothness").getAsDouble() : 0.35,
                m.has("metal") && m.get("metal").getAsBoolean());
        }
        // "pixel" defaults to CustomLook.DEFAULT_PIXEL and is range-checked by CustomLook.
        // plain_cans is true unless the JSON sets it to false.
        return new CustomFinish(
            new CustomLook(CustomLook.PREFIX + folder,
                Series.names(json.get("name")),
                cover.equals("full"), projection.equals("side"),
                json.has("pixel") ? json.get("pixel").getAsDouble() : CustomLook.DEFAULT_PIXEL,
                anim, material, imageSize, argb),
            json.get("grade").getAsInt(), wearMin, wearMax, guns,
            !json.has("plain_cans") || json.get("plain_cans").getAsBoolean());
    }

    /**
     * Every readable finish, in folder-name order; an unreadable one is left out and
     * logged, the rest still load. Both the number of folders and of accepted finishes
     * are capped.
     */
    static List<CustomFinish> readAll(Path dir) {
        // A missing directory yields no custom finishes and logs nothing.
        if (!Files.isDirectory(dir)) return List.of();
        List<Path> folders;
        try (Stream<Path> list = Files.list(dir)) {
            // Sorting the paths fixes which folders survive both caps, run after run.
            folders = list.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            TaczSpray.LOG.error("Could not list {}; no custom finishes", dir, e);
            return List.of();
        }
        List<CustomFinish> out = new ArrayList<>();
        // MAX_FOLDERS counts folders read, unreadable ones included. MAX counts accepted finishes
        // and is tested only when a readable one arrives, so the log names the first readable
        // folder beyond the limit.
        for (Path folder : folders.stream().limit(MAX_FOLDERS).toList()) {
            Optional<CustomFinish> f = read(folder);
            if (f.isEmpty()) continue;
            if (out.size() == MAX) {
                TaczSpray.LOG.error(
                    "More than {} custom finishes in {}; {} and those after it (by name)"
                        + " are left out", MAX, dir, folder.getFileName());
                break;
            }
            out.add(f.get());
        }
        return out;
    }

    /** Reads a square image, checking its size before decoding it. */
    private static BufferedImage readImage(Path png) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(png.toFile())) {
            // createImageInputStream can return null. That case and the case of no matching reader
            // both lead to the same error.
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                throw new IllegalArgumentException("pattern.png is not a PNG image");
            }
            ImageReader reader = readers.next();
            try {
                // Passing true for seekForwardOnly and ignoreMetadata lets getWidth and getHeight
                // read only the header. An oversized image is therefore rejected before its pixels
                // are decoded.
                reader.setInput(in, true, true);
                int w = reader.getWidth(0);
                int h = reader.getHeight(0);
                if (w != h || w < CustomLook.MIN_SIZE || w > CustomLook.MAX_SIZE) {
                    throw new IllegalArgumentException("pattern.png is " + w + "x" + h
                        + "; it must be square, "
                        + CustomLook.MIN_SIZE + " to " + CustomLook.MAX_SIZE + " pixels");
                }
                return reader.read(0);
            } finally {
                // The reader is disposed whether the size check throws or the read succeeds.
                // try-with-resources closes the stream afterwards.
                reader.dispose();
            }
        }
    }

    /** The finish from a folder's finish.json and pattern.png, or empty if it cannot be read. */
    private static Optional<CustomFinish> read(Path folder) {
        try {
            JsonObject json;
            try (Reader in = Files.newBufferedReader(
                    folder.resolve("finish.json"), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            Path png = folder.resolve("pattern.png");
            if (!Files.isRegularFile(png)) {
                throw new IllegalArgumentException("no pattern.png");
            }
            // Limits the file's byte size before any decoding. This is separate from the
            // pixel-dimension check in readImage.
            if (Files.size(png) > MAX_FILE) {
                throw new IllegalArgumentException("pattern.png is over " + (MAX_FILE >> 20) + " MB");
            }
            BufferedImage image = readImage(png);
            int size = image.getWidth();
            // getRGB fills the array row by row with a scansize of size, matching CustomLook's
            // rgb[y * size + x] layout.
            int[] argb = image.getRGB(0, 0, size, size, null, 0, size);
            // Clears the alpha byte, e.g. 0x80FF0000 becomes 0x00FF0000.
            for (int i = 0; i < argb.length; i++) argb[i] &= 0xFFFFFF;
            return Optional.of(parse(folder.getFileName().toString(), json, size, argb));
        } catch (Exception e) {
            TaczSpray.LOG.error("Custom finish {} left out: {}", folder,
                e.getMessage() != null ? e.getMessage() : e);
            return Optional.empty();
        }
    }
}
