/*
 * Composes a skin texture from a base image, a square pattern tile and a list of surface samples.
 * Each sample gets sticker coordinates at a hash-derived offset and rotation. It also gets a wear
 * score from a scratch field and value noise, and the highest-ranked share of scores is chipped
 * back to the base colour, with grime darkening everything. `prepare` builds per-sample maps once,
 * and `paint` turns them, the tile and an optional `Frame` into ARGB pixels. `compose` runs
 * expand, `prepare`, `drawUp` and `paint` in that order. Every random choice comes from `h32` over
 * the skin, a purpose tag and small integers.
 */
package io.github.ellavex.taczspray.client;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side skin composition: pattern sticker, grime and wear. Everything is deterministic integer
 * hashing plus double maths in a fixed, explicit order, so the same inputs always give the same pixels.
 */
public final class SkinAlgo {
    /** Purpose tags mixed into every seed. */
    static final int TAG_PATTERN = 1;
    /**
     * Each tag is passed to `h32` as its own argument, so the pattern, wear, grime, cell and
     * offset streams stay apart even for the same skin and numbers.
     */
    static final int TAG_WEAR = 2;
    static final int TAG_GRIME = 3;
    static final int TAG_CELL = 4;
    static final int TAG_OFFSET = 5;

    /** Scratch grid cell size. */
    static final double CELL = 1.0;

    /**
     * With `side` set, `prepare` uses this axis, so `plane(0)` makes the sticker walk the y and z
     * coordinates.
     */
    static final int SIDE = 0;

    /**
     * Only static members are used; no instance is made.
     */
    private SkinAlgo() {
    }

    // ---- 32-bit hashing (MurmurHash3 finalizer, FNV-1a string hash) ----------------------------------------

    static int fmix(int h) {
        // Xor-shifts and multiplies wrap in 32-bit int arithmetic, mixing every input bit into the
        // whole result.
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    static int h32(int... xs) {
        // Starts from the FNV offset basis; each argument is offset by a constant, mixed, xored
        // into the state and mixed again, so each argument's position in the list matters.
        int h = 0x811c9dc5;
        for (int x : xs) h = fmix(h ^ fmix(x + 0x9e3779b9));
        return h;
    }

    static double unit(int h) {
        // The mask reads the hash as unsigned, so the result lies in [0, 1): h = 0 gives 0, and h
        // = -1 gives 4294967295/4294967296, just under 1.
        return (h & 0xFFFFFFFFL) / 4294967296.0;
    }

    /** FNV-1a 32-bit hash of the string's UTF-8 bytes. */
    public static int strHash(String s) {
        int h = 0x811c9dc5;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // Masking stops bytes above 0x7F from sign-extending; the multiply by the FNV prime
            // wraps.
            h ^= b & 0xFF;
            h *= 0x01000193;
        }
        return h;
    }

    // ---- Value noise ---------------------------------------------------------------------------------------

    /** Trilinear value noise on the lattice {@code h32}, smoothstep-eased. */
    static double noise(int seed, double x, double y, double z, double cell) {
        // Coordinates become lattice units; for example, x = 0.75 with cell 0.5 gives gx = 1.5,
        // corner 1 and fraction 0.5.
        double gx = x / cell, gy = y / cell, gz = z / cell;
        double ix = Math.floor(gx), iy = Math.floor(gy), iz = Math.floor(gz);
        double fx = gx - ix, fy = gy - iy, fz = gz - iz;
        // Smoothstep 3f²−2f³ leaves 0, 0.5 and 1 fixed and flattens the slope at lattice points.
        fx = fx * fx * (3.0 - 2.0 * fx);
        fy = fy * fy * (3.0 - 2.0 * fy);
        fz = fz * fz * (3.0 - 2.0 * fz);
        // The casts follow `floor`, so negative coordinates pick the lower corner: gx = −0.25
        // gives corner −1 and fraction 0.75.
        int bx = (int) ix, by = (int) iy, bz = (int) iz;
        double total = 0.0;
        for (int dx = 0; dx <= 1; dx++)
            for (int dy = 0; dy <= 1; dy++)
                for (int dz = 0; dz <= 1; dz++) {
                    // The eight corner weights sum to 1, so the result is a blend of `unit` values
                    // and stays in [0, 1).
                    double w = (dx == 1 ? fx : 1.0 - fx) * (dy == 1 ? fy : 1.0 - fy) * (dz == 1 ? fz : 1.0 - fz);
                    total += w * unit(h32(seed, bx + dx, by + dy, bz + dz));
                }
        return total;
    }

    // ---- Sticker ------------------------------------------------------------------------------------------

    /** The two in-face axes a sticker walks, per face normal axis (x, y, z). */
    static int[] plane(int axis) {
        // Axis 0 walks y and z, axis 1 walks x and z, and any other value walks x and y.
        return switch (axis) {
            case 0 -> new int[]{1, 2};
            case 1 -> new int[]{0, 2};
            default -> new int[]{0, 1};
        };
    }

    /**
     * Where a sticker sits: the two in-face offsets in whole texels plus its in-plane rotation quarter-turns.
     * Pattern 0 is none and places nothing.
     */
    static int[] placement(int skin, int patternNo, int size) {
        // `remainderUnsigned` keeps offsets in [0, size) even for negative hashes, and turns in
        // 0..3; `size` must be positive.
        if (patternNo == 0) return new int[]{0, 0, 0};
        return new int[]{
            Integer.remainderUnsigned(h32(skin, TAG_PATTERN, patternNo, 0), size),
            Integer.remainderUnsigned(h32(skin, TAG_PATTERN, patternNo, 1), size),
            Integer.remainderUnsigned(h32(skin, TAG_PATTERN, patternNo, 2), 4),
        };
    }

    // ---- Wear ----------------------------------------------------------------------------------------------

    /**
     * The wear-scratch field: each grid cell of a face plane carries zero, one or two line segments, each
     * with a random order value. Cells are built on demand and cached.
     */
    static final class Scratches {
        private final int skin;
        private final int wearNo;
        private final double width;
        /**
         * A per-wear shift in [0, 64) on each axis, added to sample positions before lookup; it
         * stays zero when `wearNo` is 0.
         */
        final double[] offset = new double[3];
        /**
         * Keyed by axis and cell; it grows with every distinct cell queried and lives as long as
         * this instance, which is one `wearRanks` call.
         */
        private final Map<Long, double[][]> cache = new HashMap<>();

        Scratches(int skin, int wearNo, double width) {
            this.skin = skin;
            this.wearNo = wearNo;
            this.width = width;
            if (wearNo != 0) {
                for (int k = 0; k < 3; k++) offset[k] = unit(h32(skin, TAG_OFFSET, wearNo, k)) * 64.0;
            }
        }

        /**
         * Segments of one cell as {x0, y0, x1, y1, order}. With {@code along} set, most segments lean
         * towards that angle; otherwise the angle is free.
         */
        private double[][] cell(int axis, int i, int j, Double along) {
            // Axis takes the top two bits, and i and j take 31 bits each; masking turns i = −1
            // into 0x7FFFFFFF. `along` is not in the key, but `order` derives it from the axis
            // alone.
            long key = (long) axis << 62 | (i & 0x7FFFFFFFL) << 31 | j & 0x7FFFFFFFL;
            double[][] lines = cache.get(key);
            if (lines == null) {
                int base = h32(skin, TAG_CELL, wearNo, axis, i, j);
                // The low two bits pick the count: 0 gives none, 1 or 2 give one segment, and 3
                // gives two.
                int count = new int[]{0, 1, 1, 2}[base & 3];
                lines = new double[count][];
                for (int k = 0; k < count; k++) {
                    // The segment centre lies inside cell (i, j), scaled by `CELL`.
                    double cx = (i + unit(h32(base, k, 0))) * CELL;
                    double cy = (j + unit(h32(base, k, 1))) * CELL;
                    // With probability 0.6 a segment leans within ±0.35 rad of `along`; otherwise
                    // its angle is uniform in [0, π), which covers every direction because
                    // segments are symmetric about their centre.
                    double ang = along != null && unit(h32(base, k, 2)) < 0.6
                            ? along + (unit(h32(base, k, 3)) * 0.7 - 0.35)
                            : unit(h32(base, k, 3)) * Math.PI;
                    // Half-length is 0.15 to 0.70, so a segment can reach up to 0.7 past its cell;
                    // this is why `order` scans the 3×3 block of cells.
                    double half = 0.15 + unit(h32(base, k, 4)) * 0.55;
                    // `StrictMath` gives bit-identical trigonometry on every platform, keeping
                    // scratches reproducible.
                    double dx = StrictMath.cos(ang) * half, dy = StrictMath.sin(ang) * half;
                    // The fifth value is the order in [0, 1); `order` reports the lowest one
                    // covering a point.
                    lines[k] = new double[]{cx - dx, cy - dy, cx + dx, cy + dy, unit(h32(base, k, 5))};
                }
                cache.put(key, lines);
            }
            return lines;
        }

        /** Smallest order value of a scratch covering the point on the given face plane, or -1 if none. */
        double order(double qx, double qy, double qz, int axis) {
            int[] ab = plane(axis);
            double[] q = {qx, qy, qz};
            // Projects the point onto the face's two in-plane coordinates.
            double x = q[ab[0]], y = q[ab[1]];
            // on faces that contain the z axis, scratches prefer to run along it
            Double along = ab[0] == 2 ? Double.valueOf(0.0) : ab[1] == 2 ? Double.valueOf(Math.PI / 2) : null;
            int ci = (int) Math.floor(x / CELL), cj = (int) Math.floor(y / CELL);
            double best = -1.0;
            for (int i = ci - 1; i <= ci + 1; i++)
                for (int j = cj - 1; j <= cj + 1; j++)
                    for (double[] l : cell(axis, i, j, along)) {
                        double vx = l[2] - l[0], vy = l[3] - l[1];
                        // The projection parameter is clamped to [0, 1], so the distance is to the
                        // segment rather than its infinite line. Length is at least 0.3, so the
                        // divisor is never zero.
                        double u = Math.max(0.0,
                                Math.min(1.0, ((x - l[0]) * vx + (y - l[1]) * vy) / (vx * vx + vy * vy)));
                        double ex = x - l[0] - u * vx, ey = y - l[1] - u * vy;
                        // A point is covered within half the width of a segment; among covering
                        // segments the smallest order wins, and −1 means none.
                        if (Math.sqrt(ex * ex + ey * ey) <= width / 2.0 && (best < 0.0 || l[4] < best)) {
                            best = l[4];
                        }
                    }
            return best;
        }
    }

    /**
     * Per-sample wear rank (0..255, by position among all samples' wear values; scratched samples rank
     * highest) and grime amount (0..255).
     */
    static int[][] wearRanks(SkinTexels.Samples t, double sampleSize, int skin, int wearNo) {
        // Scratch width never drops below 0.06, whatever the sample size.
        Scratches scratches = new Scratches(skin, wearNo, Math.max(0.06, sampleSize));
        int seed = h32(skin, TAG_GRIME, wearNo);
        int n = t.count;
        double[] raw = new double[n];
        int[] dirt = new int[n];
        for (int k = 0; k < n; k++) {
            // Exposure byte 0..255 is mapped to 0..1.
            double e = t.exposure[k] / 255.0;
            double qx = t.pos(k, 0) + scratches.offset[0];
            double qy = t.pos(k, 1) + scratches.offset[1];
            double qz = t.pos(k, 2) + scratches.offset[2];
            double o = scratches.order(qx, qy, qz, t.axis[k]);
            if (o >= 0.0) {
                // Scratched samples score at least 2, while unscratched ones score below 1, so
                // every scratch outranks plain wear. For example, o = 0.25 and e = 1 give 2.75.
                raw[k] = 2.0 + (1.0 - o) * (0.4 + 0.6 * e);
            } else {
                raw[k] = 0.6 * e + 0.4 * (0.6 * noise(seed, qx, qy, qz, 1.5) + 0.4 * noise(seed, qx, qy, qz, 0.5));
            }
            // The +100 shift and cell 3.0 decorrelate grime from the wear noise sharing this seed;
            // full exposure caps grime at 40% of 255.
            dirt[k] = (int) (255.0 * noise(seed, qx + 100.0, qy + 100.0, qz + 100.0, 3.0) * (1.0 - 0.6 * e));
        }
        double[] ordered = raw.clone();
        Arrays.sort(ordered);
        // `span` is at least 1, so one or zero samples do not divide by zero.
        int span = Math.max(1, n - 1);
        int[] ranks = new int[n];
        // Rank counts strictly smaller scores, so ties share a rank. With n = 5 and three lower
        // scores, the rank is 255·3/4 = 191.
        for (int k = 0; k < n; k++) ranks[k] = (int) (255.0 * lowerBound(ordered, raw[k]) / span);
        return new int[][]{ranks, dirt};
    }

    /** How many values of the sorted array are strictly below {@code v}. */
    private static int lowerBound(double[] sorted, double v) {
        int lo = 0, hi = sorted.length;
        while (lo < hi) {
            // The unsigned shift keeps the midpoint correct even if `lo + hi` overflows.
            int mid = (lo + hi) >>> 1;
            if (sorted[mid] < v) lo = mid + 1;
            else hi = mid;
        }
        return lo;
    }

    /** Share of texels chipped down to the base at the given wear. */
    static double chippedShare(double wear) {
        // Quadratic in wear: wear 0.5 gives 0.15, so samples ranked at or above 0.85 of 255 are
        // chipped.
        return 0.6 * wear * wear;
    }

    static double luminance(int argb) {
        // Rec. 601 luma weights on RGB, scaled to [0, 1]; alpha is ignored.
        return (0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF)) / 255.0;
    }

    // ---- Composition ---------------------------------------------------------------------------------------

    /** Static composition: no animation. */
    public static int[] compose(int[] base, int width, SkinTexels t, int[] tile, int size, double pixel,
                                int skin, double wear, int patternNo, int wearNo) {
        // No effects, time 0, and the normal per-axis sticker plane.
        return compose(base, width, t, tile, size, pixel, skin, wear, patternNo, wearNo, List.of(), 0.0, false);
    }

    /** The base upscaled {@code n} times, nearest-neighbour. */
    public static int[] drawUp(int[] base, int width, int height, int n) {
        // Output pixel (x, y) reads base pixel (x/n, y/n); with n = 2, output (3, 1) reads base
        // (1, 0).
        int[] out = new int[width * n * height * n];
        for (int y = 0; y < height * n; y++)
            for (int x = 0; x < width * n; x++)
                out[y * width * n + x] = base[y / n * width + x / n];
        return out;
    }

    /** Recompose one pattern onto the skin pixels, with optional animation at {@code time}. */
    public static int[] compose(int[] base, int width, SkinTexels t, int[] tile, int size, double pixel,
                                int skin, double wear, int patternNo, int wearNo, List<Effect> anim, double time,
                                boolean side) {
        // Samples are in upscaled space, so their size is `texelSize / scale`. `paint` overwrites
        // only sample pixels; the rest keep the upscaled base. A `Frame` is built only for a
        // non-empty effect list.
        SkinTexels.Samples samples = t.expand();
        Prepared p = prepare(base, width, samples, t.texelSize / t.scale, size, pixel, skin, wear, patternNo, wearNo,
                side);
        int[] out = drawUp(base, width, t.height, t.scale);
        paint(p, tile, size, anim.isEmpty() ? null : new Frame(anim, time, p.zmin, p.zmax), out);
        return out;
    }

    /** Per-sample maps built once, then painted every frame. */
    public static final class Prepared {
        final int n;               // sample count
        final int[] at;            // output pixel index
        final int[] base;          // base pixel
        /**
         * Hidden samples are written as fully transparent black.
         */
        final boolean[] hidden;
        final boolean[] chipped;   // worn through to the base
        /**
         * Multiplier applied to the pattern colour.
         */
        final double[] shade;
        final double[] grime;      // colour multiplier
        final int[] i, j;          // in-plane sticker coordinates, in whole texels
        final int turns;           // sticker rotation, quarter-turns
        /**
         * The sample's third position coordinate, read by the sweep effect.
         */
        final double[] z;
        /**
         * The range of `z`, which sets how far the sweep band travels.
         */
        final double zmin;
        final double zmax;

        /**
         * Bounds start at zero; `prepare` fills the arrays, then the copy constructor sets the
         * final bounds.
         */
        Prepared(int n, int turns) {
            this.n = n;
            this.at = new int[n];
            this.base = new int[n];
            this.hidden = new boolean[n];
            this.chipped = new boolean[n];
            this.shade = new double[n];
            this.grime = new double[n];
            this.i = new int[n];
            this.j = new int[n];
            this.turns = turns;
            this.z = new double[n];
            zmin = 0.0;
            zmax = 0.0;
        }

        /**
         * Shares the source arrays instead of copying them, only replacing the z bounds.
         */
        private Prepared(Prepared src, double zmin, double zmax) {
            n = src.n;
            at = src.at;
            base = src.base;
            hidden = src.hidden;
            chipped = src.chipped;
            shade = src.shade;
            grime = src.grime;
            i = src.i;
            j = src.j;
            turns = src.turns;
            z = src.z;
            this.zmin = zmin;
            this.zmax = zmax;
        }
    }

    /** Build the per-sample maps: sticker coordinates, shade, grime and which samples are chipped. */
    public static Prepared prepare(int[] base, int width, SkinTexels.Samples t, double sampleSize, int size,
                                   double pixel, int skin, double wear, int patternNo, int wearNo, boolean side) {
        int n = t.count;
        double[] lums = new double[n];
        for (int k = 0; k < n; k++) lums[k] = luminance(base[t.texel[k]]);
        Arrays.sort(lums);
        // Median luminance of the base under all samples; a black median or no samples becomes
        // 0.001 so the shade division stays finite.
        double mid = n > 0 ? lums[n / 2] : 0.0;
        if (mid == 0.0) mid = 0.001;
        int[] place = placement(skin, patternNo, size);
        int[][] wr = wearRanks(t, sampleSize, skin, wearNo);
        // Wear 1 gives threshold 0.4, so samples with rank/255 of at least 0.4 are chipped.
        double threshold = 1.0 - chippedShare(wear);
        // Side mode drops the rotation.
        Prepared p = new Prepared(n, side ? 0 : place[2]);
        // Extreme start values let the first sample set the bounds; with no samples they stay 0.
        double zmin = n > 0 ? Double.MAX_VALUE : 0.0;
        double zmax = n > 0 ? -Double.MAX_VALUE : 0.0;
        for (int k = 0; k < n; k++) {
            int b = base[t.texel[k]];
            p.at[k] = t.at[k];
            p.hidden[k] = t.hidden[k];
            p.base[k] = b;
            p.chipped[k] = wr[0][k] / 255.0 >= threshold;
            // Shared samples get 1.0; others get 0.75 + 0.25·lum/median, clamped to [0.7, 1.15]. A
            // luminance of twice the median gives 1.25, clamped to 1.15.
            p.shade[k] = t.shared[k] ? 1.0 : Math.max(0.7, Math.min(1.15, 0.75 + 0.25 * luminance(b) / mid));
            // Grime factor: wear 1 with dirt 255 gives 1 − 0.25·1.6 = 0.6, while wear 0 gives 1.
            p.grime[k] = 1.0 - 0.25 * wear * (0.4 + 1.2 * wr[1][k] / 255.0);
            int[] ab = plane(side ? SIDE : t.axis[k]);
            // Whole-texel sticker coordinates are the floored position over `pixel`, plus the
            // placement offset.
            p.i[k] = (int) Math.floor(t.pos(k, ab[0]) / pixel) + place[0];
            p.j[k] = (int) Math.floor(t.pos(k, ab[1]) / pixel) + place[1];
            p.z[k] = t.pos(k, 2);
            zmin = Math.min(zmin, p.z[k]);
            zmax = Math.max(zmax, p.z[k]);
        }
        return new Prepared(p, zmin, zmax);
    }

    /** Paint the prepared samples into {@code out}; {@code frame} may be null for a static skin. */
    public static void paint(Prepared p, int[] tile, int size, Frame frame, int[] out) {
        // The flow offset shifts every sample along the sticker's second coordinate.
        int flow = frame == null ? 0 : frame.flow;
        double[] rgb = new double[3];
        for (int k = 0; k < p.n; k++) {
            if (p.hidden[k]) {
                out[p.at[k]] = 0;
                continue;
            }
            int b = p.base[k];
            int r, g, bl;
            // Chipped samples show the base RGB, but grime still applies below.
            if (p.chipped[k]) {
                r = (b >> 16) & 0xFF;
                g = (b >> 8) & 0xFF;
                bl = b & 0xFF;
            } else {
                int i = p.i[k], j = p.j[k] + flow;
                // Each quarter turn maps (i, j) to (j, −i−1); for example, (2, 5) becomes (5, −3),
                // and four turns return to the start.
                for (int turn = 0; turn < p.turns; turn++) {
                    int ni = j;
                    j = -i - 1;
                    i = ni;
                }
                // `floorMod` wraps negative coordinates into the row-major size×size tile.
                int pc = tile[Math.floorMod(j, size) * size + Math.floorMod(i, size)];
                double shade = p.shade[k];
                if (frame == null) {
                    // The static path clamps only above, since tile channel times shade is
                    // non-negative; effects can push values negative, so the frame path uses
                    // `channel`.
                    r = Math.min(255, (int) (((pc >> 16) & 0xFF) * shade));
                    g = Math.min(255, (int) (((pc >> 8) & 0xFF) * shade));
                    bl = Math.min(255, (int) ((pc & 0xFF) * shade));
                } else {
                    rgb[0] = ((pc >> 16) & 0xFF) * shade;
                    rgb[1] = ((pc >> 8) & 0xFF) * shade;
                    rgb[2] = (pc & 0xFF) * shade;
                    frame.apply(rgb, p.z[k]);
                    r = channel(rgb[0]);
                    g = channel(rgb[1]);
                    bl = channel(rgb[2]);
                }
            }
            double grime = p.grime[k];
            // base alpha passes through
            out[p.at[k]] = b & ~0xFFFFFF | (int) (r * grime) << 16 | (int) (g * grime) << 8 | (int) (bl * grime);
        }
    }

    static int channel(double v) {
        // Truncates toward zero, then clamps to 0..255.
        return Math.max(0, Math.min(255, (int) v));
    }

    /** One animation effect: flow, pulse, hue or sweep. */
    public record Effect(String type,
                         double speed,                                  // flow
                         double period,                                 // pulse, hue, sweep
                         double amount,                                 // pulse
                         double degrees,                                // hue
                         double width, double strength                  // sweep
    ) {
        public Effect {
            // Each type checks only its own fields; flow needs a finite speed, and any other type
            // string is rejected.
            if (!switch (type) {
                case "flow" -> Double.isFinite(speed);
                case "hue" -> period > 0 && Math.abs(degrees) <= 180.0;
                case "pulse" -> period > 0 && amount >= 0 && amount <= 2.0;
                case "sweep" -> period > 0 && width > 0 && strength >= 0 && strength <= 1.0;
                default -> false;
            }) throw new IllegalArgumentException("bad skin effect " + type);
        }
    }

    /**
     * The effects evaluated for one point in time. Flow slides the pattern, pulse brightens bright colours,
     * hue is a Y-preserving YIQ rotation, and sweep moves a bright band along z.
     */
    public static final class Frame {
        final int flow;
        final boolean pulse;
        final double pulseWeight;
        final double dim;
        final boolean hue;
        final double cos;
        final double sin;
        final boolean sweep;
        final double sweepAt;
        final double sweepWidth;
        final double sweepStrength;

        public Frame(List<Effect> anim, double time, double zmin, double zmax) {
            int flow = 0;
            boolean pulse = false, hue = false, sweep = false;
            double pulseWeight = 0, dim = 1, hueAngle = 0;
            double sweepAt = 0, sweepWidth = 1, sweepStrength = 0;
            for (Effect e : anim) {
                switch (e.type()) {
                    // Flow effects add up: time 2.5 with speed 3 gives 7. For the other types, a
                    // later effect replaces an earlier one.
                    case "flow" -> flow += (int) Math.floor(time * e.speed());
                    case "pulse" -> {
                        pulse = true;
                        // w oscillates in [0, 1] with the effect's period; `dim` moves between
                        // 0.85 and 1.0.
                        double w = 0.5 + 0.5 * StrictMath.sin(2 * Math.PI * time / e.period());
                        pulseWeight = e.amount() * w;
                        dim = 0.85 + 0.15 * w;
                    }
                    case "hue" -> {
                        hue = true;
                        // The angle swings between ±degrees, converted to radians.
                        hueAngle = e.degrees() * StrictMath.sin(2 * Math.PI * time / e.period()) * Math.PI / 180.0;
                    }
                    case "sweep" -> {
                        sweep = true;
                        sweepWidth = e.width();
                        // Travel spans the z range plus one width on each side, so the band enters
                        // and leaves fully. With zmin 0, zmax 4, width 1, period 2 and time 1:
                        // travel is 6, phase is 0.5, and `sweepAt` is 2.
                        double travel = zmax - zmin + 2.0 * sweepWidth;
                        double in = time / e.period();
                        sweepAt = zmin - sweepWidth + travel * (in - Math.floor(in));
                        sweepStrength = e.strength();
                    }
                    default -> {
                    }
                }
            }
            this.flow = flow;
            this.pulse = pulse;
            this.pulseWeight = pulseWeight;
            this.dim = dim;
            this.hue = hue;
            this.cos = StrictMath.cos(hueAngle);
            this.sin = StrictMath.sin(hueAngle);
            this.sweep = sweep;
            this.sweepAt = sweepAt;
            this.sweepWidth = sweepWidth;
            this.sweepStrength = sweepStrength;
        }

        void apply(double[] c, double z) {  // c is {r, g, b}, 0..255
            double r = c[0], g = c[1], b = c[2];
            if (pulse) {
                // Squared luminance lifts bright colours toward white more than dark ones; it is
                // capped at 1 because shade can push channels past 255.
                double lit = Math.min(1.0, (0.299 * r + 0.587 * g + 0.114 * b) / 255.0);
                double k = pulseWeight * lit * lit;
                r = r * dim + (255 - r * dim) * k;
                g = g * dim + (255 - g * dim) * k;
                b = b * dim + (255 - b * dim) * k;
            }
            if (hue) {
                double y = 0.299 * r + 0.587 * g + 0.114 * b;
                double i = 0.596 * r - 0.274 * g - 0.322 * b;
                double q = 0.211 * r - 0.523 * g + 0.312 * b;
                double ii = i * cos - q * sin, qq = i * sin + q * cos;
                r = y + 0.956 * ii + 0.621 * qq;
                g = y - 0.272 * ii - 0.647 * qq;
                b = y - 1.106 * ii + 1.703 * qq;
            }
            if (sweep) {
                // Triangular falloff: full strength at `sweepAt`, fading to none at one width
                // away.
                double da = Math.abs(z - sweepAt) / sweepWidth;
                if (da < 1.0) {
                    double k = sweepStrength * (1.0 - da);
                    r += (255 - r) * k;
                    g += (255 - g) * k;
                    b += (255 - b) * k;
                }
            }
            c[0] = r;
            c[1] = g;
            c[2] = b;
        }
    }
}
