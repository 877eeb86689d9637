// Stand-in for Forge's net.minecraftforge.client.event.RenderGuiOverlayEvent (the host cannot be had
// here): Pre is posted on the game bus before each HUD overlay is drawn; cancelling it skips the overlay.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {

    public static class Pre extends RenderGuiOverlayEvent {
    }
}
