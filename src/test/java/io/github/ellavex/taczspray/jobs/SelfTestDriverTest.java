/*
 * Builds the owner folder the self-test expects, runs it with Alice through the driver, and checks
 * what it logged and the screenshots it left. The folder gets a two-look series, the stripes
 * example copied as selftest_stripes, the copper example copied as selftest_kept with plain cans
 * turned off, and a settings.toml with only crafting and odds sections. Every logged line
 * containing "(expect" must contain one of HOLDING's texts, and the hidehud screenshots are
 * compared byte for byte.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: the self-test (with the dev kit, whose rig and /hidehud it uses) on the owner folder it assumes. */
class SelfTestDriverTest {

    @TempDir
    static Path run;

    /** What each "(expect ...)" line says when it holds. */
    static final String[] HOLDING = {
        "cans 2 -> 2 on a gun with no finishes, 1 after a spray, 1 after one in creative (expect 2, 1, 1)",
        "; removers left 0 (expect 0)", ": 20 labelled cans in the inventory (expect 20)",
        "spray can false, paint remover true (expect false, true)", "cans: 0 gave custom_selftest_kept (expect 0)",
        "reveal was open true, closed after a key true (expect true, true)", "closed true (expect true)",
        "cases left 0, ten on the gun true, its finish unchanged true (expect 0, true, true)",
        "a can kept true, a remover kept true, finish still there true (expect true, true, true)",
        "ten-pull screen open true (expect true)", "the ten still on the gun true (expect true)",
        "opened it again true (expect true)", "kept the fourth: true; the ten gone true (expect true, true)",
        "2, true series cases (expect 2, true)", "/hidehud ran: true (expect true)",
        "/hidehud again ran: true (expect true)", "a plain can gave gold (expect gold)",
    };

    @Test
    void runsToItsEndWithEveryExpectationHolding() throws Exception {
        Path owner = run.resolve("config/taczspray");
        Files.createDirectories(owner.resolve("series"));
        Files.writeString(owner.resolve("series/selftest_metal.json"),
                "{\"v\": 1, \"name\": {\"en_us\": \"Self-test Metal\"}, \"looks\": [\"gold\", \"cobalt\"]}");
        for (String f : List.of("finish.json", "pattern.png")) {
            Host.example(run, "finishes/example_stripes/" + f, "finishes/selftest_stripes/" + f);
            Host.example(run, "finishes/example_copper/" + f, "finishes/selftest_kept/" + f);
        }
        Path kept = owner.resolve("finishes/selftest_kept/finish.json");
        // The replacement needs the exact text "plain_cans": true, spacing included; with any
        // other spelling the file is written back unchanged.
        Files.writeString(kept, Files.readString(kept).replace("\"plain_cans\": true", "\"plain_cans\": false"));
        // This replaces the whole settings.toml, so only these two sections are set; spray_can =
        // false matches the holding line "spray can false, paint remover true".
        Files.writeString(owner.resolve("settings.toml"),
                "[crafting]\nspray_can = false\n[odds]\nwear_bands = [3, 24, 0, 0, 0]\n");
        // The properties are set before Driver.run so the run sees them; the dev kit is needed for
        // the rig and /hidehud shots listed below.
        System.setProperty("taczspray.selftest", "true");
        System.setProperty("taczspray.devkit", "true");

        String log = Driver.run(run, List.of(), "Alice");

        assertTrue(log.contains("[selftest] done"), log);
        assertTrue(log.contains("[selftest] mixin audit"), log);
        List<String> expects = log.lines().filter(l -> l.contains("(expect")).toList();
        // A line passes if it contains any holding text; a false or different value in it makes it
        // match none.
        for (String line : expects)
            assertTrue(Arrays.stream(HOLDING).anyMatch(line::contains), line);
        // The recipes' line comes twice, from the server and from the client.
        assertEquals(HOLDING.length + 1, expects.size(), String.join("\n", expects));
        // The character class takes digits, dots, E and minus, so a value like 1.5E-4 is read by
        // parseDouble too; find() must succeed before the value is compared.
        Matcher worn = Pattern.compile("most worn ([0-9.E-]+) \\(expect under 0.15\\)").matcher(log);
        assertTrue(worn.find() && Double.parseDouble(worn.group(1)) < 0.15, log);

        List<String> shots = Driver.shots(run, "taczspray-selftest-");
        // The expected names are in alphabetical order and assertEquals compares order, so this
        // matches only if shots lists them that way.
        assertEquals(List.of("custom", "hidehud", "hidehud-before", "hidehud-off", "hurt", "icons", "kept", "painted",
                "pick", "pick-3", "pick-later", "reveal", "reveal-custom", "reveal-one", "rigged-landed",
                "rigged-scrolling", "skipped", "tooltip-can", "tooltip-gun"), shots);
        // The HUD is gone while hidden, and back after the second /hidehud.
        Path dir = run.resolve("screenshots");
        byte[] before = Files.readAllBytes(dir.resolve("taczspray-selftest-hidehud-before.png"));
        // The files are compared as bytes: the hidden shot must differ from the one before, and
        // the shot after the second /hidehud must encode exactly like the first.
        assertFalse(Arrays.equals(before, Files.readAllBytes(dir.resolve("taczspray-selftest-hidehud.png"))));
        assertArrayEquals(before, Files.readAllBytes(dir.resolve("taczspray-selftest-hidehud-off.png")));
    }
}
