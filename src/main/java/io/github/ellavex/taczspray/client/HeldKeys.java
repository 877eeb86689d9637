package io.github.ellavex.taczspray.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Keys that were already down when a screen opened.
 *
 * Presses of those keys are ignored until the key has been released once.
 */
final class HeldKeys {
    /**
     * GLFW keyboard key ranges that are scanned.
     */
    private static final int[][] KEYS = {
        {32, 32},     // space
        {39, 39},     // apostrophe
        {44, 57},     // , - . / and the digits
        {59, 59},     // ;
        {61, 61},     // =
        {65, 93},     // letters and [ \ ]
        {96, 96},     // grave
        {161, 162},   // world 1/2
        {256, 269},   // escape..end
        {280, 284},   // caps lock, scroll lock, num lock, print screen, pause
        {290, 314},   // f1-f25
        {320, 336},   // keypad
        {340, 348}    // left/right shift, control, alt, super, menu
    };

    private final Set<Integer> held = new HashSet<>();

    /**
     * The snapshot is taken once, at construction. Keys outside the scanned ranges never count as
     * held.
     */
    static HeldKeys now() {
        HeldKeys keys = new HeldKeys();
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        for (int[] range : KEYS) {
            for (int k = range[0]; k <= range[1]; k++) {
                // A key that is down at this moment stays locked until released() sees it go up.
                if (GLFW.glfwGetKey(window, k) == GLFW.GLFW_PRESS) {
                    keys.held.add(k);
                }
            }
        }
        return keys;
    }

    /** False for a key that has been down since the screen opened. */
    boolean fresh(int key) {
        return !held.contains(key);
    }

    /** Called on every release; it is what unlocks the key. */
    void released(int key) {
        // Removing a key that was never held does nothing, so releases of fresh keys are harmless.
        held.remove(key);
    }
}
