/*
 * A Mixin accessor that exposes the world's buffer source on RenderBuffers for reading and for
 * replacement.
 */
package io.github.ellavex.taczspray.mixin;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderBuffers.class)
public interface RenderBuffersAccess {

    @Accessor("bufferSource")
    MultiBufferSource.BufferSource taczspray$bufferSource();

    /** Replaces the buffer source the world is drawn with. */
    @Mutable
    @Accessor("bufferSource")
    void taczspray$setBufferSource(MultiBufferSource.BufferSource bufferSource);
}
