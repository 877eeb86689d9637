// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder (the host cannot be had here): collects the
// quads sent to it (positions and colour) until a buffer source draws them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {

    /** One quad: x, y, z of its four corners, and its ARGB colour. */
    public record Quad(float[] xyz, int argb) {
    }

    private final List<Quad> quads = new ArrayList<>();
    private final float[] corners = new float[12];
    private int count;
    private int colour = 0xFFFFFFFF;
    private Integer fixed;

    public BufferBuilder(int capacity) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        corners[count * 3] = (float) x;
        corners[count * 3 + 1] = (float) y;
        corners[count * 3 + 2] = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        colour = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        if (++count == 4) {
            quads.add(new Quad(corners.clone(), fixed != null ? fixed : colour));
            count = 0;
        }
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
        fixed = a << 24 | r << 16 | g << 8 | b;
    }

    @Override
    public void m_141991_() {
        fixed = null;
    }

    /** Stand-in: the quads ended so far, which leave the builder. */
    public List<Quad> takeQuads() {
        List<Quad> taken = new ArrayList<>(quads);
        quads.clear();
        return taken;
    }
}
