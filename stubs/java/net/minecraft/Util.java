// Stand-in for Minecraft's net.minecraft.Util (the host cannot be had here): milliseconds in virtual time,
// advanced by the launcher 50 ms a game tick.
package net.minecraft;

public final class Util {

    private static volatile long millis;

    private Util() {
    }

    public static long m_137550_() {
        return millis;
    }

    /** Called by the launcher once a game tick. */
    public static void advanceTick() {
        millis += 50;
    }
}
