// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister (the host cannot be had here): entries
// named now and created, in order, when RegisterEvent is posted for their registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {

    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> object = new RegistryObject<>(ResourceLocation.m_214293_(namespace, name));
        // Unlike Forge, which throws IllegalArgumentException on a duplicate name, this stub keeps
        // a second entry under an already used name and registers both.
        entries.put((RegistryObject<T>) object, factory);
        return object;
    }

    public void register(IEventBus modBus) {
        modBus.addListener(this::fill);
    }

    private void fill(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registry.getRegistryKey()))
            return;
        entries.forEach((object, factory) -> {
            T value = factory.get();
            registry.register(object.getId(), value);
            object.set(value);
        });
    }
}
