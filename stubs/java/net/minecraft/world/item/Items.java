// Stand-in for Minecraft's net.minecraft.world.item.Items (the host cannot be had here): air, the empty stack's item.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {

    public static final Item AIR = new Item(new Item.Properties());

    static {
        ForgeRegistries.ITEMS.register(ResourceLocation.m_214293_("minecraft", "air"), AIR);
    }

    private Items() {
    }
}
