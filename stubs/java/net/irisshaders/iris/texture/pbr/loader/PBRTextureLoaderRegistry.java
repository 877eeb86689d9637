// Stand-in for Iris's net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry (Oculus cannot be
// had here): the PBR loader for each texture class.
package net.irisshaders.iris.texture.pbr.loader;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;

public final class PBRTextureLoaderRegistry {

    public static final PBRTextureLoaderRegistry INSTANCE = new PBRTextureLoaderRegistry();

    private final Map<Class<?>, PBRTextureLoader<?>> loaders = new HashMap<>();

    public <T extends AbstractTexture> void register(Class<? extends T> type, PBRTextureLoader<T> loader) {
        loaders.put(type, loader);
    }

    /** The loader registered for exactly that class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractTexture> PBRTextureLoader<T> getLoader(Class<? extends T> type) {
        return (PBRTextureLoader<T>) loaders.get(type);
    }
}
