/*
 * Marks the span of each gun draw the wrapper performs. Every entry point calls GunTextures.enter
 * with its stack at the head and GunTextures.exit at its return. Texture lookups made while the
 * draw runs, such as the ones GunDisplayInstanceMixin rewrites, therefore happen between the two
 * calls for that gun. Any new entry point needs the same pair, and the enter and exit of one
 * method must target exactly the same method names.
 */
package io.github.ellavex.taczspray.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;

import io.github.ellavex.taczspray.client.GunTextures;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets every draw the wrapper runs with the gun under it, so
 * {@link GunTextures} knows which textures to swap. The bracket is injected at
 * the top of each entry point and at its return.
 */
@Mixin(value = GunItemRendererWrapper.class, remap = false)
public abstract class GunItemRendererWrapperMixin {

    @Inject(method = "renderFirstPerson", at = @At("HEAD"))
    private void taczspray$enterFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext ctx,
            PoseStack pose, MultiBufferSource buffers, int light, float partialTick, CallbackInfo ci) {
        // First-person drawing gets its own bracket, keyed on the stack passed to
        // renderFirstPerson.
        GunTextures.enter(stack);
    }

    @Inject(method = "renderFirstPerson", at = @At("RETURN"))
    private void taczspray$exitFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext ctx,
            PoseStack pose, MultiBufferSource buffers, int light, float partialTick, CallbackInfo ci) {
        GunTextures.exit();
    }

    /**
     * Both names are listed as targets for this injection and for its matching exit, so whichever
     * one applies is bracketed the same way.
     */
    @Inject(method = { "renderByItem", "m_108829_" }, at = @At("HEAD"))
    private void taczspray$enterItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        GunTextures.enter(stack);
    }

    @Inject(method = { "renderByItem", "m_108829_" }, at = @At("RETURN"))
    private void taczspray$exitItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        GunTextures.exit();
    }
}
