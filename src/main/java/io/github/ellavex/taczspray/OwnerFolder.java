package io.github.ellavex.taczspray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Writes the server owners' guide and example files into the owner folder when that folder is first made.
 */
final class OwnerFolder {

    private static final String FROM = "/taczspray-examples/";
    private static final List<String> FILES = List.of(
            "server-owners.md",
            "server-owners.zh_cn.md",
            "series/metal.json",
            "finishes/example_stripes/finish.json",
            "finishes/example_stripes/pattern.png",
            "finishes/example_copper/finish.json",
            "finishes/example_copper/pattern.png");

    private OwnerFolder() {}

    /**
     * Copies the examples from the jar into {@code examples/}.
     *
     * <p>A folder that exists is the owner's and is never written into.</p>
     */
    static void writeExamplesIfNew() {
        Path folder = FinishTables.folder();
        // A folder that already exists is never written into, even when it holds no examples.
        // Deleting it gets the examples written again.
        if (Files.exists(folder)) {
            return;
        }
        Path to = folder.resolve("examples");
        // If a copy fails partway, the files already copied stay, and because the folder now
        // exists, the copy is not tried again.
        try {
            for (String file : FILES) {
                Path out = to.resolve(file);
                Files.createDirectories(out.getParent());
                // The leading slash in FROM resolves from the root of the jar.
                try (InputStream in = OwnerFolder.class.getResourceAsStream(FROM + file)) {
                    if (in == null) {
                        throw new IOException("missing from the jar: " + file);
                    }
                    Files.copy(in, out);
                }
            }
            TaczSpray.LOG.info("Wrote the server owners' guide and examples to {}", to);
        } catch (IOException e) {
            // Missing examples are only logged.
            TaczSpray.LOG.warn("Could not write the examples to {}: {}", to, e.toString());
        }
    }
}
