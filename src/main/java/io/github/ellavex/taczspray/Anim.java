/*
 * A custom finish's effect, checked as it is built: the compact constructor accepts only the four
 * known types and rejects any value out of range for that type. parse reads an effect from a JSON
 * object.
 */
package io.github.ellavex.taczspray;

import com.google.gson.JsonObject;

public record Anim(String type, double speed, double period, double amount,
                   double degrees, double width, double strength) {

    public static final int MAX = 8;

    /** The longest period an effect may have. */
    private static final double LONGEST = 3600;

    public Anim {
        // The default branch throws, so only a known type reaches the range test. A type's test
        // reads only its own fields, so a "flow" with period 0 still passes.
        boolean ok = switch (type) {
            case "flow" -> Math.abs(speed) <= 64;
            case "pulse" -> period > 0 && period <= LONGEST && amount >= 0 && amount <= 2;
            case "hue" -> period > 0 && period <= LONGEST && Math.abs(degrees) <= 180;
            case "sweep" -> period > 0 && period <= LONGEST
                && width > 0 && width <= 64 && strength >= 0 && strength <= 1;
            default -> throw new IllegalArgumentException(
                "effect " + type + ": flow, pulse, hue or sweep");
        };
        if (!ok) throw new IllegalArgumentException(
            "effect " + type + " out of range (see the server owners' guide)");
    }

    /** An absent number stays zero. */
    public static Anim parse(JsonObject o) {
        if (!o.has("type")) throw new IllegalArgumentException("an effect needs a \"type\"");
        return new Anim(o.get("type").getAsString(), num(o, "speed"), num(o, "period"),
            num(o, "amount"), num(o, "degrees"), num(o, "width"), num(o, "strength"));
    }

    private static double num(JsonObject o, String name) {
        // A missing key gives 0, so a "pulse" without "period" is rejected, because its period
        // must be above 0.
        return o.has(name) ? o.get(name).getAsDouble() : 0;
    }
}
