/*
 * Composes gun textures on the client with a finish painted over them. texture() takes a gun stack
 * and the model's own texture and builds a Key from both. It looks the Key up in an access-ordered
 * cache, and on a miss calls make(). make() loads the finish data, either from finishes/{id}/ or,
 * for a server-sent look, from regions.json and the look itself. It then reads the gun texture,
 * scales it up, paints the finish over it and registers the result as a dynamic texture. Finish
 * data, shared texels, base textures and warnings stay cached until forget(), which a resource
 * reload runs at once and forgetSoon() defers to the next texture() call; animated results keep a
 * Moving that texture() repaints.
 */
package io.github.ellavex.taczspray.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.Anim;
import io.github.ellavex.taczspray.CustomLook;
import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TaczSpray;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;

/**
 * Client: paints finishes over the guns' own textures, composing one texture per gun texture,
 * finish and wear, and repainting the ones that are animated.
 */
public final class FinishTextures implements GunTextures.Source, ResourceManagerReloadListener {

    /** Composed textures kept at once; the least recently used go first. */
    static final int KEPT = 24;

    /** Animated finishes are repainted at most this often. */
    static final long FRAME_MS = 50;

    /** Least time between composing two new textures. */
    static final long COMPOSE_GAP_MS = 15;

    /**
     * Resource folder under the mod namespace that holds one directory per finish, plus the shared
     * regions.json.
     */
    private static final String DATA = "finishes/";

    /** Everything a composed texture depends on. */
    private record Key(String finish, String look, ResourceLocation original, boolean lod, long wear,
                       int pattern, int wearNo) {}
    /**
     * tile holds the pattern's ARGB pixels in rows of tileSize; pixel and lodPixel go to prepare()
     * for the main and lod models; side is set only by the "side" projection.
     */
    private record FinishData(@Nullable SkinTexels main, @Nullable SkinTexels lod, int[] tile, int tileSize,
                              double pixel, double lodPixel, List<SkinAlgo.Effect> anim, boolean side,
                              FinishTexture.Material material) {}
    /**
     * moving is null unless the finish has animation effects.
     */
    private record Made(ResourceLocation id, @Nullable Moving moving) {}

    /**
     * Keeps what an animated finish needs to be repainted in place: the prepared texels, the
     * composed ARGB buffer at the scaled width, and the registered texture it writes into.
     */
    private static final class Moving {
        final SkinAlgo.Prepared prepared;
        final int[] tile;

        final int tileSize;
        final List<SkinAlgo.Effect> anim;
        final DynamicTexture texture;
        final int[] argb;

        final int width;
        final int x0;
        final int y0;
        final int x1;
        final int y1;
        /** When last repainted. */
        long paintedAt;

        Moving(SkinAlgo.Prepared prepared, int[] tile, int tileSize,
               List<SkinAlgo.Effect> anim, DynamicTexture texture, int[] argb, int width) {
            this.prepared = prepared;
            this.tile = tile;
            this.tileSize = tileSize;
            this.anim = anim;
            this.texture = texture;
            this.argb = argb;
            this.width = width;

            // Finds the bounding box of the painted texels. prepared.at holds linear indices
            // y*width+x, so with width 64 the index 130 gives x 2, y 2. With no texels, x1 stays
            // -1 and repaint() does nothing.
            int ax = Integer.MAX_VALUE;
            int ay = Integer.MAX_VALUE;
            int bx = -1;
            int by = -1;

            for (int k = 0; k < prepared.n; k++) {
                int x = prepared.at[k] % width;
                int y = prepared.at[k] / width;
                ax = Math.min(ax, x);
                ay = Math.min(ay, y);
                bx = Math.max(bx, x);
                by = Math.max(by, y);
            }

            this.x0 = ax;
            this.y0 = ay;
            this.x1 = bx;
            this.y1 = by;
        }

        /**
         * Repaints the painted texels, at most once per {@link FinishTextures#FRAME_MS} ms, and
         * uploads the region they lie in.
         */
        void repaint(long now) {
            // paintedAt starts at 0, so the first call paints; later calls within FRAME_MS of the
            // last paint return early.
            if (now - paintedAt < FRAME_MS || x1 < 0) {
                return;
            }

            paintedAt = now;

            // Time in seconds drives the effects; the prepared zmin and zmax are passed along
            // unchanged.
            SkinAlgo.paint(prepared, tile, tileSize,
                    new SkinAlgo.Frame(anim, now / 1000d, prepared.zmin, prepared.zmax), argb);

            // Without an image there is nothing to upload, although argb has already been
            // repainted for this frame.
            NativeImage image = texture.m_117991_();
            if (image == null) {
                return;
            }

            // Only painted texels are rewritten; every other pixel keeps what make() composed.
            for (int k = 0; k < prepared.n; k++) {
                int at = prepared.at[k];
                image.m_84988_(at % width, at / width, abgr(argb[at]));
            }
            texture.m_117966_();
            // Uploads just the rectangle x0..x1, y0..y1 at level 0; for example x0 2 and x1 9 give
            // a width of 8.
            image.m_85013_(0, x0, y0, x0, y0, x1 - x0 + 1, y1 - y0 + 1, false, false, false, false);
        }
    }

    private static final FinishTextures INSTANCE = new FinishTextures();

    /**
     * NONE is never registered as a texture; it marks a compose that failed.
     */
    private static final ResourceLocation NONE = TaczSpray.id("finish/none");
    private static final Made NOTHING = new Made(NONE, null);

    /** Composed textures, least recently used first. */
    private final Map<Key, Made> made = new LinkedHashMap<>(32, 0.75f, true);

    /**
     * Loaded finish data by finish id; an empty value marks a finish that failed to load, so it is
     * not read again.
     */
    private final Map<String, Optional<FinishData>> data = new java.util.HashMap<>();

    /** Texels by directory, read once for every finish that uses them. */
    private final Map<String, SkinTexels[]> shared = new java.util.HashMap<>();

    /** The guns' own textures, a few kept. */
    private final Map<ResourceLocation, Optional<int[][]>> bases =
            new LinkedHashMap<>(16, 0.75f, true);

    /** When the last texture was composed. */
    private long composedAt;

    /** finishes/regions.json, read on first use. */
    @Nullable
    private JsonObject regions;

    /** Reported once: a bad finish renders wrong every frame forever. */
    private final java.util.Set<String> reported = new java.util.HashSet<>();

    /**
     * Counter for composed texture ids.
     */
    private int next;

    /** Set by {@link #forgetSoon()}, acted on by {@link #texture} on the render thread. */
    private volatile boolean stale;

    private FinishTextures() {}

    public static FinishTextures instance() {
        return INSTANCE;
    }

    @Override
    public boolean paints(ItemStack gun) {
        return Finish.of(gun) != null;
    }

    @Override
    @Nullable
    public ResourceLocation texture(ItemStack gun, ResourceLocation original, boolean lod) {
        Finish finish = Finish.of(gun);
        if (finish == null || !Minecraft.m_91087_().m_18695_()) {
            return null;
        }

        // A pending forgetSoon() takes effect here, on the thread that owns the textures.
        if (stale) {
            forget();
        }

        // Wear is keyed by its exact double bits, so 0.25 and 0.2500001 compose separate textures.
        // Every value make() reads is part of the key.
        Key key = new Key(finish.id(), finish.look(), original, lod,
                Double.doubleToLongBits(finish.wear()), finish.patternNo(),finish.wearNo());
        // get() also moves the entry to the most recently used end, which is what lets evict()
        // drop idle textures first.
        Made found = made.get(key);
        long now = Util.m_137550_();

        if (found == null) {
            // Compose at most one texture per gap, so that many new ones do not all land
            // in the same frame; the gun keeps its own texture until then.
            if (now - composedAt < COMPOSE_GAP_MS) {
                return null;
            }
            composedAt = now;

            found = make(key, finish.wear());
            // Failures are cached as NOTHING too, so a broken finish is not composed again every
            // frame.
            made.put(key, found);
            evict();
        }

        // lod models keep the state make() painted; only main models animate.
        if (found.moving() != null && !lod) {
            found.moving().repaint(now);
        }
        // NOTHING's id is compared by identity. A null return, like the throttled one above,
        // leaves the gun drawn with its own texture.
        return found.id() == NONE ? null : found.id();
    }

    /** NativeImage's ABGR from the ARGB we paint. */
    private static int abgr(int argb) {
        // Swaps the red and blue bytes and keeps alpha and green; 0xff123456 becomes 0xff563412.
        return (argb & 0xff00ff00) | (argb >> 16 & 0xff) | ((argb & 0xff) << 16);
    }

    private Made make(Key key, double wear) {
        // Keyed by finish id alone, with empty results kept, so a finish that failed is not
        // retried until forget().
        Optional<FinishData> finish = data.computeIfAbsent(key.finish(),
                f -> CustomLook.isCustom(key.look()) ? loadCustom(f, key.look()) : load(f));
        if (finish.isEmpty()) {
            return NOTHING;
        }

        SkinTexels texels = key.lod() ? finish.get().lod() : finish.get().main();
        if (texels == null) {
            report(key.finish() + (key.lod() ? " (lod)" : ""), "the finish has no texels for this model");
            return NOTHING;
        }

        Optional<int[][]> base = bases.computeIfAbsent(key.original(), this::readTexture);
        // Keeps at most 8 base textures. In access order the entry just looked up is the newest,
        // so only older ones are dropped.
        while (bases.size() > 8) {
            bases.remove(bases.keySet().iterator().next());
        }
        if (base.isEmpty()) {
            return NOTHING;
        }

        // readImage returns {pixels, {width, height}}.
        int width = base.get()[1][0];
        int height = base.get()[1][1];
        // The texels were made for one exact texture size, so a texture of any other size leaves
        // the gun unpainted.
        if (width != texels.width || height != texels.height) {
            report(key.finish(), "texture %s is %dx%d, the finish was made for %dx%d"
                    .formatted(key.original(), width, height, texels.width, texels.height));
            return NOTHING;
        }

        FinishData d = finish.get();
        int n = texels.scale;
        // The preparation runs at the base texture's size, with texelSize divided by the texels'
        // scale; texelSize 8 at scale 4 passes 2.
        SkinAlgo.Prepared prepared = SkinAlgo.prepare(base.get()[0], width,texels.expand(),
                texels.texelSize / n, d.tileSize(), key.lod() ? d.lodPixel() : d.pixel(),
                SkinAlgo.strHash(key.finish()), wear, key.pattern(), key.wearNo(), d.side());

        // Scale the gun's texture up by the texels' scale, then paint the finish over it.
        int[] argb = SkinAlgo.drawUp(base.get()[0], width, height, n);
        // A null frame paints the still state; animated finishes are repainted later through
        // Moving with a real Frame.
        SkinAlgo.paint(prepared, d.tile(), d.tileSize(), null, argb);

        // From here on, width and height are those of the scaled image: 32x16 at scale 4 becomes
        // 128x64. Moving gets this width to split prepared.at indices.
        width *= n;
        height *= n;
        NativeImage image = new NativeImage(width, height, false);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.m_84988_(x, y, abgr(argb[y * width + x]));
            }
        }

        // next is never reset, not even by forget(), so no registered texture reuses an id that
        // was used earlier.
        ResourceLocation id = TaczSpray.id("finish/" + next++);
        // paintShowing marks the texels where paint shows, meaning neither hidden nor chipped, by
        // their index in the scaled image.
        DynamicTexture texture = new FinishTexture(image, key.original(), paintShowing(prepared), d.material());
        Minecraft.m_91087_().m_91097_().m_118495_(id, texture);

        // Only finishes with animation effects keep the argb buffer and prepared data alive after
        // this call.
        Moving moving = d.anim().isEmpty() ? null
                : new Moving(prepared, d.tile(), d.tileSize(), d.anim(), texture, argb, width);
        return new Made(id, moving);
    }

    private static java.util.BitSet paintShowing(SkinAlgo.Prepared p) {
        java.util.BitSet out = new java.util.BitSet();
        for (int k = 0; k < p.n; k++) {
            if (!p.hidden[k] && !p.chipped[k]) {
                out.set(p.at[k]);
            }
        }
        return out;
    }

    /**
     * Drops the least recently used entries beyond KEPT and releases their registered textures;
     * NOTHING's id is skipped because it was never registered.
     */
    private void evict() {
        while (made.size() > KEPT) {
            Map.Entry<Key, Made> eldest = made.entrySet().iterator().next();
            made.remove(eldest.getKey());
            if (eldest.getValue().id() != NONE) {
                Minecraft.m_91087_().m_91097_().m_118513_(eldest.getValue().id());
            }
        }
    }

    /**
     * Reads finish.json (version 1 only), pattern.png and the main and lod texel files. Any
     * IOException or runtime error, such as a missing "pixel" key, is reported once and gives an
     * empty result.
     */
    private Optional<FinishData> load(String finish) {
        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        String dir = DATA + finish + "/";

        try {
            Optional<Resource> meta = rm.m_213713_(TaczSpray.id(dir + "finish.json"));
            if (meta.isEmpty()) {
                report(finish, "no taczspray:" + dir + "finish.json");
                return Optional.empty();
            }

            JsonObject json;
            try (InputStream in = meta.get().m_215507_()) {
                json = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)
                ).getAsJsonObject();
            }
            // A missing "v" throws a NullPointerException here, which the catch below reports.
            if (json.get("v").getAsInt() != 1) {
                report(finish, "finish.json version " + json.get("v") + " is newer than this mod reads");
                return Optional.empty();
            }

            // pattern.png is required; only its width is kept as the tile size.
            int[][] tile = readImage(rm, TaczSpray.id(dir + "pattern.png"))
                    .orElseThrow(() -> new java.io.IOException("no pattern.png"));

            // Texels of another directory, shared with other finishes, or the finish's own.
            SkinTexels[] models;
            if (json.has("texels")) {
                String from = texelsFor(json.get("texels"));
                // Limits the name to lowercase letters, digits and underscores, so it stays a
                // single directory under finishes/.
                if (!from.matches("[a-z0-9_]+")) {
                    throw new java.io.IOException("bad texels directory " + from);
                }
                models = shared(rm, from);
            } else {
                // Either file may be absent and read as null; make() reports the missing model
                // only when it is needed.
                models = new SkinTexels[] {
                        texels(rm, dir + "main.bin"),
                        texels(rm, dir + "lod.bin")};
            }

            // projection is optional, and only the exact string "side" sets the side flag.
            return Optional.of(new FinishData(models[0], models[1], tile[0], tile[1][0],
                    json.get("pixel").getAsDouble(), json.get("lod_pixel").getAsDouble(), anim(json),
                    "side".equals(json.has("projection") ? json.get("projection").getAsString() : null),
                    material(json)));
        } catch (java.io.IOException | RuntimeException e) {
            report(finish, e.toString());
            return Optional.empty();
        }
    }

    /** The texels of finishes/{from}/, read once and shared between the finishes using them. */
    private SkinTexels[] shared(ResourceManager rm, String from) throws java.io.IOException {
        // Caches the pair of texels per directory, nulls included, so each directory is read once
        // until forget(). A read that throws caches nothing.
        SkinTexels[] models = shared.get(from);
        if (models == null) {
            String dir = DATA + from + "/";
            shared.put(from, models = new SkinTexels[] {
                    texels(rm, dir + "main.bin"), texels(rm, dir + "lod.bin")});
        }
        return models;
    }

    /**
     * A look the server sent, painted on the regions that finishes/regions.json names for the gun,
     * with the look's own pattern, animation and material.
     */
    private Optional<FinishData> loadCustom(String finish, String look) {
        // Fails when the server has not sent this look to the client catalog.
        CustomLook c = ClientCatalog.custom(look);
        if (c == null) {
            report(finish, "the server has not sent " + look);
            return Optional.empty();
        }

        // Custom finishes are named {gun}_{look}.
        String suffix = "_" + look;
        if (!finish.endsWith(suffix)) {
            report(finish, "not a finish of " + look);
            return Optional.empty();
        }
        // For example, finish "ak47_tiger" with look "tiger" gives gun "ak47".
        String gun = finish.substring(0, finish.length() - suffix.length());

        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        try {
            // regions.json is read for the first custom finish and kept until forget() sets it
            // back to null.
            if (regions == null) {
                Resource r = rm.m_213713_(TaczSpray.id("finishes/regions.json"))
                        .orElseThrow(() -> new java.io.IOException("no finishes/regions.json"));
                try (InputStream in = r.m_215507_()) {
                    regions = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }

            JsonObject of = regions.getAsJsonObject(gun);
            if (of == null) {
                report(finish, "no finishes of ours on " + gun + ", so nowhere to paint it");
                return Optional.empty();
            }

            // A full look paints the gun's "full" region and any other look its "shell" region.
            // Either entry may be one name or names by release.
            String from = texelsFor(of.get(c.full() ? "full" : "shell"));
            if (!from.matches("[a-z0-9_]+")) {
                throw new java.io.IOException("bad texels directory " + from);
            }
            SkinTexels[] models = shared(rm, from);

            // Copies the look's colours into a square tile with alpha forced opaque, so 0x336699
            // becomes 0xff336699.
            int[] tile = new int[c.size() * c.size()];
            for (int y = 0; y < c.size(); y++) {
                for (int x = 0; x < c.size(); x++) {
                    tile[y * c.size() + x] = 0xff000000 | c.at(x, y);
                }
            }

            List<SkinAlgo.Effect> anim = new ArrayList<>(c.anim().size());
            for (Anim a : c.anim()) {
                anim.add(new SkinAlgo.Effect(a.type(), a.speed(), a.period(),
                        a.amount(), a.degrees(), a.width(), a.strength()));
            }

            FinishTexture.Material material = c.material() == null ? FinishTexture.Material.PAINT
                    : new FinishTexture.Material(c.material().smoothness(), c.material().metal());
            // Custom looks use one pixel value for both the main and lod models.
            return Optional.of(new FinishData(models[0], models[1], tile, c.size(),
                    c.pixel(), c.pixel(), List.copyOf(anim), c.side(), material));
        } catch (java.io.IOException | RuntimeException e) {
            report(finish, e.toString());
            return Optional.empty();
        }
    }

    /**
     * The texels directory: either one name, or names by TaCZ release family, of which the one
     * for the installed release is chosen.
     */
    private static String texelsFor(JsonElement texels) throws java.io.IOException {
        if (texels.isJsonPrimitive()) {
            return texels.getAsString();
        }
        JsonObject byFamily = texels.getAsJsonObject();
        // TaczRelease.choose picks among the object's keys; when none fits, the throw makes the
        // finish be reported and skipped.
        String chosen = TaczRelease.choose(byFamily.keySet());
        if (chosen == null) {
            throw new java.io.IOException("no texels for TaCZ " + TaczRelease.family());
        }
        return byFamily.get(chosen).getAsString();
    }

    /** The finish's animation effects; none without "anim". */
    private static List<SkinAlgo.Effect> anim(JsonObject json) {
        if (!json.has("anim")) {
            return List.of();
        }
        List<SkinAlgo.Effect> out = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("anim")) {
            JsonObject o = e.getAsJsonObject();
            out.add(new SkinAlgo.Effect(
                    o.get("type").getAsString(), num(o, "speed"), num(o, "period"),
                    num(o, "amount"), num(o, "degrees"), num(o, "width"), num(o, "strength")));
        }
        // The list is copied into an unmodifiable one, since it is shared by every texture made
        // from this finish.
        return List.copyOf(out);
    }

    private static FinishTexture.Material material(JsonObject json) {
        if (!json.has("material")) {
            return FinishTexture.Material.PAINT;
        }
        JsonObject m = json.getAsJsonObject("material");
        // smoothness defaults to PAINT's value and metal to false when absent.
        return new FinishTexture.Material(
                m.has("smoothness") ? m.get("smoothness").getAsDouble()
                        : FinishTexture.Material.PAINT.smoothness(),
                m.has("metal") && m.get("metal").getAsBoolean());
    }

    /**
     * Effect fields that are absent read as 0.
     */
    private static double num(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsDouble() : 0;
    }

    @Nullable
    private static SkinTexels texels(ResourceManager rm, String path) throws java.io.IOException {
        Optional<Resource> r = rm.m_213713_(TaczSpray.id(path));
        // A missing file gives null rather than an error; read errors propagate to the loader's
        // catch.
        if (r.isEmpty()) {
            return null;
        }
        try (InputStream in = r.get().m_215507_()) {
            return SkinTexels.read(in);
        }
    }

    /**
     * Failures come back empty, and bases caches them, so a missing texture is not looked up again
     * until forget().
     */
    private Optional<int[][]> readTexture(ResourceLocation texture) {
        try {
            Optional<int[][]> image = readImage(Minecraft.m_91087_().m_91098_(), texture);
            if (image.isEmpty()) {
                report(texture.toString(), "no such texture among the resources");
            }
            return image;
        } catch (java.io.IOException e) {
            report(texture.toString(), e.toString());
            return Optional.empty();
        }
    }

    /** ARGB pixels and size. */
    private static Optional<int[][]> readImage(ResourceManager rm, ResourceLocation location)
            throws java.io.IOException {
        Optional<Resource> r = rm.m_213713_(location);
        if (r.isEmpty()) {
            return Optional.empty();
        }

        try (InputStream in = r.get().m_215507_();
             NativeImage img = NativeImage.m_85048_(NativeImage.Format.RGBA, in)) {
            int w = img.m_84982_();
            int h = img.m_85084_();
            int[] argb = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = img.m_84985_(x, y);
                    // Swaps the red and blue bytes back to ARGB, the inverse of abgr(): 0xff563412
                    // becomes 0xff123456.
                    argb[y * w + x] = c & 0xff00ff00 | c >> 16 & 0xff | (c & 0xff) << 16;
                }
            }
            return Optional.of(new int[][] {argb, {w, h}});
        }
    }

    private void report(String what, String why) {
        // add() is false for a name already warned about, so each name warns once until forget()
        // clears the set.
        if (reported.add(what)) {
            TaczSpray.LOG.warn("{} is drawn with the gun's own texture: {}", what, why);
        }
    }

    /**
     * Forgets at once, unlike forgetSoon(), which defers this to the next texture() call.
     */
    @Override
    public void m_6213_(ResourceManager manager) {
        // Resources changed: drop everything composed from the old ones.
        forget();
    }

    /** Forgets everything on the next texture lookup, on the render thread. */
    public void forgetSoon() {
        // volatile, so a write from another thread is seen by the next texture() call.
        stale = true;
    }

    /** On the render thread: it deletes GL textures. */
    public void forget() {
        // Clears stale first, so that texture() does not forget again; next is left alone, so new
        // ids never repeat released ones.
        stale = false;

        regions = null;
        // Releases every registered texture; entries holding NOTHING share the unregistered NONE
        // id and are skipped.
        made.values().stream().filter(m -> m.id() != NONE)
                .forEach(m -> Minecraft.m_91087_().m_91097_().m_118513_(m.id()));
        made.clear();
        data.clear();
        shared.clear();
        bases.clear();
        reported.clear();
    }
}
