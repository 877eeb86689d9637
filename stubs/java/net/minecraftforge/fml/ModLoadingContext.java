// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext (the host cannot be had here): where the
// mod registers its config; ModConfig.loadAll reads it.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        new ModConfig(type, spec, fileName);
    }
}
