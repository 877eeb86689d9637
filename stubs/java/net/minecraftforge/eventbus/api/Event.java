// Stand-in for Forge's net.minecraftforge.eventbus.api.Event (the host cannot be had here): the base of
// every event, with the cancelled flag.
package net.minecraftforge.eventbus.api;

public class Event {

    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
