/*
 * With Oculus loaded, paints an ak47 gold, asks GunTextures for the painted texture while the gun
 * is entered, then asks Iris's PBR manager for that texture's maps. Each pixel of the 128-wide
 * specular map must be either the paint's metal value, where the painted image also differs from
 * the gun's own, or a copy of the gun's own ak47_s map sampled at half the coordinates. The normal
 * map must be the gun's own ak47_n unchanged.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.tacz.guns.api.TimelessAPI;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.client.GunTextures;

import java.nio.file.Path;
import java.util.List;

import net.irisshaders.iris.texture.pbr.PBRTextureManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: with Oculus loaded, a painted ak47's texture gets its labPBR maps from the mod's loader. */
class ShaderMapsTest {

    @TempDir
    static Path run;

    @Test
    void oculusGetsTheGunsMapsWithThePaintsMaterial() throws Exception {
        Host host = Host.start(run, List.of("oculus"), "Alice");
        ItemStack gun = Host.gun("ak47");
        // Gold reads as a metal with smoothness 0.85.
        new Finish("ak47_gold", "gold", 4, 2, 0.1, 5, 9).writeTo(gun);
        ResourceLocation own = TimelessAPI.getGunDisplay(gun).orElseThrow().getModelTexture();
        host.game.tick();
        // resolve is called between enter and exit, with the painted gun entered; exit follows
        // right after it.
        GunTextures.enter(gun);
        ResourceLocation painted = GunTextures.resolve(own, false);
        GunTextures.exit();
        TextureManager textures = Minecraft.m_91087_().m_91097_();
        NativeImage paint = textures.m_118506_(painted).image();
        NativeImage gunOwn = textures.m_118506_(own).image();

        var maps = PBRTextureManager.INSTANCE.getOrLoadHolder(textures.m_118506_(painted).m_117963_());
        NativeImage specular = maps.specularTexture().image();
        NativeImage s = textures.m_118506_(ResourceLocation.m_214293_("tacz", "textures/gun/ak47_s.png")).image();
        // The gun's own images are read at (x / 2, y / 2), so specular pixel (10, 7) is checked
        // against pixel (5, 3) of the gun's texture or its _s map.
        assertEquals(128, specular.m_84982_());
        int metal = 0;
        for (int y = 0; y < specular.m_85084_(); y++) {
            for (int x = 0; x < specular.m_84982_(); x++) {
                int at = specular.m_84985_(x, y);
                if (at == 0xFF00FFD9) { // ABGR: smoothness 217 in red, a metal (255) in green; only on paint
                    metal++;
                    assertNotEquals(gunOwn.m_84985_(x / 2, y / 2), paint.m_84985_(x, y));
                } else {
                    assertEquals(s.m_84985_(x / 2, y / 2), at);
                }
            }
        }
        // Paint shows on most of the 6400 samples; chips show the gun and its map.
        assertTrue(metal > 6000 && metal <= 6400, "" + metal);

        // assertInstanceOf also returns the cast texture, whose image is read below.
        SimpleTexture normal = assertInstanceOf(SimpleTexture.class, maps.normalTexture());
        NativeImage n = textures.m_118506_(ResourceLocation.m_214293_("tacz", "textures/gun/ak47_n.png")).image();
        // The loop runs over the _n image's size, so every pixel of it must appear unchanged at
        // the same place in the loaded normal map.
        for (int y = 0; y < n.m_85084_(); y++)
            for (int x = 0; x < n.m_84982_(); x++)
                assertEquals(n.m_84985_(x, y), normal.image().m_84985_(x, y));
    }
}
