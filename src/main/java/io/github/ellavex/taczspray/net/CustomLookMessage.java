/*
 * Serialises a custom look field by field: id, names per language, two flags, the pixel value,
 * animation effects, an optional material, then the square pattern. decode mirrors encode step for
 * step and bounds each count and the pattern size before reading what they govern. It then hands
 * the values positionally to the CustomLook constructor.
 */
package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.Anim;
import io.github.ellavex.taczspray.CustomLook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A custom look sent whole: its names, animation effects, optional material
 * and the pattern's pixels.
 */
public record CustomLookMessage(CustomLook look) {

    /**
     * These are the string caps for the look id, language keys, names and effect types, applied on
     * write and on read.
     */
    private static final int MAX_ID = 64;
    private static final int MAX_LANGUAGE = 8;
    private static final int MAX_NAME = 64;
    private static final int MAX_TYPE = 8;

    void encode(FriendlyByteBuf buf) {
        CustomLook l = look;
        buf.m_130072_(l.look(), MAX_ID);
        buf.m_130130_(l.names().size());
        l.names().forEach((language, name) -> {
            buf.m_130072_(language, MAX_LANGUAGE);
            buf.m_130072_(name, MAX_NAME);
        });
        buf.writeBoolean(l.full());
        buf.writeBoolean(l.side());
        buf.writeDouble(l.pixel());
        buf.m_130130_(l.anim().size());
        for (Anim a : l.anim()) {
            buf.m_130072_(a.type(), MAX_TYPE);
            buf.writeDouble(a.speed());
            buf.writeDouble(a.period());
            buf.writeDouble(a.amount());
            buf.writeDouble(a.degrees());
            buf.writeDouble(a.width());
            buf.writeDouble(a.strength());
        }
        // A presence flag precedes the material, so a null material is written as false alone and
        // decode yields null for it.
        buf.writeBoolean(l.material() != null);
        if (l.material() != null) {
            buf.writeDouble(l.material().smoothness());
            buf.writeBoolean(l.material().metal());
        }
        buf.m_130130_(l.size());
        // Pixels go out row by row with x varying fastest, 3 bytes each, so only the low 24 bits
        // survive: 0xFF112233 comes back as 0x112233.
        for (int y = 0; y < l.size(); y++) {
            for (int x = 0; x < l.size(); x++) {
                buf.writeMedium(l.at(x, y));
            }
        }
    }

    static CustomLookMessage decode(FriendlyByteBuf buf) {
        String look = buf.m_130136_(MAX_ID);
        int languages = buf.m_130242_();
        // At most 16 languages are allowed, the same bound CatalogMessage sets per series.
        if (languages < 0 || languages > 16) {
            throw new IllegalArgumentException("bad language count " + languages);
        }
        Map<String, String> names = new LinkedHashMap<>();
        for (int i = 0; i < languages; i++) {
            names.put(buf.m_130136_(MAX_LANGUAGE), buf.m_130136_(MAX_NAME));
        }
        boolean full = buf.readBoolean();
        boolean side = buf.readBoolean();
        double pixel = buf.readDouble();
        int effects = buf.m_130242_();
        if (effects < 0 || effects > Anim.MAX) {
            throw new IllegalArgumentException("bad effect count " + effects);
        }
        List<Anim> anim = new ArrayList<>();
        for (int i = 0; i < effects; i++) {
            // Arguments are evaluated left to right, so the six doubles are taken in encode's
            // order: speed, period, amount, degrees, width, strength.
            anim.add(new Anim(buf.m_130136_(MAX_TYPE), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        CustomLook.Material material = buf.readBoolean() ? new CustomLook.Material(buf.readDouble(), buf.readBoolean())
                : null;
        int size = buf.m_130242_();
        // The size is bounded before the size*size array is allocated.
        if (size < CustomLook.MIN_SIZE || size > CustomLook.MAX_SIZE) {
            throw new IllegalArgumentException("bad pattern size " + size);
        }
        int[] rgb = new int[size * size];
        // The i-th value read is the one encode wrote for at(i % size, i / size). With size 4,
        // rgb[5] came from at(1, 1).
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = buf.readUnsignedMedium();
        }
        return new CustomLookMessage(new CustomLook(look, names, full, side, pixel, anim, material, size, rgb));
    }

}
