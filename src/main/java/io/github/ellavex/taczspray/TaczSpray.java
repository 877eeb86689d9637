/*
 * Sets the mod up when it loads. It writes the owner's example files, registers the common
 * settings file, registers the items, and queues network setup. It then starts whichever
 * development tools are switched on for this side.
 */
package io.github.ellavex.taczspray;

import com.mojang.logging.LogUtils;

import io.github.ellavex.taczspray.dev.CleanHud;
import io.github.ellavex.taczspray.dev.DevKit;
import io.github.ellavex.taczspray.dev.Gallery;
import io.github.ellavex.taczspray.dev.MultiplayerCheck;
import io.github.ellavex.taczspray.dev.MultiplayerWatch;
import io.github.ellavex.taczspray.dev.SelfTest;
import io.github.ellavex.taczspray.item.ModItems;
import io.github.ellavex.taczspray.net.Network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(TaczSpray.MOD_ID)
public final class TaczSpray {

    public static final String MOD_ID = "taczspray";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Builds a resource location in this mod's namespace from the given path.
     */
    public static ResourceLocation id(String path) { return ResourceLocation.m_214293_(MOD_ID, path); }

    public TaczSpray() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        OwnerFolder.writeExamplesIfNew();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Settings.SPEC, Settings.FILE);

        ModItems.register(modBus);
        // enqueueWork runs network registration on the main thread once common setup arrives,
        // rather than on the parallel setup thread.
        modBus.addListener((FMLCommonSetupEvent event)
                -> event.enqueueWork(Network::register));
        if (DevKit.enabled()) {
            DevKit.start();
            // CleanHud starts only on a client, and only when DevKit is on.
            if (FMLEnvironment.dist == Dist.CLIENT)
                CleanHud.start();
        }
        // At most one of SelfTest, Gallery and MultiplayerWatch starts, in that order of
        // precedence, and only on a client.
        if (Dist.CLIENT == FMLEnvironment.dist && SelfTest.enabled()) {
            // Audit once every mod has finished loading.
            modBus.addListener((FMLLoadCompleteEvent event) -> SelfTest.audit());
            SelfTest.start();
        } else if (Dist.CLIENT == FMLEnvironment.dist && Gallery.enabled())
            Gallery.start();
        else if (Dist.CLIENT == FMLEnvironment.dist && MultiplayerWatch.enabled())
            MultiplayerWatch.start();
        // Runs on either side, apart from the chain above.
        if (MultiplayerCheck.enabled()) MultiplayerCheck.start();
    }
}
