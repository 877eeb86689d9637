// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (the host cannot be had here): the
// item and block registries, the keys of those the mod compares, and the stand-in that posts each
// registry's RegisterEvent.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ForgeRegistries {

    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Keys.BLOCKS);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Keys.ITEMS);

    private ForgeRegistries() {}

    /** Stand-in: posts RegisterEvent on the mod bus for blocks, items, then recipe serializers. */
    public static void postRegisterEvents(IEventBus modBus) {
        for (ResourceKey<?> key : List.of(Keys.BLOCKS, Keys.ITEMS, Keys.RECIPE_SERIALIZERS))
            modBus.post(new RegisterEvent(key));
    }

    public static final class Keys {

        public static final ResourceKey<?> BLOCKS = key("block");
        public static final ResourceKey<?> ITEMS = key("item");
        public static final ResourceKey<?> RECIPE_SERIALIZERS = key("recipe_serializer");

        private Keys() {}

        private static ResourceKey<?> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
        }
    }
}
