package io.github.ellavex.taczspray;

import java.util.Set;

/**
 * The guns the client was told can be sprayed.
 */
public final class PaintableGuns {

    private static volatile Set<String> client = Set.of();

    private PaintableGuns() {}

    /**
     * Whether {@code gunId} is in the client's set.
     */
    public static boolean clientKnows(String gunId) {
        return client.contains(gunId);
    }

    /**
     * Sets the client's copy to {@code guns}.
     */
    public static void setClient(Set<String> guns) {
        // The set is copied and swapped whole, so a reader sees either the old set or the new one,
        // never one being changed.
        client = Set.copyOf(guns);
    }
}
