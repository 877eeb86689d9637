// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer (the host cannot be had here):
// every item is drawn as one grey box (a gun a long one, anything else a flat tile), its six quads sent
// through the pose to the buffer source given.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.item.IGun;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {

    private static final float[] GUN = {0.5f, 0.2f, 0.06f};
    private static final float[] TILE = {0.25f, 0.25f, 0.03f};
    /** The corners of a face, in its two in-plane axes. */
    private static final int[][] CORNERS = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};

    public void m_269128_(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        float[] half = IGun.getIGunOrNull(stack) != null ? GUN : TILE;
        VertexConsumer out = buffers.m_6299_(RenderType.solid());
        Matrix4f m = pose.matrix();
        for (int axis = 0; axis < 3; axis++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                // Top faces brightest, then the sides, the bottom darkest.
                int shade = axis == 1 ? (sign > 0 ? 200 : 100) : axis == 0 ? 160 : 130;
                Vector3f normal = m.transformDirection(new Vector3f(axis == 0 ? sign : 0, axis == 1 ? sign : 0,
                        axis == 2 ? sign : 0)).normalize();
                for (int[] c : CORNERS) {
                    float[] p = new float[3];
                    p[axis] = sign * half[axis];
                    p[(axis + 1) % 3] = c[0] * half[(axis + 1) % 3];
                    p[(axis + 2) % 3] = c[1] * half[(axis + 2) % 3];
                    Vector3f at = m.transformPosition(new Vector3f(p[0], p[1], p[2]));
                    out.m_5483_(at.x, at.y, at.z).m_6122_(shade, shade, shade, 255)
                            .m_7421_((c[0] + 1) / 2f, (c[1] + 1) / 2f)
                            .m_7122_(overlay & 0xFFFF, overlay >>> 16)
                            .m_7120_(light & 0xFFFF, light >>> 16)
                            .m_5601_(normal.x, normal.y, normal.z)
                            .m_5752_();
                }
            }
        }
    }
}
