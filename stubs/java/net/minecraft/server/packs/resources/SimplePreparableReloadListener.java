// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimplePreparableReloadListener (the host cannot
// be had here): a reload is prepare, then apply with prepare's result.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {
    };

    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public final void reload(ResourceManager manager) {
        m_5787_(m_5944_(manager, PROFILER), manager, PROFILER);
    }
}
