package io.github.ellavex.taczspray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * A named list of paint patterns, read from series/&lt;id&gt;.json; the id is lower-case
 * letters, digits and _, up to 64.
 */
public record Series(String id, Map<String, String> names, Set<String> looks,
                     /** The series' own five grade weights, or null. */
                     @Nullable double[] grades) {

    /**
     * Also checks every pattern name in parse, so series ids and pattern names keep to the same
     * rule: lower-case letters, digits and _, 1 to 64 long.
     */
    public static final Pattern ID = Pattern.compile("[a-z0-9_]{1,64}");

    /** Longest name allowed; longer names make the series file fail to parse. */
    static final int MAX_NAME = 64;
    static final int MAX_LANGUAGES = 16;
    static final int MAX_LOOKS = 256;

    /**
     * Map.copyOf and Set.copyOf give unmodifiable copies, so later changes to the caller's map or
     * set never reach the record. Both throw on a null key or element.
     */
    public Series {
        if (!ID.matcher(id).matches())
            throw new IllegalArgumentException("series id " + id + ": lower-case letters, digits and _ only");
        names = Map.copyOf(names);
        looks = Set.copyOf(looks);
        // Checked on the stored copy, so a series always has at least one pattern to pull.
        if (looks.isEmpty()) throw new IllegalArgumentException("series " + id + " has no patterns");
        // Cloned so the caller's array cannot change the weights afterwards; null stays null.
        grades = grades == null ? null : grades.clone();
    }

    /** The series' pull pool; with its own grade weights when it has them. */
    public FinishTable.Pool pool() { return new FinishTable.Pool(looks, grades); }

    /** The name to show for this series; see {@link #name(Map, String, String)}. */
    public String name(String language) { return name(names, language, id); }

    /**
     * Picks the name to show from a names map.
     *
     * <p>An exact language wins; failing that, any name of the same language part (zh_cn for
     * zh_tw); then en_us; then the region neutral name (the "" that a simple name is read as);
     * then whatever name comes first; and with no names at all, the fallback.
     */
    public static String name(Map<String, String> names, String language, String fallback) {
        String n = names.get(language);
        if (n == null) n = sameLanguage(names, language);
        if (n == null) n = names.get("en_us");
        if (n == null) n = names.get("");
        // Only reached for a names map with no en_us and no simple name.
        if (n == null && !names.isEmpty()) n = names.values().iterator().next();
        return n == null ? fallback : n;
    }

    /** Some name whose language shares the given language part, eg zh_cn for zh_tw. */
    @Nullable
    private static String sameLanguage(Map<String, String> names, String language) {
        int cut = language.indexOf('_');
        // No underscore (-1) or a leading one (0) leaves no language part. For example, "en" gets
        // null here and goes on to en_us.
        if (cut <= 0) return null;
        // The prefix keeps the underscore, so zh_tw gives "zh_". That matches zh_cn but not a
        // three-letter language such as zha_cn.
        String prefix = language.substring(0, cut + 1);
        for (var e : names.entrySet())
            if (e.getKey().startsWith(prefix)) return e.getValue();
        return null;
    }

    /** A fully validated series, or an IllegalArgumentException for the loader to report. */
    public static Series parse(String id, JsonObject json) {
        if (!json.has("v") || json.get("v").getAsInt() != 1)
            throw new IllegalArgumentException("\"v\" must be 1");
        Map<String, String> names = names(json.get("name"));
        JsonArray list = json.getAsJsonArray("looks");
        if (list == null) throw new IllegalArgumentException("no \"looks\" list");
        // A repeated pattern is kept once, in the place it first appeared.
        Set<String> looks = new LinkedHashSet<>();
        for (JsonElement e : list) {
            String look = e.getAsString();
            if (!ID.matcher(look).matches())
                throw new IllegalArgumentException("pattern " + look + ": lower-case letters, digits and _ only");
            looks.add(look);
        }
        // Counted after duplicates are dropped, so only distinct patterns count toward the limit.
        if (looks.size() > MAX_LOOKS)
            throw new IllegalArgumentException("at most " + MAX_LOOKS + " patterns");
        double[] grades = null;
        if (json.has("grades")) {
            JsonArray g = json.getAsJsonArray("grades");
            if (g.size() != Finish.GRADES)
                throw new IllegalArgumentException("\"grades\" needs 5 weights");
            grades = new double[Finish.GRADES];
            double total = 0;
            for (int i = 0; i < grades.length; i++) {
                grades[i] = g.get(i).getAsDouble();
                // The negation catches NaN, which compares false to anything.
                if (!(grades[i] >= 0) || !(grades[i] < 1e9))
                    throw new IllegalArgumentException("grade weights must be 0 or more");
                total += grades[i];
            }
            // Each weight may be 0, but not all five: a zero total leaves nothing to pick.
            if (!(total > 0))
                throw new IllegalArgumentException("at least one grade must weigh something");
        }
        return new Series(id, names, looks, grades);
    }

    /** A simple name is stored under the region neutral key ""; an object maps languages to names. */
    static Map<String, String> names(@Nullable JsonElement name) {
        Map<String, String> names = new LinkedHashMap<>();
        if (name != null && name.isJsonPrimitive())
            names.put("", text(name.getAsString()));
        else if (name != null) {
            for (var e : name.getAsJsonObject().entrySet()) {
                // Keys look like two or three letters, _, then two or three letters. The "" key
                // can never come from this form, only from a simple name.
                if (!e.getKey().matches("[a-z]{2,3}_[a-z]{2,3}"))
                    throw new IllegalArgumentException("language " + e.getKey() + " (like zh_cn, en_us)");
                names.put(e.getKey(), text(e.getValue().getAsString()));
            }
            if (names.size() > MAX_LANGUAGES)
                throw new IllegalArgumentException("at most " + MAX_LANGUAGES + " languages");
        }
        return names;
    }

    private static String text(String s) {
        // Stripped before the length check, so all-space names fail and surrounding spaces do not
        // count toward 64.
        String t = s.strip();
        if (t.isEmpty() || t.length() > MAX_NAME)
            throw new IllegalArgumentException("a name is 1 to " + MAX_NAME + " characters");
        return t;
    }
}
