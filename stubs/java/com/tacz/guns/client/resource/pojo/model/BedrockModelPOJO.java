// Stand-in for TaCZ's com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO (the gun mod cannot be
// had here): a Bedrock model file, new or legacy format, as its list of cubes.
package com.tacz.guns.client.resource.pojo.model;

import java.util.List;

public class BedrockModelPOJO {

    private final boolean legacy;
    private final List<CubesItem> cubes;

    public BedrockModelPOJO(boolean legacy, List<CubesItem> cubes) {
        this.legacy = legacy;
        this.cubes = List.copyOf(cubes);
    }

    public boolean isLegacy() {
        return legacy;
    }

    public List<CubesItem> getCubes() {
        return cubes;
    }
}
