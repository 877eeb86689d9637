/*
 * Turns a gun id string into a gun item stack, setting the fire mode to the first one listed in
 * that gun's common index data. If the normal build returns an empty stack, it uses the builder's
 * forced build.
 */
package io.github.ellavex.taczspray.dev;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builds a TaCZ gun stack from its id, set to the gun's first fire mode. */
final class DevGuns {

    private DevGuns() {}

    static ItemStack make(final String gunId) {
        final ResourceLocation id = ResourceLocation.m_135820_(gunId);
        final GunItemBuilder builder = GunItemBuilder.create().setId(id);
        // An unknown id, or a gun whose fire mode set is empty, skips setFireMode and keeps the
        // builder's default fire mode.
        TimelessAPI.getCommonGunIndex(id)
                .map(index -> index.getGunData().getFireModeSet())
                .filter(modes -> !modes.isEmpty())
                .map(modes -> modes.get(0))
                .ifPresent(builder::setFireMode);
        final ItemStack gun = builder.build();
        return gun.m_41619_() ? builder.forceBuild() : gun;
    }
}
