// Stand-in for Minecraft's net.minecraft.world.item.UseAnim (the host cannot be had here): the arm pose while using.
package net.minecraft.world.item;

public enum UseAnim {
    NONE
}
