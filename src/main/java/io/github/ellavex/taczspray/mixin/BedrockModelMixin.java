package io.github.ellavex.taczspray.mixin;

import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.CubesItem;

import io.github.ellavex.taczspray.client.DepthNudge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a per-cube depth nudge to the inflate TACZ's loaders read for each cube.
 * <p>
 * Whatever a model already bakes in is added to rather than overwritten.
 * Cubes are counted from the start of each load, in both loaders alike.
 */
@Mixin(value = BedrockModel.class, remap = false)
public abstract class BedrockModelMixin {

    /**
     * One counter per model instance, holding the index the next inflate read will get.
     */
    @Unique
    private int taczspray$cube;

    /**
     * Resetting at the head of every load numbers cubes from zero again, so a reload gets the same
     * nudges.
     */
    @Inject(method = {"loadNewModel", "loadLegacyModel"}, at = @At("HEAD"))
    private void taczspray$startCounting(BedrockModelPOJO pojo, CallbackInfo ci) {
        taczspray$cube = 0;
    }

    @Redirect(method = {"loadNewModel", "loadLegacyModel"},
            at = @At(value = "INVOKE", target = "Lcom/tacz/guns/client/resource/pojo/model/CubesItem;getInflate()F"))
    private float taczspray$nudgedInflate(CubesItem cube) {
        // Post-increment: the first read gets index 0, the next 1, so nudges follow the order the
        // loader reads inflates.
        return cube.getInflate() + DepthNudge.forCube(taczspray$cube++);
    }
}
