// Stand-in for TaCZ's gun item com.tacz.guns.item.ModernKineticGunItem (the gun mod cannot be had here):
// one item for every gun, the gun's id and fire mode kept in the stack's tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ModernKineticGunItem extends Item implements IGun {

    public static final ResourceLocation ID = ResourceLocation.m_214293_("tacz", "modern_kinetic_gun");
    public static final ModernKineticGunItem INSTANCE = new ModernKineticGunItem();

    private static final String GUN_ID = "GunId";
    private static final String FIRE_MODE = "GunFireMode";

    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    /** Called by the launcher: puts the gun item into the item registry. */
    public static void register() {
        ForgeRegistries.ITEMS.register(ID, INSTANCE);
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        // A stack without an id (or with a malformed one) answers null.
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128425_(GUN_ID, 8) ? null : ResourceLocation.m_135820_(tag.m_128461_(GUN_ID));
    }

    public void setGunId(ItemStack stack, ResourceLocation id) {
        stack.m_41784_().m_128359_(GUN_ID, id.toString());
    }

    public void setFireMode(ItemStack stack, FireMode mode) {
        stack.m_41784_().m_128359_(FIRE_MODE, mode.name());
    }
}
