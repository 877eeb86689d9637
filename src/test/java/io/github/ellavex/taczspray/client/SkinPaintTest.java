package io.github.ellavex.taczspray.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.util.BitSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;

/** What the painted gun texture and its shader map are made of: the painted samples, and the scaled specular map. */
class SkinPaintTest {

    @Test
    void paintTouchesOnlyTheSamplesAndClearsTheHiddenOnes() throws Exception {
        // SkinTexelsTest's file: 16x8 at scale 2, texel (15, 7) hidden, texel (0, 0) shown.
        SkinTexels t = SkinTexels.read(new ByteArrayInputStream(SkinTexelsTest.file()));
        int[] base = new int[16 * 8];
        for (int i = 0; i < base.length; i++) base[i] = 0x80000000 | i * 0x010203;
        int[] out = SkinAlgo.compose(base, 16, t, new int[] {0xFF336699}, 1, 0.25, 7, 0, 1, 1);
        assertEquals(32 * 16, out.length);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 32; x++) {
                int at = out[y * 32 + x];
                if (x >= 30 && y >= 14)
                    assertEquals(0, at, x + "," + y);
                else if (x < 2 && y < 2)
                    // Unworn paint (shade 1 on a shared texel) over the base's own alpha.
                    assertEquals(0x80336699, at, x + "," + y);
                else
                    assertEquals(base[y / 2 * 16 + x / 2], at, x + "," + y);
            }
        }
    }

    @Test
    void theSpecularMapIsTheGunsScaledWithThePaintsMaterialOnThePaintedCells() throws Exception {
        // A 2x1 map over a 4x2 texture: each source pixel covers two columns of both rows.
        BitSet paint = new BitSet();
        paint.set(1);
        paint.set(6);
        paint.set(8); // past the texture: ignored
        FinishTexture.Material satin = new FinishTexture.Material(0.2, false);
        assertArrayEquals(new int[] {0xA, 0xFF330A00, 0xB, 0xB, 0xA, 0xA, 0xFF330A00, 0xB},
                FinishTexture.specular(new int[] {0xA, 0xB}, 2, 1, 4, 2, paint, satin));

        // The m4a1 has neither map.
        ResourceManager assets = new ResourceManager("assets");
        FinishTexture m4a1 = new FinishTexture(new NativeImage(128, 128, false),
                ResourceLocation.m_214293_("tacz", "textures/gun/m4a1.png"), paint, satin);
        assertNull(m4a1.specular(assets));
        assertNull(m4a1.normal(assets));
    }
}
