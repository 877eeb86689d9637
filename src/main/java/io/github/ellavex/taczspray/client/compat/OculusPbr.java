package io.github.ellavex.taczspray.client.compat;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.FinishTexture;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader;
import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.ModList;

/**
 * Hands Oculus the gun pack's LabPBR maps for painted guns, when Oculus has a
 * texture loader API.
 */
public final class OculusPbr {

    // Looked up by name, so a missing registry is found before Loader gets linked.
    private static final String REGISTRY = "net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry";

    /**
     * Keyed by the exception's text, so repeats of the same failure are not logged again. It is
     * kept for the whole session.
     */
    private static final Set<String> reported = new HashSet<>();

    private OculusPbr() {
    }

    public static void registerIfPresent() {
        // Without Oculus, Loader and its types are never touched.
        if (!ModList.get().isLoaded("oculus")) return;
        try {
            // Passing false checks only that the class exists, without running its static
            // initialisers.
            Class.forName(REGISTRY, false, OculusPbr.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            TaczSpray.LOG.info("This Oculus has no texture loader API; painted guns get no LabPBR maps under shaders");
            return;
        }
        try {
            // Loader refers to the registry types, so linking happens here. An Oculus whose API
            // has a different shape fails with a LinkageError rather than crashing the game.
            Loader.register();
            TaczSpray.LOG.info("Painted guns get the gun pack's LabPBR maps under Oculus shader packs");
        } catch (LinkageError e) {
            TaczSpray.LOG.warn("Could not hook into Oculus; painted guns get no LabPBR maps under shaders", e);
        }
    }

    /** Only linked once the loader registry is known to exist. */
    private static final class Loader implements PBRTextureLoader<FinishTexture> {

        static void register() {
            PBRTextureLoaderRegistry.INSTANCE.register(FinishTexture.class, new Loader());
        }

        @Override
        public void load(FinishTexture texture, ResourceManager rm, PBRTextureConsumer consumer) {
            // A missing or broken map only costs the finish; each distinct failure is logged once.
            try {
                NativeImage specular = texture.specular(rm);
                // A null result means the pack has no specular map, and none is handed over.
                if (specular != null)
                    consumer.acceptSpecularTexture(new DynamicTexture(specular));

                ResourceLocation normal = texture.normal(rm);
                if (normal != null) {
                    SimpleTexture n = new SimpleTexture(normal);
                    // Any IOException from this load falls into the catch below, so the normal map
                    // is then skipped.
                    n.m_6704_(rm); // load it before handing it over
                    consumer.acceptNormalTexture(n);
                }
            } catch (IOException | RuntimeException e) {
                if (reported.add(e.toString()))
                    TaczSpray.LOG.warn("Could not make the LabPBR maps for a painted gun", e);
            }
        }
    }
}
