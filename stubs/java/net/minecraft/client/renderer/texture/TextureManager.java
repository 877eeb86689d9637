// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (the host cannot be had here):
// textures by location; an unknown location is loaded as a SimpleTexture, or shows the missing texture.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host's manager also reloads with resource packs and ticks textures; this stub only looks
 * textures up, loads them on first use and releases them.
 */
public class TextureManager {

    private static final Logger LOG = LoggerFactory.getLogger(TextureManager.class);

    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
        byPath.put(MissingTextureAtlasSprite.m_118071_(), MissingTextureAtlasSprite.getTexture());
    }

    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) {
            free(old);
        }
    }

    public AbstractTexture m_118506_(ResourceLocation id) {
        AbstractTexture known = byPath.get(id);
        if (known != null) {
            return known;
        }
        AbstractTexture texture = new SimpleTexture(id);
        try {
            texture.m_6704_(resources);
        } catch (IOException e) {
            LOG.warn("Failed to load texture {}: {}", id, e.toString());
            texture = MissingTextureAtlasSprite.getTexture();
        }
        byPath.put(id, texture);
        return texture;
    }

    public void m_118513_(ResourceLocation id) {
        AbstractTexture old = byPath.remove(id);
        if (old != null) {
            free(old);
        }
    }

    /** Stand-in: the registered texture holding that GL id, or null (Iris's stand-in asks it). */
    public AbstractTexture byGlId(int glId) {
        for (AbstractTexture texture : byPath.values()) {
            if (texture.m_117963_() == glId) {
                return texture;
            }
        }
        return null;
    }

    private static void free(AbstractTexture texture) {
        if (texture != MissingTextureAtlasSprite.getTexture()) {
            texture.close();
        }
    }
}
