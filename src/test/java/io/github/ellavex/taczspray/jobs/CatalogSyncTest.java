/*
 * Checks that the client's catalogue mirrors whatever the server last sent, in three stages that
 * must run in this order. First the host starts with the example metal series and copper finish,
 * and the client shows their names and the copper pattern texture. Then the copper files are
 * deleted and /reload runs, so the client drops the finish but keeps the series. Finally the game
 * stops, and the client falls back to raw ids.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.ClientCatalog;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: the client's catalogue after a join, after a /reload that dropped a custom finish, and after leaving. */
class CatalogSyncTest {

    @TempDir
    static Path run;

    /**
     * The custom finish's id is "custom_" followed by its folder name, example_copper.
     */
    static final String COPPER = "custom_example_copper";

    @Test
    void theClientHoldsWhatTheServerLastSent() throws Exception {
        // The example files are copied into the run before the host starts, so the server reads
        // them when it boots.
        Host.example(run, "series/metal.json", "series/metal.json");
        Host.example(run, "finishes/example_copper/finish.json", "finishes/example_copper/finish.json");
        Host.example(run, "finishes/example_copper/pattern.png", "finishes/example_copper/pattern.png");
        Host host = Host.start(run, "Alice");

        assertEquals("Metal", ClientCatalog.seriesName("metal"));
        assertEquals("Copper", ClientCatalog.lookName(COPPER).getString());
        // A gun variant using the custom finish resolves to the mod's custom_pattern id, which is
        // registered as a DynamicTexture.
        assertEquals(TaczSpray.id("custom_pattern/" + COPPER), ClientCatalog.pattern("ak47_" + COPPER, COPPER));
        assertInstanceOf(DynamicTexture.class,
                Minecraft.m_91087_().m_91097_().m_118506_(TaczSpray.id("custom_pattern/" + COPPER)));

        // The empty name resolves to the example_copper folder itself; it comes last because a
        // folder must be empty before it can be deleted.
        for (String file : new String[] {"pattern.png", "finish.json", ""})
            Files.delete(host.owner("finishes/example_copper/" + file));
        host.type("/reload");
        assertNull(ClientCatalog.custom(COPPER));
        // With no finish left, the look's name falls back to its id and its pattern falls back to
        // the missing-texture sprite.
        assertEquals(COPPER, ClientCatalog.lookName(COPPER).getString());
        assertEquals(MissingTextureAtlasSprite.m_118071_(), ClientCatalog.pattern("ak47_" + COPPER, COPPER));
        assertEquals("Metal", ClientCatalog.seriesName("metal"));

        host.game.stop();
        // After leaving, the series name falls back to its id "metal".
        assertEquals("metal", ClientCatalog.seriesName("metal"));
    }
}
