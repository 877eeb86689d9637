// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths (the host cannot be had here): folders
// under the run folder, which the launcher sets (default ./run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** Stand-in: the run folder the others are under. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
