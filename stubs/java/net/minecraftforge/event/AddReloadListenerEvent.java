// Stand-in for Forge's net.minecraftforge.event.AddReloadListenerEvent (the host cannot be had here):
// posted on the game bus when server data (re)loads; the launcher runs the listeners gathered.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {

    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Stand-in: the listeners added, in order. */
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
