// Stand-in for Minecraft's net.minecraft.client.renderer.texture.MissingTextureAtlasSprite (the host cannot be
// had here): the magenta and black checker shown for a texture that is not there.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {

    private static final ResourceLocation LOCATION = ResourceLocation.m_214293_("minecraft", "missingno");
    private static DynamicTexture texture;

    private MissingTextureAtlasSprite() {
    }

    public static ResourceLocation m_118071_() {
        return LOCATION;
    }

    /** Stand-in: the one missing texture, made on first use. */
    public static synchronized DynamicTexture getTexture() {
        if (texture == null) {
            NativeImage image = new NativeImage(16, 16, false);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.m_84988_(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            texture = new DynamicTexture(image);
        }
        return texture;
    }
}
