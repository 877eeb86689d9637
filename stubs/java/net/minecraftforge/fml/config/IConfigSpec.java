// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec (the host cannot be had here): what
// ModLoadingContext.registerConfig takes; ForgeConfigSpec is the one kind.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
