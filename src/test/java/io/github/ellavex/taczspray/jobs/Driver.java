package io.github.ellavex.taczspray.jobs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.launch.Launcher;

/** Runs a dev driver (set by the test's system properties) in-process to its end, as the launcher's main does. */
final class Driver {

    /** Everything the run logged. */
    static String run(Path run, List<String> mods, String... players) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Launcher game = Launcher.start(run, List.of(players), mods);
            for (int ticks = 0; game.tick() && ticks < 20_000; ticks++) {
            }
            game.stop();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    /** The PNGs under the run's screenshots folder whose names start with the prefix, sorted. */
    static List<String> shots(Path run, String prefix) throws Exception {
        try (var files = Files.list(run.resolve("screenshots"))) {
            return files.map(f -> f.getFileName().toString()).filter(n -> n.startsWith(prefix))
                    .map(n -> n.substring(prefix.length(), n.length() - 4)).sorted().toList();
        }
    }
}
