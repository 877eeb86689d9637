/*
 * Tests what an owner writes and how a reload combines it. Series files are parsed with their name
 * fallbacks, custom finish folders are parsed and read from disk, settings weight lists are
 * checked with a log line on failure, and FinishTables filters series against the table and
 * chooses the pool plain cans draw from. json() accepts single-quoted JSON. custom() parses at
 * side 8 with a 64-value pixel array.
 */
package io.github.ellavex.taczspray;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The owner's files: series, custom finishes, settings.toml's weights, and how a reload combines them. */
class OwnerFilesTest {

    static JsonObject json(String s) {
        return JsonParser.parseString(s.replace('\'', '"')).getAsJsonObject();
    }

    static CustomFinish custom(String folder, String json) {
        return CustomFinish.parse(folder, json(json), 8, new int[64]);
    }

    @Test
    void seriesParse() {
        // Names are trimmed, repeated looks collapse, and the series' looks and grades become its
        // pool.
        Series s = Series.parse("metal", json("{'v':1,'name':{'en_us':' Metal ','zh_cn':'Jin'},"
                + "'looks':['gold','red','gold'],'grades':[1,0,0,0,0]}"));
        assertEquals(Map.of("en_us", "Metal", "zh_cn", "Jin"), s.names());
        assertEquals(Set.of("gold", "red"), s.looks());
        assertArrayEquals(new double[] {1, 0, 0, 0, 0}, s.pool().grades());
        assertEquals(Set.of("gold", "red"), s.pool().looks());
        // A plain string name is stored under the "" key. Leaving grades out gives the pool null
        // grades.
        s = Series.parse("m", json("{'v':1,'name':'Metal','looks':['a']}"));
        assertEquals(Map.of("", "Metal"), s.names());
        assertNull(s.pool().grades());
    }

    @Test
    void seriesParseRefuses() {
        // The looks x0 to xMAX number MAX_LOOKS + 1, one over the limit.
        StringBuilder many = new StringBuilder("'x0'");
        for (int i = 1; i <= Series.MAX_LOOKS; i++) many.append(",'x").append(i).append('\'');
        // aa_aa plus bb_aa through qq_aa makes 17 language names.
        StringBuilder languages = new StringBuilder("'aa_aa':'n'");
        for (char c = 'b'; c <= 'q'; c++) languages.append(",'").append(c).append(c).append("_aa':'n'");
        // Refused are a missing or wrong version, missing or empty looks, an uppercase look, four
        // grades, all-zero or negative grades, a key not shaped like aa_aa, a blank name, a
        // 65-character name, too many looks and too many languages.
        for (String bad : List.of("{'looks':['a']}", "{'v':2,'looks':['a']}", "{'v':1}", "{'v':1,'looks':[]}",
                "{'v':1,'looks':['Gold']}", "{'v':1,'looks':['a'],'grades':[1,1,1,1]}",
                "{'v':1,'looks':['a'],'grades':[0,0,0,0,0]}", "{'v':1,'looks':['a'],'grades':[-1,1,1,1,1]}",
                "{'v':1,'looks':['a'],'name':{'english':'x'}}", "{'v':1,'looks':['a'],'name':'  '}",
                "{'v':1,'looks':['a'],'name':'" + "n".repeat(65) + "'}", "{'v':1,'looks':[" + many + "]}",
                "{'v':1,'looks':['a'],'name':{" + languages + "}}")) {
            assertThrows(IllegalArgumentException.class, () -> Series.parse("s", json(bad)), bad);
        }
        // The series id must be lowercase too.
        assertThrows(IllegalArgumentException.class, () -> Series.parse("Metal", json("{'v':1,'looks':['a']}")));
    }

    @Test
    void nameFallsBackInOrder() {
        // The map is copied into a mutable map so en_us can be removed below.
        Map<String, String> names = new LinkedHashMap<>(Map.of("fr_fr", "F", "zh_cn", "Z", "en_us", "E", "", "S"));
        assertEquals("F", Series.name(names, "fr_fr", "id"));
        // zh_tw has no name of its own and falls back to zh_cn, which shares its language.
        assertEquals("Z", Series.name(names, "zh_tw", "id"));
        // zha_cn does not reach zh_cn. A shared country alone does not match, so the fallback is
        // en_us.
        assertEquals("E", Series.name(names, "zha_cn", "id"));
        names.remove("en_us");
        // Without en_us, the "" name comes next.
        assertEquals("S", Series.name(names, "de_de", "id"));
        // Any other name beats the id.
        assertEquals("J", Series.name(Map.of("ja_jp", "J"), "de_de", "id"));
        assertEquals("id", Series.name(Map.of(), "de_de", "id"));
        // A custom look with no name falls back to its folder name.
        assertEquals("dots", custom("dots", "{'v':1,'grade':1}").look().name("en_us"));
    }

    @Test
    void customFinishParse() {
        // Repeated guns collapse. The anim gets its other fields filled in, and a material giving
        // only metal gets 0.35 for its other field. With no de_de name, de_de reads the en_us
        // name.
        CustomFinish c = custom("dots", "{'v':1,'grade':3,'cover':'full','projection':'side','wear':[0.1,0.4],"
                + "'guns':['tacz:ak47','tacz:ak47'],'pixel':0.5,'anim':[{'type':'hue','period':2,'degrees':90}],"
                + "'material':{'metal':true},'plain_cans':false,'name':{'en_us':'Dots'}}");
        CustomLook l = c.look();
        assertEquals("custom_dots", l.look());
        assertTrue(l.full() && l.side());
        assertEquals(0.5, l.pixel());
        assertEquals(List.of(new Anim("hue", 0, 2, 0, 90, 0, 0)), l.anim());
        assertEquals(new CustomLook.Material(0.35, true), l.material());
        assertEquals("Dots", l.name("de_de"));
        assertEquals(List.of(3, 0.1, 0.4, Set.of("tacz:ak47"), false),
                List.of(c.grade(), c.wearMin(), c.wearMax(), c.guns(), c.plainCans()));
        // Defaults: neither full nor side, the default pixel, no material, null guns, plain cans
        // allowed, and wear 0 to 1.
        c = custom("plain", "{'v':1,'grade':1}");
        l = c.look();
        assertFalse(l.full() || l.side());
        assertEquals(CustomLook.DEFAULT_PIXEL, l.pixel());
        assertNull(l.material());
        assertNull(c.guns());
        assertTrue(c.plainCans());
        assertEquals(List.of(0.0, 1.0), List.of(c.wearMin(), c.wearMax()));
    }

    @Test
    void customFinishParseRefuses() {
        // Refused are a missing version, a missing or out-of-range grade, an unknown cover or
        // projection, a reversed or one-value wear, a gun without a namespace, an empty gun list,
        // an unknown or out-of-range anim, a smoothness of 2 and a pixel of 3.
        for (String bad : List.of("{'grade':1}", "{'v':1}", "{'v':1,'grade':6}", "{'v':1,'grade':1,'cover':'skin'}",
                "{'v':1,'grade':1,'projection':'top'}", "{'v':1,'grade':1,'wear':[0.5,0.2]}",
                "{'v':1,'grade':1,'wear':[0.1]}", "{'v':1,'grade':1,'guns':['ak47']}", "{'v':1,'grade':1,'guns':[]}",
                "{'v':1,'grade':1,'anim':[{'type':'spin'}]}", "{'v':1,'grade':1,'anim':[{'type':'pulse','period':1,'amount':3}]}",
                "{'v':1,'grade':1,'material':{'smoothness':2}}", "{'v':1,'grade':1,'pixel':3}")) {
            assertThrows(IllegalArgumentException.class, () -> custom("dots", bad), bad);
        }
        // An uppercase folder name is refused.
        assertThrows(IllegalArgumentException.class, () -> custom("Dots", "{'v':1,'grade':1}"));
        // 63 values do not fill side 8 squared, 64.
        assertThrows(IllegalArgumentException.class, () -> CustomFinish.parse("dots", json("{'v':1,'grade':1}"), 8, new int[63]));
        // Side 4 is refused even with a full 16 values.
        assertThrows(IllegalArgumentException.class, () -> CustomFinish.parse("dots", json("{'v':1,'grade':1}"), 4, new int[16]));
    }

    /**
     * Writes a grade-2 finish.json and, when w is above 0, a w×h PNG. Its pixel (1, 0) is
     * half-transparent red and every other pixel is 0.
     */
    static Path folder(Path dir, String name, int w, int h) throws IOException {
        Path f = Files.createDirectories(dir.resolve(name));
        Files.writeString(f.resolve("finish.json"), "{\"v\":1,\"grade\":2}");
        if (w > 0) {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(1, 0, 0x80FF0000);
            ImageIO.write(image, "png", f.resolve("pattern.png").toFile());
        }
        return f;
    }

    @Test
    void readAllLeavesOutWhatItCannotRead(@TempDir Path dir) throws IOException {
        // A missing directory reads as an empty list.
        assertEquals(List.of(), CustomFinish.readAll(dir.resolve("none")));
        folder(dir, "a_ok", 8, 8);
        folder(dir, "b_rect", 8, 16);
        folder(dir, "c_big", 130, 130);
        folder(dir, "d_tiny", 4, 4);
        folder(dir, "e_nopng", 0, 0);
        // A broken finish.json.
        Files.writeString(folder(dir, "f_json", 8, 8).resolve("finish.json"), "{");
        // 1 MiB of zeros appended to a valid PNG.
        Files.write(folder(dir, "g_heavy", 8, 8).resolve("pattern.png"), new byte[1 << 20], StandardOpenOption.APPEND);
        folder(dir, "i_ok", 16, 16);
        // A plain file, not a folder, which is skipped.
        Files.writeString(dir.resolve("j.json"), "{}");
        List<CustomFinish> read = CustomFinish.readAll(dir);
        // Only the square, in-range, readable folders survive, in name order. 8×16, 130×130, 4×4,
        // no PNG, broken JSON and the padded PNG are all left out.
        assertEquals(List.of("custom_a_ok", "custom_i_ok"), read.stream().map(c -> c.look().look()).toList());
        assertEquals(16, read.get(1).look().size());
        // Pixels run row by row, so (1, 0) is index 1. Its alpha is dropped, leaving 0xFF0000.
        assertEquals(0xFF0000, read.get(0).look().rgb()[1]);
        assertEquals(0, read.get(0).look().rgb()[0]);
    }

    @Test
    void readAllKeepsTheFirstMaxByName(@TempDir Path dir) throws IOException {
        // Names are zero-padded to two digits so name order matches number order. The MAX + 1
        // folders are one more than readAll keeps.
        for (int i = 0; i <= CustomFinish.MAX; i++) folder(dir, String.format("f%02d", i), 8, 8);
        List<CustomFinish> read = CustomFinish.readAll(dir);
        assertEquals(CustomFinish.MAX, read.size());
        assertEquals("custom_f63", read.get(CustomFinish.MAX - 1).look().look());
    }

    /**
     * Captures what r writes to System.err. The finally block restores the stream even when r
     * throws, so a failure cannot swallow later output.
     */
    static String logged(Runnable r) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void settingsWeightsRefuseBadListsWithALogLine() {
        // Integers, doubles and longs are all accepted as numbers.
        assertArrayEquals(new double[] {1, 2.5, 0, 0, 0}, Settings.weights(List.of(1, 2.5, 0, 0L, 0), "grades"));
        // An empty list means unset, so it returns null without logging.
        assertEquals("", logged(() -> assertNull(Settings.weights(List.of(), "grades"))));
        // Four values, a string, a negative, 1e9 and all zeros each return null with a line naming
        // the setting.
        for (List<?> bad : List.of(List.of(1, 1, 1, 1), List.of(1, 1, 1, 1, "x"), List.of(1, 1, 1, 1, -1),
                List.of(1, 1, 1, 1, 1e9), List.of(0, 0, 0, 0, 0.0))) {
            assertTrue(logged(() -> assertNull(Settings.weights(bad, "wear_bands"))).contains("settings.toml wear_bands"), bad::toString);
        }
    }

    @Test
    void checkKeepsOnlyTheTablesLooks() {
        // T has only red, blue and gold, so nope is dropped. Series b is left with no looks and
        // drops out entirely.
        Series a = new Series("a", Map.of("", "A"), Set.of("red", "nope"), new double[] {0, 1, 0, 0, 0});
        Series b = new Series("b", Map.of(), Set.of("nope"), null);
        Map<String, Series> out = FinishTables.check(List.of(a, b), FinishTableTest.T);
        assertEquals(Set.of("a"), out.keySet());
        assertEquals(Set.of("red"), out.get("a").looks());
        assertEquals(a.names(), out.get("a").names());
        assertArrayEquals(a.grades(), out.get("a").grades());
    }

    @Test
    void plainCansDrawFromTheNamedSeriesOrAllButTheKeptFinishes() {
        // kept opts out of plain cans and open does not.
        CustomFinish kept = custom("kept", "{'v':1,'grade':1,'plain_cans':false}");
        CustomFinish open = custom("open", "{'v':1,'grade':1}");
        FinishTable t = FinishTableTest.T.withCustom(List.of(kept, open), new TreeMap<>());
        Map<String, Series> series = Map.of("metal", new Series("metal", Map.of(), Set.of("gold"), new double[] {0, 0, 0, 1, 0}));
        // A named series supplies its own looks and grades.
        FinishTables.Plain p = FinishTables.plainOf("metal", series, List.of(kept), t);
        assertEquals(Set.of("gold"), p.pool().looks());
        assertArrayEquals(new double[] {0, 0, 0, 1, 0}, p.pool().grades());
        assertNull(p.missingSeries());
        // A name with no series gives no pool and reports that name as missing.
        assertEquals(new FinishTables.Plain(null, "gone"), FinishTables.plainOf("gone", series, List.of(), t));
        // With no series named and no finish opting out, the pool is everything.
        assertEquals(FinishTable.Pool.ALL, FinishTables.plainOf(null, series, List.of(open), t).pool());
        p = FinishTables.plainOf(null, series, List.of(kept, open), t);
        // kept's opt-out excludes custom_kept, so the pool lists the table's other looks with null
        // grades.
        assertEquals(new FinishTable.Pool(Set.of("red", "blue", "gold", "custom_open"), null), p.pool());
    }
}
