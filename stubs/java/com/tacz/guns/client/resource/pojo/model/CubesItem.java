// Stand-in for TaCZ's com.tacz.guns.client.resource.pojo.model.CubesItem (the gun mod cannot be had here):
// one cube of a Bedrock model file, here only its inflate.
package com.tacz.guns.client.resource.pojo.model;

public class CubesItem {

    private final float inflate;

    public CubesItem(float inflate) {
        this.inflate = inflate;
    }

    public float getInflate() {
        return inflate;
    }
}
