package io.github.ellavex.taczspray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.item.IGun;

import io.github.ellavex.taczspray.net.CatalogMessage;
import io.github.ellavex.taczspray.net.CustomLookMessage;
import io.github.ellavex.taczspray.net.Network;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Reads the finish table from the data pack and the series and custom finishes from the owner folder on each reload.
 *
 * <p>A table that fails to read keeps the one before it.</p>
 */
@Mod.EventBusSubscriber(modid = "taczspray")
public final class FinishTables extends SimplePreparableReloadListener<FinishTables.Loaded> {

    private static final ResourceLocation FILE = TaczSpray.id("finish_table.json");

    /**
     * What one reload reads off disk.
     */
    record Loaded(Optional<FinishTable> table, List<Series> series, List<CustomFinish> custom) {}

    /**
     * The last table that parsed, before the settings' odds and custom finishes are applied. Each
     * reload builds from this, so odds and custom finishes are never stacked on top of each other.
     */
    private static volatile FinishTable read = FinishTable.EMPTY;
    /**
     * What callers see. It starts EMPTY, so nothing rolls until a table has loaded.
     */
    private static volatile FinishTable current = FinishTable.EMPTY;
    private static volatile Map<String, Series> series = Map.of();
    private static volatile Map<String, CustomFinish> custom = Map.of();
    private static volatile Plain plain = new Plain(FinishTable.Pool.ALL, null);

    /**
     * At most this many series files are read.
     */
    static final int MAX_SERIES = 256;

    /**
     * The loaded table, with the settings' odds and the custom finishes.
     */
    public static FinishTable current() {
        return current;
    }

    /**
     * The loaded series, keyed by id.
     */
    public static Map<String, Series> series() {
        return series;
    }

    /**
     * The owner's own finishes, keyed by look name.
     */
    public static Map<String, CustomFinish> custom() {
        return custom;
    }

    /**
     * What plain cans draw from.
     */
    public static Plain plain() {
        return plain;
    }

    /**
     * What plain cans draw from: {@code pool}, or null with {@code missingSeries} when settings.toml named a series that isn't there.
     */
    public record Plain(@Nullable FinishTable.Pool pool, @Nullable String missingSeries) {}

    /**
     * A pattern's screen name: custom ones as their own record named it, stock by translation key.
     */
    public static Component lookName(String look, String language) {
        CustomFinish c = custom.get(look);
        if (c != null) {
            return Component.m_237113_(c.look().name(language));
        }
        return CustomLook.isCustom(look)
                ? Component.m_237113_(look)
                : Component.m_237115_("taczspray.pattern." + look);
    }

    /**
     * Where the owner's files go.
     */
    public static Path folder() {
        return FMLPaths.CONFIGDIR.get().resolve("taczspray");
    }

    /**
     * The gun's id, or null if the stack is not a gun.
     */
    @Nullable
    public static String gunId(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return null;
        }
        ResourceLocation id = gun.getGunId(stack);
        return id == null ? null : id.toString();
    }

    /**
     * Hooks the table into /reload.
     */
    @SubscribeEvent
    public static void register(AddReloadListenerEvent event) {
        event.addListener(new FinishTables());
    }

    /**
     * Sends the catalogue and custom looks to the joining player, or to everyone when no player is named.
     */
    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        List<Object> messages = new ArrayList<>();
        messages.add(CatalogMessage.of(series, custom.keySet(),
                current.ready() ? current.bandUppers() : Finish.defaultBandUppers()));
        custom.values().forEach(c -> messages.add(new CustomLookMessage(c.look())));
        for (Object message : messages) {
            // With no player named, every message goes to everyone.
            if (event.getPlayer() != null) {
                Network.sendTo(event.getPlayer(), message);
            } else {
                Network.sendToAll(message);
            }
        }
    }

    @Override
    protected Loaded m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        // Everything read from disk is gathered here and handed on as one Loaded.
        return new Loaded(
                readTable(manager),
                readSeries(folder().resolve("series")),
                CustomFinish.readAll(folder().resolve("finishes")));
    }

    private static Optional<FinishTable> readTable(ResourceManager manager) {
        Optional<Resource> resource = manager.m_213713_(FILE);
        // A missing file yields an empty result, so the previous table stays in use; on first load
        // that means EMPTY.
        if (resource.isEmpty()) {
            TaczSpray.LOG.error("No {}: nothing can be sprayed", FILE);
            return Optional.empty();
        }
        try (InputStream in = resource.get().m_215507_()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return Optional.of(FinishTable.parse(json));
        } catch (Exception e) {
            TaczSpray.LOG.error("Could not read {}; keeping the table before it", FILE, e);
            return Optional.empty();
        }
    }

    /**
     * Every {@code .json} in {@code dir}, in order, at most {@link #MAX_SERIES}.
     *
     * <p>The file's name is the series' id; one broken file leaves out only itself.</p>
     */
    static List<Series> readSeries(Path dir) {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // The files are sorted by path before the limit, so the same MAX_SERIES files are kept
            // on every reload.
            return files
                    .filter(f -> f.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .limit(MAX_SERIES)
                    .map(FinishTables::readOneSeries)
                    .flatMap(Optional::stream)
                    .toList();
        } catch (IOException e) {
            TaczSpray.LOG.error("Could not list {}; no series", dir, e);
            return List.of();
        }
    }

    private static Optional<Series> readOneSeries(Path file) {
        String name = file.getFileName().toString();
        // The series id is the file name without ".json".
        String id = name.substring(0, name.length() - ".json".length());
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Optional.of(Series.parse(id, JsonParser.parseReader(in).getAsJsonObject()));
        } catch (Exception e) {
            // Only the message is logged, so one bad file produces one short line.
            TaczSpray.LOG.error("Series {} left out: {}", file, e.getMessage());
            return Optional.empty();
        }
    }

    @Override
    protected void m_5787_(Loaded loaded, ResourceManager manager, ProfilerFiller profiler) {
        // read is only replaced when a table actually parsed.
        loaded.table().ifPresent(t -> {
            read = t;
            TaczSpray.LOG.info("{} finishes loaded", t.size());
        });
        // Odds from settings.toml, if they are valid.
        FinishTable table = read;
        // This starts from read rather than current, so one reload's odds never carry into the
        // next. If either the grades or the wear bands are invalid, both are dropped and the
        // file's odds stay.
        try {
            table = table.withOdds(Settings.grades(), Settings.wearBands());
        } catch (IllegalArgumentException e) {
            TaczSpray.LOG.error("settings.toml odds not used: {}", e.getMessage());
        }
        // The owner's own finishes, on the guns they name.
        Map<String, Set<String>> skipped = new TreeMap<>();
        // Custom finishes are added after the odds, onto the table with settings applied.
        table = table.withCustom(loaded.custom(), skipped);
        skipped.forEach((look, guns) -> TaczSpray.LOG.warn(
                "Custom finish {} is not on {}: no finish of ours is on those guns (or the gun's name and the folder's are over 64 characters together)",
                look, guns));
        // A custom finish that landed on no gun is left out.
        Map<String, CustomFinish> mine = new LinkedHashMap<>();
        // These looks include custom ones, but only those placed on at least one gun.
        Set<String> placed = table.looks();
        for (CustomFinish c : loaded.custom()) {
            if (placed.contains(c.look().look())) {
                mine.put(c.look().look(), c);
            } else {
                TaczSpray.LOG.error("Custom finish {} left out: it is on no gun", c.look().look());
            }
        }
        if (!mine.isEmpty()) {
            TaczSpray.LOG.info("{} custom finishes loaded: {}", mine.size(), mine.keySet());
        }

        // The four fields are written one after another, so another thread may briefly see the new
        // table alongside the old custom finishes, series or plain pool.
        current = table;
        custom = Collections.unmodifiableMap(mine);
        // Series are checked against the table including custom finishes, so a series may name a
        // custom look.
        series = check(loaded.series(), table);
        plain = plainOf(Settings.plainSeries(), series, mine.values(), table);
    }

    /**
     * What plain cans draw from.
     *
     * @param plainSeries settings.toml's plain series
     * @param series      the series this reload kept
     * @param cans        the custom finishes this reload kept
     * @param table       the finish table they were read against
     */
    static Plain plainOf(@Nullable String plainSeries, Map<String, Series> series,
                         Collection<CustomFinish> cans, FinishTable table) {
        // A named series decides the plain pool outright; the custom finishes' plainCans flags are
        // not consulted.
        if (plainSeries != null) {
            Series s = series.get(plainSeries);
            if (s == null) {
                TaczSpray.LOG.error("settings.toml: plain cans draw from series {}, which is not there: they spray nothing until it is",
                        plainSeries);
                // A null pool means plain cans spray nothing.
                return new Plain(null, plainSeries);
            }
            return new Plain(s.pool(), null);
        }
        // Custom finishes kept off plain cans are taken out of their pool.
        Set<String> kept = new HashSet<>();
        // Only custom finishes that opt out of plain cans are taken out; every other look stays.
        cans.stream().filter(c -> !c.plainCans()).forEach(c -> kept.add(c.look().look()));
        if (kept.isEmpty()) {
            return new Plain(FinishTable.Pool.ALL, null);
        }
        // A Pool with null grades falls back to the table's own grade weights.
        Set<String> looks = new HashSet<>(table.looks());
        looks.removeAll(kept);
        return new Plain(new FinishTable.Pool(looks, null), null);
    }

    /**
     * Keeps only the patterns the table has.
     *
     * <p>A series with none of them is left out, with a line in the log.</p>
     */
    static Map<String, Series> check(List<Series> read, FinishTable table) {
        Set<String> known = table.looks();
        Map<String, Series> out = new TreeMap<>();
        for (Series s : read) {
            // The check works on a copy, so the series as read is left unchanged.
            Set<String> looks = new HashSet<>(s.looks());
            looks.retainAll(known);
            if (looks.size() < s.looks().size()) {
                Set<String> unknown = new HashSet<>(s.looks());
                unknown.removeAll(known);
                TaczSpray.LOG.warn("Series {}: no such patterns {}", s.id(), unknown);
            }
            if (looks.isEmpty()) {
                TaczSpray.LOG.error("Series {} left out: none of its patterns exist", s.id());
                continue;
            }
            // The series is rebuilt with only the patterns the table has.
            out.put(s.id(), new Series(s.id(), s.names(), looks, s.grades()));
        }
        if (!out.isEmpty()) {
            TaczSpray.LOG.info("{} series loaded: {}", out.size(), out.keySet());
        }
        // Map.copyOf does not keep the TreeMap's sorted order; that order only shows in the log
        // line above.
        return Map.copyOf(out);
    }
}
