// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (the host cannot be had here):
// vertex sinks by render type; a BufferSource collects quads and hands them to draw when a batch ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

public interface MultiBufferSource {

    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {

        protected final BufferBuilder builder;
        protected final Map<RenderType, BufferBuilder> fixedBuffers;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.builder = builder;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return fixedBuffers.getOrDefault(type, builder);
        }

        public void m_173043_() {
            draw(builder.takeQuads());
        }

        public void m_109911_() {
            m_173043_();
            fixedBuffers.values().forEach(b -> draw(b.takeQuads()));
        }

        public void m_109912_(RenderType type) {
            draw(fixedBuffers.getOrDefault(type, builder).takeQuads());
        }

        /** Stand-in: where ended quads go; without a target they are dropped. */
        protected void draw(List<BufferBuilder.Quad> quads) {
        }
    }
}
