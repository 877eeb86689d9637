package io.github.ellavex.taczspray.client;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.CustomLook;
import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.Series;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.net.CatalogMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The catalogue the server sent: the series names, the wear bands and the custom finishes, each
 * custom drawing registered as a texture under {@code taczspray:custom_pattern/<id>}. The whole
 * catalogue is replaced on every broadcast; custom finishes no longer listed are dropped.
 */
@Mod.EventBusSubscriber(modid = "taczspray", value = Dist.CLIENT)
public final class ClientCatalog {

    /**
     * Assigned whole here, never changed in place, so a reader sees either the old catalogue or
     * the new one.
     */
    private static volatile Map<String, Map<String, String>> series = Map.of();
    /** The custom ids in the catalogue as the server sent it; a custom id not here is not drawn. */
    private static Set<String> listed = Set.of();
    private static volatile double[] bands = Finish.defaultBandUppers();

    /**
     * Every key in patterns is also a key in custom: both gain a look together in
     * accept(CustomLook) and both are pruned by the same listed set.
     */
    private static final Map<String, CustomLook> custom = new HashMap<>();
    private static final Map<String, ResourceLocation> patterns = new HashMap<>();

    private ClientCatalog() {}

    public static void accept(CatalogMessage message) {
        series = message.series();
        listed = message.custom();
        bands = message.bands();
        // listed must already hold the new set here, because both removeIf lambdas read it.
        boolean dropped = custom.keySet().removeIf(look -> !listed.contains(look));
        patterns.entrySet().removeIf(entry -> {
            if (listed.contains(entry.getKey())) return false;
            // Free the texture of a custom finish that is no longer listed
            Minecraft.m_91087_().m_91097_().m_118513_(entry.getValue());
            return true;
        });
        // patterns only loses a look that custom also lost, so testing custom's removal is enough
        // to know cached finishes are stale.
        if (dropped) FinishTextures.instance().forgetSoon();
    }

    public static void accept(CustomLook look) {
        // A drawing that arrives before the catalogue listing it is dropped, so the catalogue has
        // to be sent first.
        if (!listed.contains(look.look())) {
            TaczSpray.LOG.warn("The server sent custom finish {} without listing it; ignored", look.look());
            return;
        }
        custom.put(look.look(), look);
        // The drawing is packed RGB; NativeImage takes opaque ABGR
        NativeImage image = new NativeImage(look.size(), look.size(), false);
        for (int y = 0; y < look.size(); y++) {
            for (int x = 0; x < look.size(); x++) {
                int c = look.at(x, y);
                // The top byte of c is ignored. For example c = 0x112233 (red 0x11, green 0x22,
                // blue 0x33) becomes 0xFF332211.
                image.m_84988_(x, y, 0xFF000000 | (c & 0xFF) << 16 | c & 0xFF00 | (c >> 16) & 0xFF);
            }
        }
        ResourceLocation id = TaczSpray.id("custom_pattern/" + look.look());
        // A drawing sent again for the same id is registered under the same location.
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(image));
        patterns.put(look.look(), id);
        FinishTextures.instance().forgetSoon();
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        series = Map.of();
        listed = Set.of();
        // This puts back the same state the fields start with.
        bands = Finish.defaultBandUppers();
        custom.clear();
        patterns.values().forEach(id -> Minecraft.m_91087_().m_91097_().m_118513_(id));
        patterns.clear();
        FinishTextures.instance().forgetSoon();
    }

    public static double[] bands() {
        // The copy keeps callers from changing the shared array.
        return bands.clone();
    }

    /** The series' own name in the player's language, its id if it has none. */
    public static String seriesName(String id) {
        return Series.name(series.getOrDefault(id, Map.of()), language(), id);
    }

    /**
     * A finish's own name: a translation for a base look, the custom finish's name for a custom
     * one, or the bare id while the custom drawing has not arrived yet.
     */
    public static Component lookName(String look) {
        if (!CustomLook.isCustom(look)) return Component.m_237115_("taczspray.pattern." + look);
        CustomLook c = custom.get(look);
        return Component.m_237113_(c != null ? c.name(language()) : look);
    }

    /** The drawing a custom id stands for, if it has arrived. */
    @Nullable
    public static CustomLook custom(String look) {
        return custom.get(look);
    }

    /** The player's selected language code. */
    private static String language() {
        return Minecraft.m_91087_().m_91102_().m_264236_();
    }

    /** The pattern texture a finish draws with. */
    public static ResourceLocation pattern(String finish, String look) {
        if (CustomLook.isCustom(look)) {
            ResourceLocation id = patterns.get(look);
            // The missing texture until the drawing has arrived
            return id != null ? id : MissingTextureAtlasSprite.m_118071_();
        }
        // Base looks come from the finish's folder; look itself is not used here.
        return TaczSpray.id("finishes/" + finish + "/pattern.png");
    }
}
