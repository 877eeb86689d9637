/*
 * Reads a versioned binary grid of painted texels together with a table of faces, then unrolls
 * each texel into scale by scale world-space samples. read parses the header, then per face
 * thirteen floats and an axis byte, then one fixed-size record per texel, rejecting any value that
 * falls outside the grid or the face table. expand walks the texels in file order and places each
 * sub-sample centre on its face. Where a texel has an owner, that point is pulled onto the owner
 * face instead. The results go into a Samples object that keeps one array per field.
 */
package io.github.ellavex.taczspray.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One skin's grid of painted texels, as the editor wrote them.
 */
public final class SkinTexels {

    /**
     * Texel columns in the grid; read rejects any texel whose x is not below this.
     */
    public final int width;

    public final int height;

    /** Sub-samples per texel edge. */
    public final int scale;

    /**
     * Read from the header as a 32-bit float and widened to double.
     */
    public final double texelSize;

    /**
     * Number of texel records; read requires it to lie between zero and width times height.
     */
    public final int count;

    final int[] x;

    final int[] y;

    /**
     * Index into the face table whose UV rectangle and edge vectors place this texel in space.
     */
    final int[] face;

    /** The face a texel's samples are snapped onto, or -1. */
    final int[] owner;

    /**
     * Bit 0x01 of the texel's flag byte, copied unchanged to each of its samples.
     */
    final boolean[] shared;

    /**
     * Bit 0x02 of the same flag byte.
     */
    final boolean[] hidden;

    /**
     * An unsigned byte from 0 to 255, copied to every sample of the texel.
     */
    final int[] exposure;

    /** Thirteen per face: origin, two edge vectors, then the UV rectangle u1, v1, u2, v2. */
    private final double[] faces;

    /** The axis each face answers to. */
    private final int[] faceAxis;

    /**
     * Stride of the faces array: three origin values, six edge values and four UV values.
     */
    private static final int FACE = 13;

    /**
     * Only allocates the arrays at their final sizes; read fills every entry afterwards.
     */
    private SkinTexels(int width, int height, int scale, double texelSize, int faceCount, int count) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.texelSize = texelSize;
        this.count = count;
        this.x = new int[count];
        this.y = new int[count];
        this.face = new int[count];
        this.owner = new int[count];
        this.shared = new boolean[count];
        this.hidden = new boolean[count];
        this.exposure = new int[count];
        this.faces = new double[faceCount * FACE];
        this.faceAxis = new int[faceCount];
    }

    /** @throws IOException for a file the editor did not write */
    public static SkinTexels read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] magic = new byte[4];
        data.readFully(magic);
        // The stream must start with these four exact bytes before anything else is parsed.
        if (magic[0] != 'D' || magic[1] != 'S' || magic[2] != 'K' || magic[3] != '1') {
            throw new IOException("not a skin texel file");
        }
        int version = data.readUnsignedShort();
        // Only version 3 is accepted, since the record layout below is fixed.
        if (version != 3) {
            throw new IOException("skin texel file version " + version
                    + " is not the one this client reads (3)");
        }
        int width = data.readUnsignedShort();
        int height = data.readUnsignedShort();
        int scale = data.readUnsignedByte();
        // This byte must still be consumed so the float after it starts at the right offset.
        data.readUnsignedByte(); // reserved
        double texelSize = data.readFloat();
        int faceCount = data.readUnsignedShort();
        int count = data.readInt();
        if (scale < 1 || scale > 8 || count < 0 || count > width * height) {
            throw new IOException("bad texel file header");
        }

        SkinTexels t = new SkinTexels(width, height, scale, texelSize, faceCount, count);
        for (int f = 0; f < faceCount; f++) {
            for (int k = 0; k < FACE; k++) t.faces[f * FACE + k] = data.readFloat();
            t.faceAxis[f] = data.readUnsignedByte();
            if (t.faceAxis[f] > 2) throw new IOException("face " + f + " has no axis");
        }
        for (int k = 0; k < count; k++) {
            t.x[k] = data.readUnsignedShort();
            t.y[k] = data.readUnsignedShort();
            t.face[k] = data.readUnsignedShort();
            int o = data.readUnsignedShort();
            // The value 0xFFFF in the file means the texel has no owner, stored as -1.
            t.owner[k] = o == 0xFFFF ? -1 : o;
            int flags = data.readUnsignedByte();
            t.shared[k] = (flags & 0x01) != 0;
            t.hidden[k] = (flags & 0x02) != 0;
            t.exposure[k] = data.readUnsignedByte();
            // An owner of -1 passes this check because -1 is below faceCount.
            if (t.x[k] >= width || t.y[k] >= height || t.face[k] >= faceCount || t.owner[k] >= faceCount) {
                throw new IOException("texel " + k + " is outside the texture or names no face");
            }
        }
        return t;
    }

    private double faceValue(int face, int k) {
        return this.faces[face * FACE + k];
    }

    /**
     * Writes origin plus a times the first edge plus b times the second edge into out, so a and b
     * from 0 to 1 span the whole face.
     */
    private void point(int face, double a, double b, double[] out) {
        for (int k = 0; k < 3; k++) {
            out[k] = faceValue(face, k) + a * faceValue(face, 3 + k) + b * faceValue(face, 6 + k);
        }
    }

    /** Clamps p onto the owner face and moves it to the centre of the nearest sub-sample there. */
    private void snapToOwner(int o, double[] p, int n) {
        // Projects the offset from the face origin onto each edge separately and clamps each
        // fraction to the range 0 to 1. Each fraction is turned into a UV value, and the
        // sub-sample index is clamped to the cells that cover the rectangle. Example: u1=2, u2=4,
        // n=2 and a=1 give u=4 and floor(8)=8, clamped to ceil(8)-1=7, whose centre 3.75 maps back
        // to a=0.875.
        double d0 = p[0] - faceValue(o, 0);
        double d1 = p[1] - faceValue(o, 1);
        double d2 = p[2] - faceValue(o, 2);
        double la = faceValue(o, 3) * faceValue(o, 3) + faceValue(o, 4) * faceValue(o, 4) + faceValue(o, 5) * faceValue(o, 5);
        double lb = faceValue(o, 6) * faceValue(o, 6) + faceValue(o, 7) * faceValue(o, 7) + faceValue(o, 8) * faceValue(o, 8);
        double a = Math.max(0, Math.min(1, (d0 * faceValue(o, 3) + d1 * faceValue(o, 4) + d2 * faceValue(o, 5)) / la));
        double b = Math.max(0, Math.min(1, (d0 * faceValue(o, 6) + d1 * faceValue(o, 7) + d2 * faceValue(o, 8)) / lb));
        double u1 = faceValue(o, 9), v1 = faceValue(o, 10), u2 = faceValue(o, 11), v2 = faceValue(o, 12);
        double u = u1 + a * (u2 - u1), v = v1 + b * (v2 - v1);
        // The min and max of u1 and u2 let a rectangle with reversed U or V bounds clamp
        // correctly.
        int i = (int) Math.min(Math.max(Math.floor(u * n), Math.floor(Math.min(u1, u2) * n)),
                Math.ceil(Math.max(u1, u2) * n) - 1);
        int j = (int) Math.min(Math.max(Math.floor(v * n), Math.floor(Math.min(v1, v2) * n)),
                Math.ceil(Math.max(v1, v2) * n) - 1);
        point(o, ((i + 0.5) / n - u1) / (u2 - u1), ((j + 0.5) / n - v1) / (v2 - v1), p);
    }

    /**
     * The grid unrolled into samples — one per sub-sample, in world space.
     */
    public Samples expand() {
        int n = scale;
        // One sample per sub-sample, on an image whose width in samples is width times n.
        Samples s = new Samples(count * n * n, width * n, n);
        double[] p = new double[3];
        int k = 0;
        for (int t = 0; t < count; t++) {
            int fa = face[t];
            int o = owner[t];
            double u1 = faceValue(fa, 9), v1 = faceValue(fa, 10), u2 = faceValue(fa, 11), v2 = faceValue(fa, 12);
            for (int j = 0; j < n; j++) {
                for (int i = 0; i < n; i++) {
                    // Centre of sub-sample (i, j) in texel units, the same units as the face's UV
                    // rectangle.
                    double sx = x[t] + (i + 0.5) / n;
                    double sy = y[t] + (j + 0.5) / n;
                    point(fa, (sx - u1) / (u2 - u1), (sy - v1) / (v2 - v1), p);
                    int axis = faceAxis[fa];
                    // An owned texel keeps its owner face's axis, so the axis follows the face the
                    // point was snapped onto.
                    if (o >= 0) {
                        snapToOwner(o, p, n);
                        axis = faceAxis[o];
                    }
                    // Example: width 16, n 2, texel (3,1), i=1, j=0 gives (2+0)*32 + 6+1 = 71.
                    s.at[k] = (y[t] * n + j) * width * n + x[t] * n + i;
                    s.texel[k] = y[t] * width + x[t];
                    s.pos[k * 3] = p[0];
                    s.pos[k * 3 + 1] = p[1];
                    s.pos[k * 3 + 2] = p[2];
                    s.axis[k] = axis;
                    s.exposure[k] = exposure[t];
                    s.shared[k] = shared[t];
                    s.hidden[k] = hidden[t];
                    k++;
                }
            }
        }
        return s;
    }

    /** The grid as samples, one array per field. */
    public static final class Samples {
        public final int count;
        /** Samples the texture across. */
        public final int width;
        /** Samples per texel edge. */
        public final int scale;

        /** Pixel index on the image grown by scale. */
        final int[] at;

        /** The texel a sample belongs to. */
        final int[] texel;

        /** xyz per sample. */
        final double[] pos;

        final int[] axis;
        final int[] exposure;
        final boolean[] shared;
        final boolean[] hidden;

        Samples(int count, int width, int scale) {
            this.count = count;
            this.width = width;
            this.scale = scale;
            this.at = new int[count];
            this.texel = new int[count];
            this.pos = new double[count * 3];
            this.axis = new int[count];
            this.exposure = new int[count];
            this.shared = new boolean[count];
            this.hidden = new boolean[count];
        }

        double pos(int k, int component) {
            return this.pos[k * 3 + component];
        }
    }
}
