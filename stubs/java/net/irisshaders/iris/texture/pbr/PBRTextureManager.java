// Stand-in for Iris's net.irisshaders.iris.texture.pbr.PBRTextureManager (Oculus cannot be had here): runs
// the loader registered for a texture's class and holds the maps it accepted, per GL texture id.
package net.irisshaders.iris.texture.pbr;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader;
import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

public final class PBRTextureManager {

    public static final PBRTextureManager INSTANCE = new PBRTextureManager();

    private final Map<Integer, PBRTextureHolder> holders = new HashMap<>();
    private AbstractTexture defaultNormal;
    private AbstractTexture defaultSpecular;

    private PBRTextureManager() {
    }

    public PBRTextureHolder getOrLoadHolder(int glId) {
        return holders.computeIfAbsent(glId, this::load);
    }

    private PBRTextureHolder load(int glId) {
        PBRTextureHolder holder = new PBRTextureHolder();
        Minecraft mc = Minecraft.m_91087_();
        AbstractTexture texture = mc.m_91097_().byGlId(glId);
        PBRTextureLoader<AbstractTexture> loader =
                texture == null ? null : PBRTextureLoaderRegistry.INSTANCE.getLoader(texture.getClass());
        if (loader != null) {
            loader.load(texture, mc.m_91098_(), holder);
        }
        return holder;
    }

    /** A 1x1 texture of one ABGR colour, for a texture without that map. */
    private static AbstractTexture flat(int abgr) {
        NativeImage image = new NativeImage(1, 1, false);
        image.m_84988_(0, 0, abgr);
        return new DynamicTexture(image);
    }

    /** The maps of one texture; a map the loader did not give is the flat default. */
    public final class PBRTextureHolder implements PBRTextureLoader.PBRTextureConsumer {

        private AbstractTexture normal;
        private AbstractTexture specular;

        @Override
        public void acceptNormalTexture(AbstractTexture texture) {
            normal = texture;
        }

        @Override
        public void acceptSpecularTexture(AbstractTexture texture) {
            specular = texture;
        }

        public AbstractTexture normalTexture() {
            if (normal != null) return normal;
            // A flat normal pointing straight out: x 0.5, y 0.5, z 1.
            return defaultNormal == null ? defaultNormal = flat(0xFFFF7F7F) : defaultNormal;
        }

        public AbstractTexture specularTexture() {
            if (specular != null) return specular;
            return defaultSpecular == null ? defaultSpecular = flat(0) : defaultSpecular;
        }
    }
}
