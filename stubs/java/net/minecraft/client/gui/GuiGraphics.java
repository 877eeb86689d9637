// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (the host cannot be had here): a software
// painter onto an image. Fills, blits of registered textures, strings as blocks of colour and the quads of
// its buffer source go through the pose and inside the scissor, in GUI pixels times the GUI scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;

public class GuiGraphics {

    private final NativeImage image;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    /** Pixel rectangles x0, y0, x1, y1; the top one clips. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final MultiBufferSource.BufferSource buffers =
            new MultiBufferSource.BufferSource(new BufferBuilder(256), Map.of()) {
                @Override
                protected void draw(List<BufferBuilder.Quad> quads) {
                    paint(quads);
                }
            };

    @FunctionalInterface
    private interface Sampler {
        /** The ARGB colour at (fx, fy), each 0..1 across the rectangle. */
        int at(float fx, float fy);
    }

    /** Stand-in: paints onto the image, a GUI pixel being scale x scale image pixels. */
    public GuiGraphics(NativeImage image, int scale) {
        this.image = image;
        this.scale = scale;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    public void m_280262_() {
        buffers.m_109911_();
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        rect(x1, y1, x2, y2, (fx, fy) -> argb);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] clip = clip();
        scissors.push(new int[] {Math.max(clip[0], x1 * scale), Math.max(clip[1], y1 * scale),
                Math.min(clip[2], x2 * scale), Math.min(clip[3], y2 * scale)});
    }

    public void m_280618_() {
        scissors.pop();
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        NativeImage src = Minecraft.m_91087_().m_91097_().m_118506_(texture).image();
        // A texture without an image draws nothing here, where Minecraft would draw its
        // missing-texture pattern.
        if (src == null) {
            return;
        }
        int w = src.m_84982_();
        int h = src.m_85084_();
        rect(x, y, x + width, y + height, (fx, fy) -> {
            int sx = Math.min(w - 1, (int) ((u + fx * regionWidth) / textureWidth * w));
            int sy = Math.min(h - 1, (int) ((v + fy * regionHeight) / textureHeight * h));
            return swap(src.m_84985_(Math.max(0, sx), Math.max(0, sy)));
        });
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        if ((colour & 0xFC000000) == 0) {
            colour |= 0xFF000000;
        }
        if (shadow) {
            blocks(text, x + 1, y + 1, colour & 0xFF000000 | (colour & 0xFCFCFC) >> 2);
        }
        blocks(text, x, y, colour);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, colour, shadow);
    }

    /** The lines of ItemStack.getTooltipLines, regrouped by RenderTooltipEvent.GatherComponents. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : stack.m_41651_(mc.f_91074_, TooltipFlag.f_256752_)) {
            elements.add(Either.left(line));
        }
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        List<ClientTooltipComponent> parts = new ArrayList<>();
        for (Either<FormattedText, TooltipComponent> e : elements) {
            // A data part without a registered factory is left out.
            ClientTooltipComponent part = e.left().<ClientTooltipComponent>map(Text::new)
                    .orElseGet(() -> RegisterClientTooltipComponentFactoriesEvent.create(e.right().orElseThrow()));
            // A null from the factory lookup is skipped here, unlike Minecraft, which throws for a
            // data part it cannot draw.
            if (part != null) {
                parts.add(part);
            }
        }
        int w = 0;
        int h = parts.size() > 1 ? 2 : 0;
        for (ClientTooltipComponent part : parts) {
            w = Math.max(w, part.m_142069_(font));
            h += part.m_142103_();
        }
        // Always 12 pixels right of and above the point and never moved back onto the screen;
        // Minecraft's positioner shifts a tooltip that would run off an edge.
        int tx = x + 12;
        int ty = y - 12;
        // Three stacked full fills in flat colours; Minecraft draws the frame at a raised depth,
        // with notched corners and a border fading to a darker colour.
        m_280509_(tx - 4, ty - 4, tx + w + 4, ty + h + 4, 0xF0100010);
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0x505000FF);
        m_280509_(tx - 2, ty - 2, tx + w + 2, ty + h + 2, 0xF0100010);
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).m_183452_(font, tx, ty, this);
            ty += parts.get(i).m_142103_() + (i == 0 ? 2 : 0);
        }
    }

    /** A tooltip's text line. */
    private record Text(FormattedText text) implements ClientTooltipComponent {
        @Override
        public int m_142103_() {
            return 10;
        }

        @Override
        public int m_142069_(Font font) {
            return font.m_92852_(text);
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics g) {
            g.m_280056_(font, text.getString(), x, y, 0xFFFFFF, true);
        }
    }

    /** Each visible character is a 5 x 7 block in its 6 x 9 cell. */
    private void blocks(String text, int x, int y, int argb) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                int cx = x + i * Font.CHAR_WIDTH;
                m_280509_(cx, y + 1, cx + 5, y + 8, argb);
            }
        }
    }

    private void rect(float x1, float y1, float x2, float y2, Sampler colour) {
        Vector3f a = pose.matrix().transformPosition(new Vector3f(x1, y1, 0)).mul(scale);
        Vector3f b = pose.matrix().transformPosition(new Vector3f(x2, y2, 0)).mul(scale);
        float left = Math.min(a.x, b.x);
        float top = Math.min(a.y, b.y);
        float w = Math.abs(b.x - a.x);
        float h = Math.abs(b.y - a.y);
        int[] clip = clip();
        int x0 = Math.max(clip[0], Math.round(left));
        int y0 = Math.max(clip[1], Math.round(top));
        int x9 = Math.min(clip[2], Math.round(left + w));
        int y9 = Math.min(clip[3], Math.round(top + h));
        for (int py = y0; py < y9; py++) {
            float fy = (py + 0.5f - top) / h;
            for (int px = x0; px < x9; px++) {
                float fx = (px + 0.5f - left) / w;
                blend(px, py, colour.at(a.x <= b.x ? fx : 1 - fx, a.y <= b.y ? fy : 1 - fy));
            }
        }
    }

    /** The quads of one batch (already through the pose), far ones first, each filled in its colour. */
    private void paint(List<BufferBuilder.Quad> quads) {
        // Depth is only the draw order inside one batch, by the summed z of the corners, so quads
        // of separate flushes never hide each other, and UVs, light, overlay and normals are
        // ignored, unlike Minecraft's depth-tested, textured GPU drawing.
        quads.sort(Comparator.comparingDouble(q -> q.xyz()[2] + q.xyz()[5] + q.xyz()[8] + q.xyz()[11]));
        int[] clip = clip();
        for (BufferBuilder.Quad q : quads) {
            float[] xs = new float[4];
            float[] ys = new float[4];
            for (int i = 0; i < 4; i++) {
                xs[i] = q.xyz()[i * 3] * scale;
                ys[i] = q.xyz()[i * 3 + 1] * scale;
            }
            int x0 = Math.max(clip[0], (int) Math.floor(Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]))));
            int x9 = Math.min(clip[2], (int) Math.ceil(Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]))));
            int y0 = Math.max(clip[1], (int) Math.floor(Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]))));
            int y9 = Math.min(clip[3], (int) Math.ceil(Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]))));
            for (int py = y0; py < y9; py++) {
                for (int px = x0; px < x9; px++) {
                    if (inside(xs, ys, px + 0.5f, py + 0.5f)) {
                        blend(px, py, q.argb());
                    }
                }
            }
        }
    }

    /** Inside a convex quad: on the same side of all four edges. */
    private static boolean inside(float[] xs, float[] ys, float x, float y) {
        boolean neg = false;
        boolean pos = false;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float cross = (xs[j] - xs[i]) * (y - ys[i]) - (ys[j] - ys[i]) * (x - xs[i]);
            neg |= cross < 0;
            pos |= cross > 0;
        }
        return !(neg && pos);
    }

    private int[] clip() {
        int[] top = scissors.peek();
        return top != null ? top : new int[] {0, 0, image.m_84982_(), image.m_85084_()};
    }

    /** Lays an ARGB colour over the image's ABGR pixel by its alpha. */
    private void blend(int x, int y, int argb) {
        int a = argb >>> 24;
        if (a == 0) {
            return;
        }
        int src = swap(argb);
        if (a == 255) {
            image.m_84988_(x, y, src);
            return;
        }
        int dst = image.m_84985_(x, y);
        int out = Math.min(255, a + (dst >>> 24) * (255 - a) / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = src >> shift & 0xFF;
            int d = dst >> shift & 0xFF;
            out |= (s * a + d * (255 - a)) / 255 << shift;
        }
        image.m_84988_(x, y, out);
    }

    /** ARGB to ABGR and back. */
    private static int swap(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }
}
