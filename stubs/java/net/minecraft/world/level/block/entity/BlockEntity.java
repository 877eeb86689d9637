// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (the host cannot be had here):
// the extra state of a placed block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
