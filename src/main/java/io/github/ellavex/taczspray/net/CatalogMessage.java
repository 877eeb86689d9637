/*
 * Carries the catalog between sides and guards both ends of the trip. The canonical constructor
 * checks every bound and freezes the data. The of method builds a message from Series objects by
 * taking only their names. encode writes the fields, and decode reads them back in the same order,
 * checking each count before it loops. decode then passes the result through the same constructor,
 * so a decoded message faces the same checks as one built locally.
 */
package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.CustomLook;
import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.Series;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The catalog: every series with its names per language, the custom finishes
 * and the upper bounds of the wear bands.
 */
public record CatalogMessage(Map<String, Map<String, String>> series, Set<String> custom, double[] bands) {

    /**
     * These are the counts decode checks before looping: at most 256 series, each with at most 16
     * languages.
     */
    static final int MAX_SERIES = 256;
    static final int MAX_LANGUAGES = 16;
    /**
     * String length caps, used alike on write and read, for ids, language keys and names. 64 also
     * caps the number of custom finishes.
     */
    private static final int MAX_ID = 64;
    private static final int MAX_LANGUAGE = 8;
    private static final int MAX_NAME = 64;

    /**
     * Validates everything and rebuilds it rather than aliasing the caller's
     * collections.
     */
    public CatalogMessage {
        if (series.size() > MAX_SERIES) {
            throw new IllegalArgumentException("too many series");
        }
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        series.forEach((id, names) -> {
            if (!Series.ID.matcher(id).matches() || names.size() > MAX_LANGUAGES) {
                throw new IllegalArgumentException("bad series " + id);
            }
            names.forEach((language, name) -> {
                // Language keys may be empty and up to 8 characters long, but names need 1 to 64
                // characters. An empty name or a 65-character name throws.
                if (language.length() > MAX_LANGUAGE || name.isEmpty() || name.length() > MAX_NAME) {
                    throw new IllegalArgumentException("bad name for series " + id);
                }
            });
            copy.put(id, Collections.unmodifiableMap(new LinkedHashMap<>(names)));
        });
        series = Collections.unmodifiableMap(copy);
        if (custom.size() > MAX_ID) {
            throw new IllegalArgumentException("too many custom finishes");
        }
        for (String look : custom) {
            if (!CustomLook.isValid(look)) {
                throw new IllegalArgumentException("bad custom finish " + look);
            }
        }
        // Set.copyOf returns an unmodifiable set with no fixed iteration order. encode may
        // therefore write the custom finishes in a different order than decode read them.
        custom = Set.copyOf(custom);
        if (!Finish.validBandUppers(bands)) {
            throw new IllegalArgumentException("bad wear bands");
        }
        bands = bands.clone();
    }

    public static CatalogMessage of(Map<String, Series> series, Set<String> custom, double[] bands) {
        Map<String, Map<String, String>> names = new LinkedHashMap<>();
        series.forEach((id, s) -> names.put(id, s.names()));
        return new CatalogMessage(names, custom, bands);
    }

    void encode(FriendlyByteBuf buf) {
        buf.m_130130_(series.size());
        series.forEach((id, names) -> {
            buf.m_130072_(id, MAX_ID);
            buf.m_130130_(names.size());
            names.forEach((language, name) -> {
                buf.m_130072_(language, MAX_LANGUAGE);
                buf.m_130072_(name, MAX_NAME);
            });
        });
        buf.m_130130_(custom.size());
        custom.forEach(look -> buf.m_130072_(look, MAX_ID));
        // No count precedes the bands, because decode reads exactly Finish.BANDS doubles. The
        // array written here must hold that many values or every later read goes out of step.
        for (double b : bands) {
            buf.writeDouble(b);
        }
    }

    static CatalogMessage decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // Counts are bounded before any loop runs, so a corrupt negative or huge count fails at
        // once instead of driving reads.
        if (n < 0 || n > MAX_SERIES) {
            throw new IllegalArgumentException("bad series count " + n);
        }
        Map<String, Map<String, String>> series = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String id = buf.m_130136_(MAX_ID);
            int languages = buf.m_130242_();
            if (languages < 0 || languages > MAX_LANGUAGES) {
                throw new IllegalArgumentException("bad language count " + languages);
            }
            Map<String, String> names = new LinkedHashMap<>();
            for (int j = 0; j < languages; j++) {
                // A repeated language key overwrites the earlier name. A repeated series id below
                // does the same, leaving fewer entries than the count.
                names.put(buf.m_130136_(MAX_LANGUAGE), buf.m_130136_(MAX_NAME));
            }
            series.put(id, names);
        }
        int c = buf.m_130242_();
        if (c < 0 || c > MAX_ID) {
            throw new IllegalArgumentException("bad custom finish count " + c);
        }
        Set<String> custom = new LinkedHashSet<>();
        for (int i = 0; i < c; i++) {
            custom.add(buf.m_130136_(MAX_ID));
        }
        double[] bands = new double[Finish.BANDS];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = buf.readDouble();
        }
        return new CatalogMessage(series, custom, bands);
    }
}
