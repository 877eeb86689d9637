// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener (the host cannot be had
// here): something the host reloads with the resources; reload runs it to the end on the calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
