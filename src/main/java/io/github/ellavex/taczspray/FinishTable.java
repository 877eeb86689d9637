package io.github.ellavex.taczspray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.DoubleSupplier;

import javax.annotation.Nullable;

/**
 * Weighted rolls over finishes: pick the grade, roll wear inside it, name the band, and
 * work out the spinning reel you watch during the spray.
 *
 * <p>Rolls happen per grade, not per finish: a grade is picked by weight first, then a finish
 * within it evenly, so a grade's odds don't depend on how many finishes it has.</p>
 */
public final class FinishTable {

    /**
     * Pattern and wear numbers run from 1 to this.
     */
    public static final int SEEDS = 1000;

    /**
     * A table with nothing in it; nothing rolls.
     */
    public static final FinishTable EMPTY = new FinishTable(new double[Finish.GRADES], List.of(), List.of());

    /**
     * Raw grade weights, indexed by grade - 1, so grade 1 sits at index 0. They are not normalised
     * and are only compared against the sum of the grades actually in play.
     */
    private final double[] gradeWeights;
    private final List<Band> bands;
    private final List<Entry> entries;

    /**
     * One painted finish.
     */
    public record Entry(String id, String gun, String look, int grade, double wearMin, double wearMax) {}

    /**
     * Limits a roll to some looks, with its own grade weights (null: every look, the table's weights).
     */
    public record Pool(@Nullable Set<String> looks, @Nullable double[] grades) {

        /**
         * All of them.
         */
        public static final Pool ALL = new Pool(null, null);

        public Pool {
            // The pool keeps its own copy of the looks, so changes the caller makes to its set
            // later do not reach it.
            looks = looks == null ? null : Set.copyOf(looks);
            if (grades != null) {
                if (grades.length != Finish.GRADES) {
                    throw new IllegalArgumentException("need 5 grade weights");
                }
                for (double g : grades) {
                    // The negated test also rejects NaN, which would pass a plain {@code g < 0}
                    // check.
                    if (!(g >= 0)) {
                        throw new IllegalArgumentException("grade weights must not be negative");
                    }
                }
                // Cloned after checking, so the caller cannot change the weights afterwards. This
                // also keeps the shared ANY_GRADE array from being handed out.
                grades = grades.clone();
            }
        }

        private static final double[] ANY_GRADE = {1, 1, 1, 1, 1};

        /**
         * That one pattern, every grade weighted evenly.
         */
        public static Pool of(String look) {
            return new Pool(Set.of(look), ANY_GRADE);
        }

        boolean has(Entry e) {
            return looks == null || looks.contains(e.look());
        }
    }

    /**
     * A wear band: wear below {@code upper}, rolled with {@code weight}.
     */
    public record Band(double upper, double weight) {}


    /**
     * One spin: the cells the reel shows, the index the winner sits at, and how far off centre it lands.
     */
    public record Reel(List<Entry> cells, int winAt, double land) {

        /**
         * Cells on the reel.
         */
        public static final int CELLS = 44;
        /**
         * The reel stops here.
         */
        public static final int WIN_AT = 38;
        /**
         * Chance, between 0 and 1, that a rarer grade is dealt into the cell just after the
         * winner.
         */
        static final double NEAR_MISS = 0.6;
        /**
         * The landing offset is drawn evenly from -LAND up to, but not including, +LAND.
         */
        static final double LAND = 0.35;
    }

    FinishTable(double[] gradeWeights, List<Band> bands, List<Entry> entries) {
        // Every field is copied, so a table never changes once built and can be shared between
        // threads.
        this.gradeWeights = gradeWeights.clone();
        this.bands = List.copyOf(bands);
        this.entries = List.copyOf(entries);
    }

    /**
     * Band tops, in order.
     */
    public double[] bandUppers() {
        return bands.stream().mapToDouble(Band::upper).toArray();
    }

    /**
     * Could anything roll.
     */
    public boolean ready() {
        // Only the bands are checked: a table with bands but no entries is ready, yet paints
        // nothing.
        return !bands.isEmpty();
    }

    /**
     * Finishes loaded.
     */
    public int size() {
        return entries.size();
    }

    /**
     * Every finish.
     */
    public List<Entry> entries() {
        return entries;
    }

    /**
     * Anything sprayable on this gun, at all.
     */
    public boolean paints(String gun) {
        return paints(gun, Pool.ALL);
    }

    /**
     * Anything in this pool sprayable on this gun.
     */
    public boolean paints(String gun, Pool pool) {
        return ready() && !forGun(gun, pool).isEmpty();
    }

    /**
     * Every gun that has a finish, sorted.
     */
    public Set<String> guns() {
        Set<String> out = new TreeSet<>();
        entries.forEach(e -> out.add(e.gun()));
        return out;
    }

    /**
     * This table with other odds: grades, wear bands, or both, null being today's.
     */
    public FinishTable withOdds(@Nullable double[] grades, @Nullable double[] bandWeights) {
        // A valid array is passed on as it is; the constructor's clone is what protects it.
        double[] g = grades == null ? gradeWeights : checkWeights(grades, "grade");
        List<Band> b = bands;
        if (bandWeights != null) {
            checkWeights(bandWeights, "wear band");
            // checkWeights already demands five, so this check only fails when the table has a
            // different band count. EMPTY has none, so any band weights on it throw here.
            if (bandWeights.length != bands.size()) {
                throw new IllegalArgumentException("need " + bands.size() + " wear band weights");
            }
            b = new ArrayList<>();
            for (int i = 0; i < bands.size(); i++) {
                b.add(new Band(bands.get(i).upper(), bandWeights[i]));
            }
        }
        return new FinishTable(g, b, entries);
    }

    /**
     * Five weights, none negative and under a billion, some over zero.
     */
    private static double[] checkWeights(double[] w, String what) {
        double total = 0;
        for (double x : w) {
            // These tests also reject NaN and infinity. Capping each weight below a billion keeps
            // the sum of five finite.
            if (!(x >= 0) || !(x < 1e9)) {
                throw new IllegalArgumentException(what + " weights must be 0 or more");
            }
            total += x;
        }
        // At least one weight must be above zero, so a weighted pick always has somewhere to land.
        if (w.length != 5 || !(total > 0)) {
            throw new IllegalArgumentException("need 5 " + what + " weights, one over 0");
        }
        return w;
    }

    /**
     * With custom finishes added on the guns they name, or on every gun.
     *
     * @param custom  the custom finishes read ({@link CustomFinish#readAll})
     * @param skipped filled with each look and the guns it could not go on
     */
    public FinishTable withCustom(List<CustomFinish> custom, Map<String, Set<String>> skipped) {
        Set<String> guns = guns();
        List<Entry> out = new ArrayList<>(entries);
        for (CustomFinish c : custom) {
            // A null gun list means every gun that already has a stock finish.
            for (String gun : c.guns() == null ? guns : c.guns()) {
                // The id is the gun's path, then the look.
                String id = gun.substring(gun.indexOf(':') + 1) + "_" + c.look().look();
                // The id is the gun id without its namespace, then the look: gun "tacz:ak47" with
                // look "stripes" gives "ak47_stripes". Guns come from guns() taken before any
                // custom finish is added, so only guns with a stock finish take one.
                if (guns.contains(gun) && Finish.NAME.matcher(id).matches()) {
                    out.add(new Entry(id, gun, c.look().look(), c.grade(), c.wearMin(), c.wearMax()));
                } else {
                    skipped.computeIfAbsent(c.look().look(), k -> new TreeSet<>()).add(gun);
                }
            }
        }
        return new FinishTable(gradeWeights, bands, out);
    }

    /**
     * Every pattern painted on anything, sorted.
     */
    public Set<String> looks() {
        Set<String> out = new TreeSet<>();
        entries.forEach(e -> out.add(e.look()));
        return out;
    }

    /**
     * This weapon's finishes, by grade, only what {@code pool} allows.
     */
    Map<Integer, List<Entry>> forGun(String gun, Pool pool) {
        double[] weights = weights(pool);
        Map<Integer, List<Entry>> out = new LinkedHashMap<>();
        for (Entry e : entries) {
            // A grade whose weight is 0 in the pool's weights is dropped entirely, so every key
            // left in the map can actually roll.
            if (e.gun().equals(gun) && pool.has(e) && weights[e.grade() - 1] > 0) {
                out.computeIfAbsent(e.grade(), g -> new ArrayList<>()).add(e);
            }
        }
        return out;
    }

    private double[] weights(Pool pool) {
        return pool.grades() == null ? gradeWeights : pool.grades();
    }

    /**
     * The one actually painted, or empty for a gun the table does not know.
     */
    public Optional<Finish> roll(String gun, DoubleSupplier random) {
        return roll(gun, Pool.ALL, random);
    }

    /**
     * The one actually painted, within the pool.
     */
    public Optional<Finish> roll(String gun, Pool pool, DoubleSupplier random) {
        return pick(gun, pool, random).map(entry -> finishOf(entry, random));
    }

    /**
     * Wear and the two pattern numbers for a finish.
     */
    Finish finishOf(Entry entry, DoubleSupplier random) {
        // The clamp keeps floating-point drift from the rolls inside the finish's own wear range.
        double wear = clamp(rollWear(entry.wearMin(), entry.wearMax(), random), entry.wearMin(), entry.wearMax());
        // The min() caps a random value of exactly 1.0, so the result stays within 1..SEEDS. A
        // draw of 0.9995 gives 1 + 999 = 1000.
        int pattern = 1 + Math.min(SEEDS - 1, (int) (random.getAsDouble() * SEEDS));
        int wearNo = 1 + Math.min(SEEDS - 1, (int) (random.getAsDouble() * SEEDS));
        // Bands are numbered from 1 in a Finish.
        return new Finish(entry.id(), entry.look(), entry.grade(), bandOf(wear) + 1, wear, pattern, wearNo);
    }

    /**
     * Just the entry: a grade by weight, then a finish within it evenly.
     */
    Optional<Entry> pick(String gun, Pool pool, DoubleSupplier random) {
        if (!ready()) {
            return Optional.empty();
        }
        Map<Integer, List<Entry>> mine = forGun(gun, pool);
        if (mine.isEmpty()) {
            return Optional.empty();
        }
        double[] weights = weights(pool);
        double total = 0;
        // The total only covers grades this gun has in the pool. With weights {50,30,15,4,1} and
        // only grades 1 and 4 present, the total is 54.
        for (int g : mine.keySet()) {
            total += weights[g - 1];
        }
        double pick = random.getAsDouble() * total;
        int grade = -1;
        // Grades are walked in ascending order and each present grade is recorded as the walk
        // goes. If drift leaves the pick unspent, it lands on the highest present grade. Because
        // the map is non-empty, the grade never stays -1.
        for (int g = 1; g <= Finish.GRADES; g++) {
            if (mine.containsKey(g)) {
                grade = g;
                pick -= weights[g - 1];
                if (pick < 0) {
                    break;
                }
            }
        }
        return Optional.of(evenly(mine.get(grade), random));
    }

    /**
     * The spin itself: rolled cells, with the won finish at {@link Reel#WIN_AT}.
     */
    public Reel reel(String gun, Finish won, DoubleSupplier random) {
        return reel(gun, Pool.ALL, won, random);
    }

    /**
     * {@link #reel}, within the pool.
     */
    public Reel reel(String gun, Pool pool, Finish won, DoubleSupplier random) {
        // The won finish must be an entry of this table; otherwise this throws
        // NoSuchElementException.
        Entry winner = entries.stream()
                .filter(e -> e.id().equals(won.id()))
                .findFirst().orElseThrow();
        Map<Integer, List<Entry>> mine = forGun(gun, pool);
        // Nothing to spin past, so the reel is just the winner.
        if (mine.values().stream().mapToInt(List::size).sum() <= 1) {
            return new Reel(List.of(winner), 0, 0);
        }

        List<Entry> cells = new ArrayList<>(Reel.CELLS);
        for (int i = 0; i < Reel.CELLS; i++) {
            // Every other cell is a fresh weighted pick, so the reel shows roughly the real odds.
            // Building a reel uses up many random draws.
            cells.add(i == Reel.WIN_AT ? winner : pick(gun, pool, random).orElse(winner));
        }
        // A near miss: a rarer grade dealt into the cell right after the winner.
        TreeSet<Integer> rarer = new TreeSet<>(mine.keySet().stream().filter(g -> g > winner.grade()).toList());
        // Rarer here means a higher grade number than the winner's, among grades this gun has in
        // the pool.
        if (!rarer.isEmpty() && random.getAsDouble() < Reel.NEAR_MISS) {
            List<Integer> up = new ArrayList<>(rarer);
            // Twice the random value gives index 0 or 1, so the near miss uses one of the two next
            // rarer grades. The min() covers the case where only one rarer grade exists.
            int grade = up.get(Math.min(up.size() - 1, (int) (random.getAsDouble() * 2)));
            // WIN_AT + 1 is 39, which stays inside CELLS (44).
            cells.set(Reel.WIN_AT + 1, evenly(mine.get(grade), random));
        }
        double land = (random.getAsDouble() * 2 - 1) * Reel.LAND;
        return new Reel(cells, Reel.WIN_AT, land);
    }

    /**
     * A wear, inside the {@code wearMin..wearMax} a finish allows, weighted by how much of it lies in each band.
     */
    private double rollWear(double lo, double hi, DoubleSupplier random) {
        double[] w = new double[bands.size()];
        for (int i = 0; i < bands.size(); i++) {
            double a = lower(i), b = bands.get(i).upper();
            // The overlap of the band with the finish's range. For a band from 0.07 to 0.15 and a
            // range from 0 to 0.10, the overlap is 0.03, so 0.375 of the band's weight is used.
            double inside = Math.min(b, hi) - Math.max(a, lo);
            // Requiring b > a avoids dividing by zero.
            w[i] = inside > 0 && b > a ? bands.get(i).weight() * inside / (b - a) : 0;
        }
        if (sum(w) > 0) {
            int band = pickBand(w, random);
            double a = Math.max(lower(band), lo);
            double b = Math.min(bands.get(band).upper(), hi);
            return a + random.getAsDouble() * (b - a);
        }
        // No band overlaps the range: pick a band by weight and scale it into the range.
        if (!(hi > lo)) {
            return lo;
        }
        for (int i = 0; i < bands.size(); i++) {
            w[i] = bands.get(i).weight();
        }
        int band = pickBand(w, random);
        double x = lower(band) + random.getAsDouble() * (bands.get(band).upper() - lower(band));
        // Bands span 0 to 1, so x is a fraction of the range. This branch is also reached when
        // every overlapping band has weight 0.
        return lo + x * (hi - lo);
    }

    private double lower(int band) {
        // The first band starts at 0; each later band starts where the previous one tops out.
        return band == 0 ? 0.0 : bands.get(band - 1).upper();
    }

    private static double sum(double[] w) {
        double s = 0;
        for (double x : w) {
            s += x;
        }
        return s;
    }

    private static int pickBand(double[] w, DoubleSupplier random) {
        double pick = random.getAsDouble() * sum(w);
        for (int i = 0; i < w.length; i++) {
            pick -= w[i];
            if (pick < 0) {
                return i;
            }
        }
        // A total that refused to cover the pick (drifted floats) still lands on a weighted band.
        for (int i = w.length - 1; i > 0; i--) {
            if (w[i] > 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The band a wear lands in.
     */
    int bandOf(double wear) {
        // A wear equal to a band's upper belongs to the next band. A wear of 1.0 passes every band
        // and lands in the last one.
        for (int i = 0; i < bands.size(); i++) {
            if (wear < bands.get(i).upper()) {
                return i;
            }
        }
        return bands.size() - 1;
    }

    /**
     * A grade's pool is drawn from evenly, its weight already said what the grade is worth.
     */
    static Entry evenly(List<Entry> pool, DoubleSupplier random) {
        // The min() keeps a random value of 1.0 from indexing past the end of the list.
        return pool.get(Math.min(pool.size() - 1, (int) (random.getAsDouble() * pool.size())));
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Reads finish_table.json: {@code {"v":1, "grades":[...5], "bands":[{"upper":..,"weight":..}x5], "finishes":[{...}]}}.
     *
     * @throws IllegalArgumentException what is wrong, for the log
     */
    public static FinishTable parse(JsonObject json) {
        if (json.get("v").getAsInt() != 1) {
            throw new IllegalArgumentException("finish_table.json version " + json.get("v"));
        }
        JsonArray grades = json.getAsJsonArray("grades");
        if (grades == null || grades.size() != Finish.GRADES) {
            throw new IllegalArgumentException("grades: need 5 weights");
        }
        double[] weights = new double[Finish.GRADES];
        for (int i = 0; i < Finish.GRADES; i++) {
            // The file must give every grade a positive weight, while withOdds allows zeros as
            // long as one weight is positive.
            weights[i] = positive(grades.get(i).getAsDouble(), "grade " + (i + 1));
        }

        List<Band> bands = new ArrayList<>();
        double last = 0;
        for (JsonElement e : json.getAsJsonArray("bands")) {
            JsonObject o = e.getAsJsonObject();
            double upper = o.get("upper").getAsDouble();
            // Uppers must rise strictly and stay at or below 1, so the first band cannot be empty.
            // Together with the check after the loop, the bands tile 0 to 1 exactly.
            if (!(upper > last) || upper > 1) {
                throw new IllegalArgumentException("bands must rise to 1.0");
            }
            bands.add(new Band(upper, positive(o.get("weight").getAsDouble(), "band weight")));
            last = upper;
        }
        if (bands.size() != Finish.BANDS || last != 1) {
            throw new IllegalArgumentException("need 5 bands ending at 1.0");
        }

        List<Entry> entries = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("finishes")) {
            JsonObject o = e.getAsJsonObject();
            double min = o.get("wear_min").getAsDouble();
            double max = o.get("wear_max").getAsDouble();
            int grade = o.get("grade").getAsInt();
            // The negated comparisons also reject NaN values.
            if (!(min >= 0) || !(min <= max) || !(max <= 1) || grade < 1 || grade > Finish.GRADES) {
                throw new IllegalArgumentException("finish " + o.get("id") + " out of range");
            }
            Entry entry = new Entry(o.get("id").getAsString(), o.get("gun").getAsString(),
                    o.get("look").getAsString(), grade, min, max);
            // Builds a Finish once so its own checks run at load.
            new Finish(entry.id(), entry.look(), grade, 1, min, 0, 0);
            if (CustomLook.isCustom(entry.look())) {
                throw new IllegalArgumentException("finish " + entry.id()
                        + ": custom_* is kept for server owners' own finishes");
            }
            entries.add(entry);
        }
        return new FinishTable(weights, bands, entries);
    }

    private static double positive(double v, String what) {
        if (!(v > 0)) {
            throw new IllegalArgumentException(what + " must be positive");
        }
        return v;
    }
}
