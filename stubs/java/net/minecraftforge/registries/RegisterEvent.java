// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (the host cannot be had here): posted
// on the mod bus once per registry (ForgeRegistries.postRegisterEvents) while it is being filled.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {

    private final ResourceKey<?> registryKey;

    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<?> getRegistryKey() {
        return registryKey;
    }
}
