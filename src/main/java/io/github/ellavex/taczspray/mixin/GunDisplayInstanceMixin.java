/*
 * Rewrites the results of two texture lookups on a gun's display instance after they return. Each
 * one goes through GunTextures.resolve, and the original is kept when resolve gives back the same
 * object. The main texture is resolved with false and the LOD texture with true.
 */
package io.github.ellavex.taczspray.mixin;

import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;

import io.github.ellavex.taczspray.client.GunTextures;

import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the texture a gun is drawn with for the one {@link GunTextures}
 * resolves. The LOD model's texture is swapped too.
 */
@Mixin(value = GunDisplayInstance.class, remap = false)
public abstract class GunDisplayInstanceMixin {

    @Inject(method = "getModelTexture", at = @At("RETURN"), cancellable = true)
    private void taczspray$texture(CallbackInfoReturnable<ResourceLocation> cir) {
        ResourceLocation original = cir.getReturnValue();
        ResourceLocation resolved = GunTextures.resolve(original, false);
        // This is a reference comparison, so the result is replaced only when resolve returns a
        // different object.
        if (resolved != original) {
            cir.setReturnValue(resolved);
        }
    }

    @Inject(method = "getLodModel", at = @At("RETURN"), cancellable = true)
    private void taczspray$lodTexture(CallbackInfoReturnable<Pair<BedrockGunModel, ResourceLocation>> cir) {
        Pair<BedrockGunModel, ResourceLocation> lod = cir.getReturnValue();
        // A null pair is left as it was returned, since it has no texture to resolve.
        if (lod == null) {
            return;
        }
        ResourceLocation resolved = GunTextures.resolve(lod.getRight(), true);
        if (resolved != lod.getRight()) {
            // Pair is immutable here, so a new pair keeps the LOD model and carries only the
            // swapped texture.
            cir.setReturnValue(Pair.of(lod.getLeft(), resolved));
        }
    }
}
