/*
 * Registers the client-side hooks on the mod event bus. At client setup it points gun textures at
 * the shared finish-texture source, then on the main thread hooks Oculus and gives the spray can
 * and case a "labelled" item property. It maps the wear-bar tooltip data to its renderer. It also
 * adds two reload listeners: the finish textures, and a reader of the gun list that passes the
 * list to PaintableGuns and clears cached gun models.
 */
package io.github.ellavex.taczspray.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.ellavex.taczspray.PaintableGuns;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.compat.OculusPbr;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only wiring that is a registration rather than a behaviour. */
@Mod.EventBusSubscriber(modid = "taczspray", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    private ClientSetup() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // The same FinishTextures singleton is registered as a reload listener below, so the
        // source handed out here is the one that reloads with resources.
        GunTextures.setSource(FinishTextures.instance());
        // Hooks into Oculus when it is installed
        event.enqueueWork(OculusPbr::registerIfPresent);

        // "labelled" is 1 once a can or case carries a series or a look, 0 otherwise
        event.enqueueWork(() -> {
            // Running inside enqueueWork puts ItemProperties.register on the main thread rather
            // than on the parallel setup thread.
            for (Item item : new Item[] {ModItems.SPRAY_CAN.get(), ModItems.SPRAY_CASE.get()}) {
                // A stack with no label reads 0, as does a label with neither series nor look; a
                // label with only a series reads 1.
                ItemProperties.register(item, TaczSpray.id("labelled"),
                        (stack, level, entity, seed) -> CanLabel.of(stack)
                                .map(label -> label.series() == null && label.look() == null ? 0f : 1f)
                                .orElse(0f));
            }
        });
    }

    @SubscribeEvent
    public static void tooltipParts(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each WearBar.Tooltip that FinishText.wearBar inserts is drawn by a WearBar.Line built
        // from it.
        event.register(WearBar.Tooltip.class, WearBar.Line::new);
    }

    @SubscribeEvent
    public static void reloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(FinishTextures.instance());
        // The cast picks the single-method listener form, so readPaintableGuns gets the resource
        // manager on each reload.
        event.registerReloadListener((ResourceManagerReloadListener) ClientSetup::readPaintableGuns);
    }

    /** Reads the list of guns that have finishes on every resource reload. */
    private static void readPaintableGuns(ResourceManager resources) {
        // A fresh set each time, so a gun removed from guns.json stops being paintable after a
        // reload; with no guns.json the set stays empty.
        Set<String> guns = new HashSet<>();
        Optional<Resource> listing = resources.m_213713_(TaczSpray.id("finishes/guns.json"));
        if (listing.isPresent()) {
            try (InputStream in = listing.get().m_215507_()) {
                // The file must be a JSON array of strings; each element is read with getAsString.
                for (JsonElement gun : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    guns.add(gun.getAsString());
                }
            } catch (Exception e) {
                // Errors in reading, in parsing, from a non-array or from a non-string element are
                // logged, and the guns added before the error stay in the set passed on.
                TaczSpray.LOG.error("Could not read the list of guns that have finishes", e);
            }
        }
        // This runs whether or not reading succeeded, so the client list always follows this
        // reload's outcome.
        PaintableGuns.setClient(guns);
        // Models built against the old list are dropped
        GunModel.forget();
    }
}
