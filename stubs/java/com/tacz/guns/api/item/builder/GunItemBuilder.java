// Stand-in for TaCZ's com.tacz.guns.api.item.builder.GunItemBuilder (the gun mod cannot be had here).
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {

    private ResourceLocation id;
    private FireMode fireMode = FireMode.UNKNOWN;

    private GunItemBuilder() {
    }

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public GunItemBuilder setFireMode(FireMode fireMode) {
        this.fireMode = fireMode;
        return this;
    }

    /** The gun's stack, or EMPTY when no gun of that id is indexed. */
    public ItemStack build() {
        return TimelessAPI.getCommonGunIndex(id).isPresent() ? forceBuild() : ItemStack.f_41583_;
    }

    /** The gun's stack whether or not the id is indexed. */
    public ItemStack forceBuild() {
        ItemStack stack = new ItemStack(ModernKineticGunItem.INSTANCE);
        ModernKineticGunItem.INSTANCE.setGunId(stack, id);
        ModernKineticGunItem.INSTANCE.setFireMode(stack, fireMode);
        return stack;
    }
}
