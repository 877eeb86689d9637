// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry (the host cannot be had here): entries
// by id in registration order. DeferredRegister fills it when RegisterEvent is posted; the stand-ins add
// the host's own entries with register.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private final ResourceKey<?> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<?> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<?> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    @Nullable
    public ResourceLocation getKey(V value) {
        return ids.get(value);
    }

    @Nullable
    public V getValue(ResourceLocation id) {
        return byId.get(id);
    }
}
