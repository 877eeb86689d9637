package io.github.ellavex.taczspray.client;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.api.item.builder.GunItemBuilder;

import io.github.ellavex.taczspray.Finish;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** A finish that cannot be painted leaves the gun its own texture, and says why once. */
class FinishTexturesTest {

    static final ResourceLocation MAIN = ResourceLocation.m_214293_("tacz", "textures/gun/ak47.png");
    static final ResourceLocation LOD = ResourceLocation.m_214293_("tacz", "textures/gun/lod/ak47.png");

    static final List<String> warned = new ArrayList<>();

    static ItemStack gun(String look) {
        ItemStack gun = GunItemBuilder.create().setId(ResourceLocation.m_214293_("tacz", "ak47")).build();
        new Finish("ak47_" + look, look, 1, 3, 0.2, 1, 1).writeTo(gun);
        return gun;
    }

    /** The texture for the next frame (new ones are composed 15 ms apart at least); its warnings kept. */
    static ResourceLocation frame(ItemStack gun, ResourceLocation texture, boolean lod) {
        Util.advanceTick();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            return FinishTextures.instance().texture(gun, texture, lod);
        } finally {
            System.setErr(err);
            log.toString().lines().filter(l -> l.startsWith("WARN")).forEach(warned::add);
        }
    }

    @Test
    void aFinishThatCannotBePaintedKeepsTheGunsTextureAndIsReportedOnce() {
        new Minecraft(new File("target"));
        String why = "WARN TaczSpray - %s is drawn with the gun's own texture: %s";

        assertNull(frame(gun("rusty"), MAIN, false));
        assertNull(frame(gun("rusty"), LOD, true));
        assertNull(frame(gun("custom_nope"), MAIN, false));
        ResourceLocation none = ResourceLocation.m_214293_("tacz", "textures/gun/none.png");
        assertNull(frame(gun("forest"), none, false));
        // Texels made for the 64x64 texture do not fit the 32x32 one; the right one still paints.
        assertNull(frame(gun("forest"), LOD, false));
        assertNotNull(frame(gun("forest"), MAIN, false));
        assertEquals(List.of(
                why.formatted("ak47_rusty", "no taczspray:finishes/ak47_rusty/finish.json"),
                why.formatted("ak47_custom_nope", "the server has not sent custom_nope"),
                why.formatted("tacz:textures/gun/none.png", "no such texture among the resources"),
                why.formatted("ak47_forest", "texture " + LOD + " is 32x32, the finish was made for 64x64")),
                warned);

        // New resources: the finish is read, and reported, again.
        FinishTextures.instance().forget();
        assertNull(frame(gun("rusty"), MAIN, false));
        assertEquals(5, warned.size());
        assertEquals(warned.get(0), warned.get(4));
    }
}
