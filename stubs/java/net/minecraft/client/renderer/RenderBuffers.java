// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers (the host cannot be had here): holds the
// shared buffer source, and answers the mod's accessor mixin RenderBuffersAccess as the mixin runtime would
// make it (an accessor only).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import io.github.ellavex.taczspray.mixin.RenderBuffersAccess;

import java.util.Map;

public class RenderBuffers implements RenderBuffersAccess {

    private MultiBufferSource.BufferSource bufferSource =
            new MultiBufferSource.BufferSource(new BufferBuilder(256), Map.of());

    @Override
    public MultiBufferSource.BufferSource taczspray$bufferSource() {
        return bufferSource;
    }

    @Override
    public void taczspray$setBufferSource(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }
}
