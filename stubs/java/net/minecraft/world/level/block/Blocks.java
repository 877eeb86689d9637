// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (the host cannot be had here): the blocks the
// mod names, in the block registry.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {

    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");

    private Blocks() {
    }

    private static Block register(String path) {
        Block block = new Block();
        ForgeRegistries.BLOCKS.register(ResourceLocation.m_214293_("minecraft", path), block);
        return block;
    }
}
