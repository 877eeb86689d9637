// Stand-in for TaCZ's com.tacz.guns.resource.index.CommonGunIndex (the gun mod cannot be had here):
// a gun's common (both sides) data, here only its fire modes.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

public final class CommonGunIndex {

    private final GunData gunData;

    public CommonGunIndex(List<FireMode> fireModes) {
        this.gunData = new GunData(fireModes);
    }

    public GunData getGunData() {
        return gunData;
    }

    public static final class GunData {
        private final List<FireMode> fireModeSet;

        GunData(List<FireMode> fireModeSet) {
            this.fireModeSet = List.copyOf(fireModeSet);
        }

        public List<FireMode> getFireModeSet() {
            return fireModeSet;
        }
    }
}
