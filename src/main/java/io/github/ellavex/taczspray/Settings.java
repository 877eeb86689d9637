package io.github.ellavex.taczspray;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * What the server owner turns on or off in config/taczspray/settings.toml. Only plain
 * switches and weights: series and the owner's own finishes go in series/ and finishes/.
 */
public final class Settings {

    public static final String FILE = "taczspray/settings.toml";
    /**
     * Built once in the static block and registered by the mod constructor. Until then the getters
     * below give defaults.
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue CRAFT_SPRAY_CAN;
    private static final ForgeConfigSpec.BooleanValue CRAFT_SPRAY_CASE;
    private static final ForgeConfigSpec.BooleanValue CRAFT_PAINT_REMOVER;
    private static final ForgeConfigSpec.ConfigValue<List<?>> GRADES;
    private static final ForgeConfigSpec.ConfigValue<List<?>> WEAR_BANDS;
    private static final ForgeConfigSpec.ConfigValue<String> PLAIN_SERIES;

    static {
        var b = new ForgeConfigSpec.Builder();
        b.comment("TaCZ Spray Paint: the server owner's switches. Run /reload (or restart) after editing.",
                "Series and your own finishes go in the series/ and finishes/ folders next to this file;",
                "see examples/ and the server owners' guide.").push("crafting");
        CRAFT_SPRAY_CAN = b.comment("Whether players can craft spray cans at a crafting table.",
                "Off: the recipe is gone; cans only come from /taczspray give (or whatever runs it).")
                .define("spray_can", true);
        CRAFT_SPRAY_CASE = b.comment("Whether players can craft spray can cases (ten finishes at once, one to keep;",
                "eight spray cans and a diamond).").define("spray_case", true);
        CRAFT_PAINT_REMOVER = b.comment("Whether players can craft paint remover.").define("paint_remover", true);
        b.pop().push("odds");
        // Every element passes the spec's check, so a bad list is kept as written. weights()
        // judges it on each read, logs, and falls back to the default.
        GRADES = b.comment("Five weights for the grades, standard to unique, e.g. [79.92, 15.98, 3.2, 0.64, 0.26]",
                "(the default). A weight may be 0 (that grade never comes out); they need not add up to 100.",
                "Leave it empty, [], for the default. Series without their own \"grades\" use these too.")
                .defineList("grades", List.of(), Settings::anything);
        WEAR_BANDS = b.comment("Five weights for how worn a finish comes out: factory new, minimal wear, field-tested,",
                "well-worn, battle-scarred. The default is [3, 24, 33, 24, 16]. [3, 24, 33, 0, 0] never gives the",
                "two most worn. Leave it empty, [], for the default.")
                .defineList("wear_bands", List.of(), Settings::anything);
        b.pop().push("plain_can");
        PLAIN_SERIES = b.comment("A series (the name of a file in series/, without .json) that plain spray cans draw",
                "from: crafted ones and those given without a series or a finish. Empty: every finish, except",
                "your own finishes marked \"plain_cans\": false.")
                .define("series", "", o -> o instanceof String);
        b.pop();
        SPEC = b.build();
    }

    private Settings() {}

    private static boolean anything(Object o) { return true; }

    /**
     * Whether an item can be crafted. The default is true: before the settings are loaded
     * the recipe is given. An unknown id logs a warning and is craftable.
     */
    public static boolean craftable(String item) {
        return switch (item) {
            // Before the settings load, each switch counts as on, so the recipe is there.
            case "spray_can" -> loaded() ? CRAFT_SPRAY_CAN.get() : true;
            case "spray_case" -> loaded() ? CRAFT_SPRAY_CASE.get() : true;
            case "paint_remover" -> loaded() ? CRAFT_PAINT_REMOVER.get() : true;
            // An unknown id is craftable, with a warning, so a recipe naming it still works.
            default -> {
                TaczSpray.LOG.warn("A recipe asks whether \"{}\" may be crafted; only spray_can, spray_case and paint_remover have a switch", item);
                yield true;
            }
        };
    }

    /** The configured grade weights; null falls back to the built in standard. */
    @Nullable
    public static double[] grades() {
        // Parsed on every call, so a bad list logs its error again each time it is read.
        return loaded() ? weights(GRADES.get(), "grades") : null;
    }

    /** The configured wear band weights; null falls back to the built in standard. */
    @Nullable
    public static double[] wearBands() {
        return loaded() ? weights(WEAR_BANDS.get(), "wear_bands") : null;
    }

    /** The series that plain cans draw from; null for every finish. */
    @Nullable
    public static String plainSeries() {
        String s = loaded() ? PLAIN_SERIES.get() : "";
        // An empty value, and any read before loading, both mean every finish.
        return s.isEmpty() ? null : s;
    }

    /** Until the config is loaded, everything has its default. */
    private static boolean loaded() { return SPEC.isLoaded(); }

    /**
     * Five weights, or null: for an empty list, or after logging an error about a bad one.
     */
    @Nullable
    static double[] weights(List<?> list, String what) {
        // An empty list is the documented way to ask for the default, so no error is logged.
        if (list.isEmpty()) return null;
        if (list.size() != 5) {
            TaczSpray.LOG.error("settings.toml {}: needs five weights, has {}; using the default", what, list.size());
            return null;
        }
        double[] out = new double[5];
        double total = 0;
        for (int i = 0; i < 5; i++)
            if (!(list.get(i) instanceof Number n) || !(n.doubleValue() >= 0 && n.doubleValue() < 1e9)) {
                TaczSpray.LOG.error("settings.toml {}: {} is not a weight (a number, 0 or more); using the default", what, list.get(i));
                return null;
            } else {
                out[i] = n.doubleValue();
                total += out[i];
            }
        // For example, [0, 0, 0, 0, 0] is rejected and the default is used.
        if (!(total > 0)) {
            TaczSpray.LOG.error("settings.toml {}: at least one weight must be over 0; using the default", what);
            return null;
        }
        return out;
    }
}
