package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: /reload reads the table, the owner's series and finishes, and settings.toml's odds. */
class DataReloadTest {

    @TempDir
    static Path run;

    /** The grade a roll on the AK-47 gets when every draw is 0: the first grade with any weight. */
    static int firstGrade() {
        return FinishTables.current().roll("tacz:ak47", () -> 0).map(Finish::grade).orElseThrow();
    }

    @Test
    void reloadLeavesOutWhatIsBrokenAndTakesTheOdds() throws Exception {
        Host host = Host.start(run, "Alice");
        int finishes = FinishTables.current().size();
        assertTrue(finishes > 0);
        int standard = firstGrade();

        // A data pack whose finish_table.json is broken, ahead of the mod's on the classpath.
        Path pack = Path.of(DataReloadTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path table = pack.resolve("data/taczspray/finish_table.json");
        Files.createDirectories(table.getParent());
        Files.writeString(table, "{ \"v\": 1, \"finishes\": [");
        try {
            host.type("/reload");
            assertSame(finishes, FinishTables.current().size());
        } finally {
            // The pack's file and the two folders made for it.
            Files.delete(table);
            Files.delete(table.getParent());
            Files.delete(table.getParent().getParent());
        }

        Host.example(run, "series/metal.json", "series/metal.json");
        Files.writeString(host.owner("series/broken.json"), "{ \"looks\": ");
        Host.example(run, "finishes/example_copper/finish.json", "finishes/example_copper/finish.json");
        Host.example(run, "finishes/example_copper/pattern.png", "finishes/example_copper/pattern.png");
        Files.createDirectories(host.owner("finishes/broken"));
        Files.writeString(host.owner("finishes/broken/finish.json"), "{ \"v\": 1, \"grade\": 9 }");
        host.setting("grades = []", "grades = [0, 0, 0, 0, 1]");
        host.type("/reload");
        assertEquals(Set.of("metal"), FinishTables.series().keySet());
        assertEquals(Set.of("custom_example_copper"), FinishTables.custom().keySet());
        assertEquals(5, firstGrade());

        host.setting("grades = [0, 0, 0, 0, 1]", "grades = [1, 2]");
        host.type("/reload");
        assertEquals(standard, firstGrade());
    }
}
