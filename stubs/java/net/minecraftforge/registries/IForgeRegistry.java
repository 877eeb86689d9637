// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry (the host cannot be had here): a
// registry mapping ids to entries; ForgeRegistry is the working one.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    ResourceKey<?> getRegistryKey();

    void register(ResourceLocation key, V value);
}
