// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig (the host cannot be had here): a
// registered config file, which the launcher loads from the config folder.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {

    public enum Type {
        COMMON
    }

    private static final List<ModConfig> REGISTERED = new ArrayList<>();

    private final IConfigSpec<?> spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
        REGISTERED.add(this);
    }

    /**
     * Stand-in: reads every registered config from {@code <config dir>/<file name>}, writing the file with
     * defaults and comments when it is missing. The launcher calls it at server start and on /reload.
     */
    public static void loadAll() {
        for (ModConfig config : REGISTERED) {
            try {
                ((ForgeConfigSpec) config.spec).load(FMLPaths.CONFIGDIR.get().resolve(config.fileName));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
