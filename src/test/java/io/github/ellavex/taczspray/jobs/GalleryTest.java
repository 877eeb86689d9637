package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19: the gallery of two guns, with Oculus loaded and the PBR probe on. */
class GalleryTest {

    @TempDir
    static Path run;

    @Test
    void showsEachGunLowHighAndInHandThenTheCase() throws Exception {
        System.setProperty("taczspray.gallery", "true");
        System.setProperty("taczspray.gallery.guns", "tacz:ak47,tacz:deagle");
        System.setProperty("taczspray.gallery.pbr", "true");

        String log = Driver.run(run, List.of("oculus"), "Alice");

        for (String line : List.of("[gallery] 2 guns, wall facing", "[gallery] tacz:ak47: ak47_forest (grade 1)",
                "[gallery] tacz:ak47: ak47_neon (grade 5)", "[gallery] tacz:deagle: deagle_sand (grade 1)",
                "[gallery] tacz:deagle: deagle_gold (grade 5)", "[gallery] done, 2 guns"))
            assertTrue(log.contains(line), line + "\n" + log);
        assertTrue(log.contains("[gallery] display case holds") || log.contains("[gallery] no display case"), log);
        assertEquals(List.of("01-ak47-frame-high", "01-ak47-frame-low", "01-ak47-hand", "02-deagle-frame-high",
                "02-deagle-frame-low", "02-deagle-hand", "99-display-case"), Driver.shots(run, "taczspray-gallery-"));

        // Per gun: the specular map Oculus holds for the gun's texture, the painted one, the vanilla one.
        List<String> pbr = log.lines().filter(l -> l.contains("[pbr]"))
                .map(l -> l.replaceFirst(".*\\[pbr] [a-z ]+ \\S+: ", "")).toList();
        assertEquals(6, pbr.size(), log);
        assertTrue(pbr.stream().noneMatch(l -> l.startsWith("failed")), log);
        // The ak47 ships an _s map: its painted texture gets a map of its own, with the paint's material.
        assertNotEquals(pbr.get(0), pbr.get(1), log);
    }
}
