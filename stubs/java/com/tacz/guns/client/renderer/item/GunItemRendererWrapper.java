// Stand-in for TaCZ's com.tacz.guns.client.renderer.item.GunItemRendererWrapper (the gun mod cannot be had
// here): the gun item's custom renderer, the GunItemRendererWrapperMixin's target. Drawing is the engine's,
// so both entry points draw nothing here.
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GunItemRendererWrapper extends BlockEntityWithoutLevelRenderer {

    public void renderFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
            MultiBufferSource buffers, int light, float partialTick) {
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
    }
}
