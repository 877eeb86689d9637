// Stand-in for TaCZ's com.tacz.guns.client.resource.GunDisplayInstance (the gun mod cannot be had here):
// a gun's model and texture, and its LOD model and texture.
package com.tacz.guns.client.resource;

import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.CubesItem;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;

public class GunDisplayInstance {

    private final ResourceLocation modelTexture;
    private final Pair<BedrockGunModel, ResourceLocation> lodModel;

    public GunDisplayInstance(String path) {
        // The stand-in LOD model is a receiver, a barrel and a grip, none inflated.
        BedrockModelPOJO pojo = new BedrockModelPOJO(false,
                List.of(new CubesItem(0), new CubesItem(0), new CubesItem(0)));
        this.modelTexture = ResourceLocation.m_214293_("tacz", "textures/gun/" + path + ".png");
        this.lodModel = Pair.of(new BedrockGunModel(pojo),
                ResourceLocation.m_214293_("tacz", "textures/gun/lod/" + path + ".png"));
    }

    public ResourceLocation getModelTexture() {
        return modelTexture;
    }

    public Pair<BedrockGunModel, ResourceLocation> getLodModel() {
        return lodModel;
    }
}
