package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.pojo.model.CubesItem;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.client.DepthNudge;
import io.github.ellavex.taczspray.client.FinishTexture;
import io.github.ellavex.taczspray.client.GunTextures;
import io.github.ellavex.taczspray.client.SkinTexels;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: the gun mod draws an ak47, the mixins bracket the draw and swap its texture for the painted one. */
class GunTextureTest {

    @TempDir
    static Path run;
    static Host host;

    static ItemStack ak47(String look) {
        ItemStack gun = Host.gun("ak47");
        if (look != null) new Finish("ak47_" + look, look, 2, 3, 0.3, 5, 9).writeTo(gun);
        return gun;
    }

    /** One frame's draw as the mixins bracket it: the gun entered, its texture resolved, the gun left. */
    static ResourceLocation draw(ItemStack gun, ResourceLocation texture, boolean lod) {
        host.game.tick();
        GunTextures.enter(gun);
        try {
            return GunTextures.resolve(texture, lod);
        } finally {
            GunTextures.exit();
        }
    }

    static int[] pixels(ResourceLocation texture) {
        NativeImage image = Minecraft.m_91087_().m_91097_().m_118506_(texture).image();
        int w = image.m_84982_();
        int[] out = new int[w * image.m_85084_()];
        for (int i = 0; i < out.length; i++) out[i] = image.m_84985_(i % w, i / w);
        return out;
    }

    /** Asserts the painted texture differs from the gun's own (scaled up) on as many pixels as the texels paint. */
    static void painted(String texels, ResourceLocation painted, ResourceLocation own) throws Exception {
        int[] p = pixels(painted), o = pixels(own);
        int ow = (int) Math.sqrt(o.length), n = (int) Math.sqrt(p.length) / ow, count = 0;
        for (int i = 0; i < p.length; i++)
            if (p[i] != o[i / (ow * n) / n * ow + i % (ow * n) / n]) count++;
        try (InputStream in = GunTextureTest.class.getResourceAsStream("/assets/taczspray/finishes/" + texels)) {
            SkinTexels t = SkinTexels.read(in);
            assertEquals(t.count * t.scale * t.scale, count);
        }
    }

    @Test
    void paintedGunsDrawTheirFinishAndAnythingElseKeepsItsTexture() throws Exception {
        for (String file : new String[] {"finish.json", "pattern.png"})
            Host.example(run, "finishes/example_stripes/" + file, "finishes/example_stripes/" + file);
        host = Host.start(run, "Alice");
        var display = TimelessAPI.getGunDisplay(ak47(null)).orElseThrow();
        ResourceLocation main = display.getModelTexture();
        ResourceLocation lod = display.getLodModel().getRight();

        ItemStack forest = ak47("forest");
        ResourceLocation painted = draw(forest, main, false);
        assertInstanceOf(FinishTexture.class, Minecraft.m_91087_().m_91097_().m_118506_(painted));
        painted("ak47_full/main.bin", painted, main);
        painted("ak47_full/lod.bin", draw(forest, lod, true), lod);

        // Animated: the next frame repaints the same texture, only where the paint is.
        ItemStack neon = ak47("neon");
        ResourceLocation moving = draw(neon, main, false);
        int[] before = pixels(moving);
        assertEquals(moving, draw(neon, main, false));
        assertFalse(Arrays.equals(before, pixels(moving)));
        painted("ak47_full/main.bin", moving, main);

        // The server's custom look, on the regions regions.json names for the ak47 (the shell).
        ItemStack stripes = ak47("custom_example_stripes");
        painted("ak47_shell/main.bin", draw(stripes, main, false), main);

        // A finish with no files, and nothing being drawn, keep the gun's own texture.
        assertSame(main, draw(ak47("rusty"), main, false));
        assertSame(main, GunTextures.resolve(main, false));

        // As the model loader reads them, cubes inflated alike each get their own small nudge.
        float[] inflates = new float[3];
        for (int i = 0; i < 3; i++)
            assertEquals(0.5f, inflates[i] = new CubesItem(0.5f).getInflate() + DepthNudge.forCube(i), 0.001f);
        assertTrue(inflates[0] != inflates[1] && inflates[1] != inflates[2] && inflates[0] != inflates[2]);
    }
}
