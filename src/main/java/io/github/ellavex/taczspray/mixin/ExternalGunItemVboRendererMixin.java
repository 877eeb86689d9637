/*
 * Lets TACZ's VBO renderer draw only guns that have nothing painted on them. It does this by
 * answering tryRender from its head whenever GunTextures reports paint on the stack.
 */
package io.github.ellavex.taczspray.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.item.ExternalGunItemVboRenderer;
import com.tacz.guns.client.renderer.item.StaticGunRenderResult;

import io.github.ellavex.taczspray.client.GunTextures;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses the whole VBO path for a painted gun, which forces TACZ's ordinary
 * per-model path, while a gun with nothing painted keeps the VBO path.
 */
@Mixin(value = ExternalGunItemVboRenderer.class, remap = false)
public abstract class ExternalGunItemVboRendererMixin {

    @Inject(method = "tryRender", at = @At("HEAD"), cancellable = true)
    private static void taczspray$regularPathWhenPainted(ItemStack stack, ItemDisplayContext context,
            boolean useLod, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
            CallbackInfoReturnable<StaticGunRenderResult> cir) {
        // On a cancellable callback, setReturnValue also cancels, so none of tryRender's own body
        // runs for a painted gun. An unpainted stack falls through and the method runs untouched.
        if (GunTextures.paints(stack)) {
            cir.setReturnValue(StaticGunRenderResult.UNSUPPORTED);
        }
    }
}
