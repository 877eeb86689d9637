// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent (the host cannot be had
// here): the client's connection events on the game bus; LoggingOut is posted when it leaves a world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
