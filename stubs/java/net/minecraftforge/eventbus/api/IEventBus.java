// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus (the host cannot be had here): a bus
// that calls its listeners by event type. The working bus is net.minecraftforge.eventbus.EventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** Subscribes a lambda or method reference to the event type it takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Subscribes the @SubscribeEvent methods: static ones for a Class, instance ones for an object. */
    void register(Object target);

    /** Calls every listener whose type takes the event; true when the event ended cancelled. */
    boolean post(Event event);
}
