// Stand-in for Minecraft's net.minecraft.world.inventory.tooltip.TooltipComponent (the host cannot be had here):
// marker of a tooltip's non-text element.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
