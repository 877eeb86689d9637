/*
 * Turns on the multiplayer check and watch through two system properties, runs the game through
 * the driver with Alice and Bob, and reads the log it returns. The expected lines are searched in
 * order, each from where the previous one was found, so a line that is present but out of place
 * fails. The run must also not have given up waiting, and the only screenshot under the
 * taczspray-mp- prefix must be 1-Alice-reveal.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 20: the check on the server and the watch on Alice's client; Bob (no client) watches. */
class MultiplayerCheckTest {

    @TempDir
    static Path run;

    @Test
    void spraysShowsStripsKeepsTheSecondAndBothSidesEnd() throws Exception {
        // Both properties are set before Driver.run, so the run it starts can read them.
        System.setProperty("taczspray.mpcheck", "true");
        System.setProperty("taczspray.mpwatch", "true");

        String log = Driver.run(run, List.of(), "Alice", "Bob");

        // at holds the start of the last match, not its end, so a fragment such as named "Copper"
        // may be found inside the line matched just before it.
        int at = 0;
        // In this order: each step on the server, what the client sees, the done line on both sides, the quit.
        for (String line : List.of("[mp] client Alice: Bob holds nothing",
                "1 custom finishes loaded: [custom_example_copper]",
                "[mp] server: set up Alice (sprays) and Bob (watches)",
                "[mp] server: Alice sprayed: Finish[id=ak47_custom_example_copper", "[mp] client Alice: reveal opened",
                "[mp] client Alice: Alice holds modern_kinetic_gun Finish[id=ak47_custom_example_copper",
                "named \"Copper\"", "[mp] server: after the remover Alice holds null",
                "[mp] client Alice: Alice holds modern_kinetic_gun unpainted",
                "[mp] server: Alice ten-pull rolled true",
                "[mp] client Alice: ten-pull screen opened", "[mp] client Alice: kept the second",
                "kept the second of the ten true; the ten gone true (expect true, true)",
                "[broadcast] [taczspray] multiplayer check done",
                "[mp] client: the server says done; series metal is called \"Metal\", custom_example_copper \"Copper\"",
                "[mp] server: done", "[mp] client: quitting\n")) {
            int found = log.indexOf(line, at);
            assertTrue(found >= 0, "no " + line + " after " + at + ":\n" + log);
            at = found;
        }
        assertFalse(log.contains("gave up waiting"), log);
        assertEquals(List.of("1-Alice-reveal"), Driver.shots(run, "taczspray-mp-"));
    }
}
