package io.github.ellavex.taczspray.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.mixin.RenderBuffersAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a gun's model on screens, fitted into a box. The model's bounds are measured once per gun
 * by catching the vertices of one render, and kept.
 */
final class GunModel {

    private GunModel() {}

    /**
     * Keyed by gun id, so every stack of one gun shares its bounds. A failed measurement is not
     * stored and is tried again on the next call.
     */
    private static final Map<String, Bounds> BOUNDS = new HashMap<>();

    private record Bounds(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
        float width() {
            return maxX - minX;
        }

        float height() {
            return maxY - minY;
        }
    }

    static void forget() {
        BOUNDS.clear();
    }

    /**
     * Draws the gun fitted into the box at x, y of size w, h, tilted a little and turned by yaw.
     * Nothing is drawn if its bounds cannot be measured.
     */
    static void draw(GuiGraphics g, ItemStack gun, float x, float y, float w, float h, float yaw) {
        Bounds b = bounds(gun);
        if (b == null) {
            return;
        }

        // The smaller scale fits both sides. For a 100x50 box, a 4x1 model gets min(25, 50) = 25.
        float size = Math.min(w / b.width(), h / b.height());
        Minecraft mc = Minecraft.m_91087_();
        g.m_280262_();
        RenderSystem.backupProjectionMatrix();
        var view = RenderSystem.getModelViewStack();
        view.m_85836_();

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 150);
        // A negative y scale turns the model upright, as screen y grows downward.
        pose.m_85841_(size, -size, size);
        pose.m_252781_(Axis.f_252529_.m_252977_(12));
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
        // Moves the model's centre to the origin, so the tilt and yaw turn it about its middle and
        // it sits centred at x, y.
        pose.m_252880_(-(b.minX + b.maxX) / 2, -(b.minY + b.maxY) / 2, -(b.minZ + b.maxZ) / 2);

        Lighting.m_84931_();
        mc.m_91291_().m_269128_(gun, ItemDisplayContext.FIXED, 15728880,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, pose,
                g.m_280091_(), mc.f_91073_, 0);
        g.m_280262_();
        pose.m_85849_();
        view.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
    }

    static void prepare(ItemStack gun) {
        bounds(gun);
    }

    private static Bounds bounds(ItemStack gun) {
        String key = FinishTables.gunId(gun);
        if (key == null) {
            return null;
        }

        Bounds known = BOUNDS.get(key);
        if (known != null) {
            return known;
        }

        Corners corners = new Corners();
        Minecraft mc = Minecraft.m_91087_();
        RenderBuffersAccess buffers = (RenderBuffersAccess) mc.m_91269_();
        MultiBufferSource.BufferSource shared = buffers.taczspray$bufferSource();

        // Every render type is caught. The shared source is put back in finally, even if the
        // render throws.
        buffers.taczspray$setBufferSource(new Catcher(corners));
        RenderSystem.backupProjectionMatrix();

        // The render may change the matrices; they are restored as they were found.
        var view = RenderSystem.getModelViewStack();
        view.m_85836_();

        try {
            mc.m_91291_().m_269128_(gun, ItemDisplayContext.FIXED, 15728880,
                    net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, new PoseStack(),
                    type -> corners, mc.f_91073_, 0);
        } finally {
            buffers.taczspray$setBufferSource(shared);
            view.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
        }

        Bounds b = corners.bounds();
        TaczSpray.LOG.debug("Gun model {} measured for screens: {} ({} vertices)", key, b, corners.count);
        // A null is not kept, so the next call measures again.
        if (b != null) {
            BOUNDS.put(key, b);
        }
        return b;
    }

    /**
     * Hands every render type to the corners and never flushes, so the measuring render draws
     * nothing on the screen.
     */
    private static final class Catcher extends MultiBufferSource.BufferSource {

        /**
         * One builder for every catcher: it is never written to, and each new one would hold native
         * memory that is never freed, once a frame for a gun that measures as nothing.
         */
        private static final com.mojang.blaze3d.vertex.BufferBuilder UNUSED =
                new com.mojang.blaze3d.vertex.BufferBuilder(256);

        private final Corners corners;

        Catcher(Corners corners) {
            super(UNUSED, java.util.Map.of());
            this.corners = corners;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return corners;
        }

        /**
         * Never flushing means the measuring render puts nothing on screen.
         */
        @Override
        public void m_109911_() {
        }

        @Override
        public void m_109912_(RenderType type) {
        }

        @Override
        public void m_173043_() {
        }
    }

    /** Collects the bounds of every quad from the vertices it is given, and nothing else. */
    private static final class Corners implements VertexConsumer {

        /** Spans closer than this share of the whole extent count as touching. */
        private static final float TOUCH = 0.01f;

        /** Every quad's bounds: min and max along x, y and z. */
        private final List<float[]> faces = new ArrayList<>();
        /**
         * The quad being collected, its vertex count so far, and all vertices seen, for the log.
         */
        private float[] face;
        private int corners;
        private int count;

        Bounds bounds() {
            if (faces.isEmpty()) {
                return null;
            }

            // Per axis, the run of touching faces that holds the most faces, so that parts
            // lying far apart from the rest do not widen the bounds.
            float[] x = run(0);
            float[] y = run(1);
            float[] z = run(2);
            // Bounds need width and height to fit the box; depth may be zero.
            return x[1] > x[0] && y[1] > y[0]
                    ? new Bounds(x[0], x[1], y[0], y[1], z[0], z[1]) : null;
        }

        /** The span, along one axis, of the run of touching faces with the most faces in it. */
        private float[] run(int axis) {
            List<float[]> spans = new ArrayList<>();
            float lo = Float.MAX_VALUE;
            float hi = -Float.MAX_VALUE;
            for (float[] f : faces) {
                spans.add(new float[] {f[axis * 2], f[axis * 2 + 1]});
                lo = Math.min(lo, f[axis * 2]);
                hi = Math.max(hi, f[axis * 2 + 1]);
            }
            spans.sort((a, b) -> Float.compare(a[0], b[0]));

            // Touching distance is 1% of the whole extent (10 units gives 0.1), but never under
            // 1e-4.
            float touch = Math.max(1e-4f, (hi - lo) * TOUCH);
            float[] best = null;
            int bestCount = 0;
            float[] now = null;
            int nowCount = 0;
            for (float[] s : spans) {
                // Spans are sorted by start; one joins the run when it starts within touch of the
                // run's end.
                if (now != null && s[0] <= now[1] + touch) {
                    now[1] = Math.max(now[1], s[1]);
                    nowCount++;
                } else {
                    // A clone, so widening the run leaves the span in the list unchanged.
                    now = s.clone();
                    nowCount = 1;
                }
                if (nowCount > bestCount) {
                    // best may share its array with now. Later merges into the same run then widen
                    // best as well, keeping its span in step with its count.
                    best = now;
                    bestCount = nowCount;
                }
            }
            return best;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            count++;
            if (face == null) {
                face = new float[] {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE,
                        -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
            }
            float[] v = {(float) x, (float) y, (float) z};
            for (int i = 0; i < 3; i++) {
                face[i * 2] = Math.min(face[i * 2], v[i]);
                face[i * 2 + 1] = Math.max(face[i * 2 + 1], v[i]);
            }
            // Every fourth vertex closes a quad; fewer than four left over are never counted as a
            // face.
            if (++corners == 4) {
                faces.add(face);
                face = null;
                corners = 0;
            }
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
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
        }

        @Override
        public void m_7404_(int a, int b, int c, int d) {
        }

        @Override
        public void m_141991_() {
        }
    }
}
