// Stand-in for TaCZ's com.tacz.guns.client.model.bedrock.BedrockModel (the gun mod cannot be had here):
// builds a model from its file, reading each cube's inflate once (the BedrockModelMixin's redirect target).
package com.tacz.guns.client.model.bedrock;

import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.CubesItem;

import java.util.ArrayList;
import java.util.List;

public class BedrockModel {

    /** The inflate each cube was built with, in load order. */
    protected final List<Float> inflates = new ArrayList<>();

    public BedrockModel(BedrockModelPOJO pojo) {
        if (pojo.isLegacy()) {
            loadLegacyModel(pojo);
        } else {
            loadNewModel(pojo);
        }
    }

    protected void loadNewModel(BedrockModelPOJO pojo) {
        for (CubesItem cube : pojo.getCubes()) {
            inflates.add(cube.getInflate());
        }
    }

    protected void loadLegacyModel(BedrockModelPOJO pojo) {
        for (CubesItem cube : pojo.getCubes()) {
            inflates.add(cube.getInflate());
        }
    }
}
