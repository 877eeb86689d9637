package io.github.ellavex.taczspray.dev;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.GunDisplayInstance;

import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.FinishTextures;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Gallery probe: logs which specular map Iris's {@code PBRTextureManager}
 * holds for a gun's texture, for its painted texture and for a vanilla
 * texture.  Iris is read by reflection so the mod compiles without it; the
 * probe does nothing unless Oculus is loaded.
 */
final class PbrProbe {

  static final String PROPERTY = "taczspray.gallery.pbr";

  /** A vanilla texture without a specular map, for comparison. */
  private static final ResourceLocation NO_SPECULAR =
      ResourceLocation.m_214293_("minecraft", "textures/entity/pig/pig.png");

  private PbrProbe() {
  }

  static boolean enabled() {
    return Boolean.getBoolean(PROPERTY);
  }

  static void probe(ItemStack gun) {
    // Without Oculus, the Iris classes looked up below are not expected to be present.
    if (!ModList.get().isLoaded("oculus")) {
      TaczSpray.LOG.info("[pbr] Oculus is not loaded");
      return;
    }
    ResourceLocation original = TimelessAPI.getGunDisplay(gun)
        .map(GunDisplayInstance::getModelTexture).orElse(null);
    if (original == null) {
      TaczSpray.LOG.info("[pbr] no display for {}", gun);
      return;
    }
    ResourceLocation painted =
        FinishTextures.instance().texture(gun, original, false);
    TaczSpray.LOG.info("[pbr] gun texture {}: {}",
        original, specular(original));
    TaczSpray.LOG.info("[pbr] painted texture {}: {}",
        painted, painted == null ? "-" : specular(painted));
    TaczSpray.LOG.info("[pbr] vanilla texture without one {}: {}",
        NO_SPECULAR, specular(NO_SPECULAR));
  }

  /** Describes the specular map Iris holds for one texture binding. */
  private static String specular(ResourceLocation texture) {
    try {
      int gl = Minecraft.m_91087_().m_91097_()
          .m_118506_(texture).m_117963_();
      // Looked up by name so the mod neither compiles nor links against Iris.
      Class<?> manager =
          Class.forName("net.irisshaders.iris.texture.pbr.PBRTextureManager");
      Object instance = manager.getField("INSTANCE").get(null);
      // The holder is looked up by GL texture id, not by resource location.
      Object holder = manager.getMethod(
          "getOrLoadHolder", int.class).invoke(instance, gl);
      Method specularTexture =
          holder.getClass().getMethod("specularTexture");
      // Lets the call succeed even when the holder's class is not public.
      specularTexture.setAccessible(true);
      Object specular = specularTexture.invoke(holder);
      // A SimpleTexture means the map was loaded from a resource file.
      return specular.getClass().getName()
          + "@" + Integer.toHexString(System.identityHashCode(specular))
          + (specular instanceof SimpleTexture
              ? " (read from a file)" : "");
    } catch (ReflectiveOperationException | RuntimeException e) {
      // Any failure, including a missing class or a null holder, becomes text in the log rather
      // than an exception.
      return "failed: " + e;
    }
  }
}
