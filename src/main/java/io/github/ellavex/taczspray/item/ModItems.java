package io.github.ellavex.taczspray.item;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/** The registry's entries: the can, the case, the remover. */
public final class ModItems {

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "taczspray");

    /** One drawing. */
    public static final RegistryObject<Item> SPRAY_CAN = ITEMS.register("spray_can",
            () -> new SprayCanItem(new Item.Properties(), 1));

    /** Ten drawings. */
    public static final RegistryObject<Item> SPRAY_CASE = ITEMS.register("spray_case",
            () -> new SprayCanItem(new Item.Properties(), 10));

    /** Removes the finish the gun holds. */
    public static final RegistryObject<Item> PAINT_REMOVER = ITEMS.register("paint_remover",
            () -> new PaintRemoverItem(new Item.Properties()));

    private ModItems() {
    }

    /** Wires the entries to the mod bus, with their creative tab. */
    public static void register(IEventBus modBus) {
        // This must run while the mod is being constructed, before the registry events fire.
        ITEMS.register(modBus);
        modBus.addListener(ModItems::creativeTab);
        // the craftability condition is registered alongside the recipe serializers
        modBus.addListener(ModItems::conditions);
    }

    /**
     * RegisterEvent fires once per registry. Filtering on recipe serializers registers the
     * condition exactly once, before any recipe that names it is loaded.
     */
    private static void conditions(RegisterEvent event) {
        if (event.getRegistryKey().equals(ForgeRegistries.Keys.RECIPE_SERIALIZERS))
            CraftingHelper.register(CraftableCondition.Serializer.INSTANCE);
    }

    /** Files the items under a vanilla creative tab. */
    private static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only this one vanilla tab receives the items, and in this order.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(SPRAY_CAN);
            event.accept(SPRAY_CASE);
            event.accept(PAINT_REMOVER);
        }
    }
}
