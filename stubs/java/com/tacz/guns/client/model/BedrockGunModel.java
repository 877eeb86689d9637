// Stand-in for TaCZ's com.tacz.guns.client.model.BedrockGunModel (the gun mod cannot be had here).
package com.tacz.guns.client.model;

import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;

public class BedrockGunModel extends BedrockModel {

    public BedrockGunModel(BedrockModelPOJO pojo) {
        super(pojo);
    }
}
