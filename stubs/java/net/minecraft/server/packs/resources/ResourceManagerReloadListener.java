// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener (the host cannot
// be had here): a reload listener that is one call.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        m_6213_(manager);
    }
}
