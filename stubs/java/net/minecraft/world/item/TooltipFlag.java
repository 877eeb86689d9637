// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (the host cannot be had here): tooltip detail level.
package net.minecraft.world.item;

public interface TooltipFlag {

    TooltipFlag.Default f_256752_ = new TooltipFlag.Default(false);

    record Default(boolean advanced) implements TooltipFlag {
    }
}
