package io.github.ellavex.taczspray.client;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraftforge.fml.ModList;

/**
 * The installed TaCZ's release family. Texels fit only the gun textures they were made for, and
 * those can change between TaCZ releases, so a finish's "texels" may name a directory per family.
 */
public final class TaczRelease {

    /** A family is the release's major.minor, e.g. "1.1" for 1.1.6 or 1.1.4-hotfix. */
    private static final Pattern FAMILY = Pattern.compile("\\d+\\.\\d+");

    private TaczRelease() {}

    /** The installed TaCZ's family; its whole version when that does not start with major.minor. */
    public static String family() {
        String version = ModList.get().getModContainerById("tacz")
                .map(tacz -> tacz.getModInfo().getVersion().toString())
                .orElse("");
        Matcher m = FAMILY.matcher(version);
        return m.lookingAt() ? m.group() : version;
    }

    /** The family among those a finish lists that fits the installed TaCZ, or null for none. */
    @Nullable
    public static String choose(Set<String> families) {
        String family = family();
        return families.contains(family) ? family : null;
    }
}
