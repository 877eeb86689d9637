// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller (the host cannot be had here):
// the profiler handed to reload listeners; it records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
