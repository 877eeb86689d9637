// Stand-in for Forge's net.minecraftforge.client.event.RegisterClientReloadListenersEvent (the host cannot
// be had here): posted on the mod bus to gather the client resource reload listeners.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {

    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Stand-in: the listeners registered, in order. */
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
