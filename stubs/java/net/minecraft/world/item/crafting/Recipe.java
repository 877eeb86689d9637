// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe (the host cannot be had here): a loaded
// recipe (the stand-in crafts nothing).
package net.minecraft.world.item.crafting;

public interface Recipe<C> {
}
