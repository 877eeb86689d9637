package io.github.ellavex.taczspray.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SkinTexelsTest {

    /**
     * 16x8 texels at scale 2, two faces (bytes 22..127, axis bytes at 74 and 127), then two texels of
     * ten bytes each from 128: x, y, face, owner (shorts), flags, exposure.
     */
    static byte[] file() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBytes("DSK1");
        d.writeShort(3);
        d.writeShort(16);
        d.writeShort(8);
        d.writeByte(2);
        d.writeByte(0);
        d.writeFloat(0.0625f);
        d.writeShort(2);
        d.writeInt(2);
        for (int f = 0; f < 2; f++) {
            for (int k = 0; k < 13; k++) d.writeFloat(k);
            d.writeByte(2);
        }
        for (int[] t : new int[][] {{15, 7, 1, 0xFFFF, 3, 255}, {0, 0, 0, 1, 1, 7}}) {
            for (int k = 0; k < 4; k++) d.writeShort(t[k]);
            d.writeByte(t[4]);
            d.writeByte(t[5]);
        }
        return b.toByteArray();
    }

    @Test
    void readsTheEditorsFile() throws IOException {
        SkinTexels t = SkinTexels.read(new ByteArrayInputStream(file()));
        assertEquals(16, t.width);
        assertEquals(8, t.height);
        assertEquals(2, t.scale);
        assertEquals(0.0625, t.texelSize);
        assertEquals(2, t.count);
        assertArrayEquals(new int[] {15, 0}, t.x);
        assertArrayEquals(new int[] {7, 0}, t.y);
        assertArrayEquals(new int[] {1, 0}, t.face);
        assertArrayEquals(new int[] {-1, 1}, t.owner);
        assertArrayEquals(new boolean[] {true, true}, t.shared);
        assertArrayEquals(new boolean[] {true, false}, t.hidden);
        assertArrayEquals(new int[] {255, 7}, t.exposure);
    }

    @Test
    void refusesAFileTheEditorDidNotWrite() throws IOException {
        // {offset, bytes...}: magic, version, scale 0 and 9, count over 16 * 8, a face's axis, a texel's
        // x and y outside the texture, a face and an owner past the two faces.
        int[][] patches = {{3, '2'}, {5, 2}, {10, 0}, {10, 9}, {18, 0, 0, 0, 129}, {74, 3},
            {128, 0, 16}, {130, 0, 8}, {142, 0, 2}, {144, 0, 2}};
        for (int[] p : patches) {
            byte[] b = file();
            for (int i = 1; i < p.length; i++) b[p[0] + i - 1] = (byte) p[i];
            IOException e = assertThrows(IOException.class, () -> SkinTexels.read(new ByteArrayInputStream(b)), Arrays.toString(p));
            assertFalse(e instanceof EOFException, Arrays.toString(p));
        }
        byte[] b = file();
        assertThrows(EOFException.class, () -> SkinTexels.read(new ByteArrayInputStream(Arrays.copyOf(b, b.length - 1))));
    }
}
