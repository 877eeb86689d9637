// Stand-in for Forge's net.minecraftforge.fml.ModList (the host cannot be had here): the loaded mods are
// this mod, the game, Forge and the gun mod, plus any the launcher adds (e.g. oculus).
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    /** Version by mod id. */
    private final Map<String, String> mods = new HashMap<>(Map.of(
            "minecraft", "1.20.1", "forge", "47.2.0", "tacz", "1.1.6", "taczspray", "1.0.0"));

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        String version = mods.get(modId);
        if (version == null) return Optional.empty();
        ArtifactVersion artifact = new DefaultArtifactVersion(version);
        return Optional.of(new ModContainer(() -> artifact));
    }

    /** Stand-in: loads a mod (or gives a loaded one, e.g. tacz, another version). */
    public static void add(String modId, String version) {
        INSTANCE.mods.put(modId, version);
    }
}
