// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (the host cannot be had here):
// where an item model is drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI, FIXED
}
