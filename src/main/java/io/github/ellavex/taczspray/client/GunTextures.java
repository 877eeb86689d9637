package io.github.ellavex.taczspray.client;

import io.github.ellavex.taczspray.TaczSpray;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Points the renderer at whatever texture the bound repainter wants.
 *
 * A source that throws is dropped for the rest of the session, so guns fall
 * back to TaCZ's own textures instead of failing every frame.
 */
public final class GunTextures {
    /**
     * What a source tells us.
     */
    public interface Source {
        /** Whether this source repaints the given gun. */
        boolean paints(ItemStack gun);

        /** The texture to splice, or null to keep the original one for this gun. */
        @Nullable
        ResourceLocation texture(ItemStack gun, ResourceLocation original, boolean lod);
    }

    /**
     * Fallback that repaints nothing. Both setSource(null) and disable() install it, so source is
     * never null.
     */
    private static final Source NONE = new Source() {
        @Override
        public boolean paints(ItemStack gun) {
            return false;
        }

        @Override
        public ResourceLocation texture(ItemStack gun, ResourceLocation original, boolean lod) {
            return null;
        }
    };

    private static Source source = NONE;

    /**
     * An empty stack means no gun is being drawn, and resolve() then returns the original
     * unchanged. Only one gun is tracked: a second enter() replaces the first, and exit() clears
     * it.
     */
    private static ItemStack drawing = ItemStack.f_41583_;

    private GunTextures() {}

    public static void setSource(@Nullable Source newSource) {
        source = newSource == null ? NONE : newSource;
    }

    /** Marks the gun that is being drawn. */
    public static void enter(ItemStack gun) {
        drawing = gun;
    }

    /** Clears the gun that was being drawn. */
    public static void exit() {
        drawing = ItemStack.f_41583_;
    }

    /**
     * The texture to splice in place of {@code original}, or {@code original}
     * unchanged when there is nothing to repaint.
     */
    public static ResourceLocation resolve(ResourceLocation original, boolean lod) {
        // paints() runs first and may itself disable a throwing source, in which case the original
        // is kept.
        if (original == null || drawing.m_41619_() || !paints(drawing)) {
            return original;
        }
        try {
            ResourceLocation replaced = source.texture(drawing, original, lod);
            // A null from the source keeps the original texture for this gun only.
            return replaced == null ? original : replaced;
        } catch (RuntimeException e) {
            disable(e);
            return original;
        }
    }

    /**
     * Whether the current source repaints a gun; false for null or empty
     * stacks and when the source throws.
     */
    public static boolean paints(ItemStack gun) {
        if (gun == null || gun.m_41619_()) {
            return false;
        }
        try {
            return source.paints(gun);
        } catch (RuntimeException e) {
            disable(e);
            return false;
        }
    }

    private static void disable(RuntimeException e) {
        // Logs only on the first failure. Later calls already find NONE.
        if (source != NONE) {
            TaczSpray.LOG.error("Gun repainting failed; guns are drawn with TaCZ's own textures until restart", e);
            source = NONE;
        }
    }
}
