// Stand-in for TaCZ's com.tacz.guns.client.renderer.item.StaticGunRenderResult (the gun mod cannot be had
// here): whether the VBO path drew the gun.
package com.tacz.guns.client.renderer.item;

public enum StaticGunRenderResult {
    UNSUPPORTED
}
