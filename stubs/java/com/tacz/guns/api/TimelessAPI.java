// Stand-in for TaCZ's com.tacz.guns.api.TimelessAPI (the gun mod cannot be had here): the index of the
// five stand-in guns and their displays.
package com.tacz.guns.api;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class TimelessAPI {

    private static final Map<ResourceLocation, CommonGunIndex> INDEX = new HashMap<>();
    private static final Map<ResourceLocation, GunDisplayInstance> DISPLAYS = new HashMap<>();

    static {
        // Unlike TaCZ, which fills its index from loaded gun packs, this stub fixes it to these
        // five guns when the class loads.
        gun("ak47", FireMode.AUTO, FireMode.SEMI);
        gun("m4a1", FireMode.AUTO, FireMode.BURST, FireMode.SEMI);
        gun("ai_awp", FireMode.SEMI);
        gun("deagle", FireMode.SEMI);
        gun("glock_17", FireMode.SEMI);
    }

    private TimelessAPI() {
    }

    private static void gun(String path, FireMode... modes) {
        ResourceLocation id = ResourceLocation.m_214293_("tacz", path);
        INDEX.put(id, new CommonGunIndex(List.of(modes)));
        DISPLAYS.put(id, new GunDisplayInstance(path));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(INDEX.get(gunId));
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack gun) {
        IGun iGun = IGun.getIGunOrNull(gun);
        ResourceLocation id = iGun == null ? null : iGun.getGunId(gun);
        return Optional.ofNullable(id == null ? null : DISPLAYS.get(id));
    }
}
