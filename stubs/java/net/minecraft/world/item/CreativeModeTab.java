// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (the host cannot be had here): a creative
// inventory tab (only its key is used).
package net.minecraft.world.item;

public class CreativeModeTab {
}
