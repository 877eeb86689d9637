// Stand-in for TaCZ's com.tacz.guns.client.renderer.item.ExternalGunItemVboRenderer (the gun mod cannot be
// had here): the VBO fast path, which a stand-in without a GPU never takes.
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ExternalGunItemVboRenderer {

    private ExternalGunItemVboRenderer() {
    }

    public static StaticGunRenderResult tryRender(ItemStack stack, ItemDisplayContext context, boolean useLod,
            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        return StaticGunRenderResult.UNSUPPORTED;
    }
}
