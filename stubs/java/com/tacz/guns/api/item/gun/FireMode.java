// Stand-in for TaCZ's com.tacz.guns.api.item.gun.FireMode (the gun mod cannot be had here).
package com.tacz.guns.api.item.gun;

public enum FireMode {
    AUTO, SEMI, BURST, UNKNOWN
}
