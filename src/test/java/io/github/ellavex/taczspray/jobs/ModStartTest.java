package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.ClientCatalog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.launch.Launcher;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the first start writes the examples and settings.toml, registers the items, the condition, the channel. */
class ModStartTest {

    @TempDir
    static Path run;

    @Test
    void firstStartSetsUpAndASecondLeavesTheExamplesAlone() throws Exception {
        Host host = Host.start(run, "Alice");

        for (String file : List.of("server-owners.md", "server-owners.zh_cn.md", "series/metal.json",
                "finishes/example_stripes/finish.json", "finishes/example_stripes/pattern.png",
                "finishes/example_copper/finish.json", "finishes/example_copper/pattern.png"))
            assertTrue(Files.isRegularFile(host.owner("examples/" + file)), file);
        assertTrue(Files.readString(host.owner("settings.toml")).contains("spray_can = true"));

        List<String> items = List.of("spray_can", "spray_case", "paint_remover");
        List<String> tab = host.game.creativeTabs.get(CreativeModeTabs.f_256869_).stream()
                .map(ItemStack::m_41720_).map(i -> ForgeRegistries.ITEMS.getKey(i).toString()).toList();
        assertEquals(items.stream().map(i -> "taczspray:" + i).toList(), tab);
        // Each recipe carries the taczspray:craftable condition; an unknown condition would leave it out.
        for (String item : items)
            assertTrue(host.game.server.m_129894_().m_44043_(TaczSpray.id(item)).isPresent(), item);

        // The example series, put to use: a /reload sends it to the client over the mod's channel.
        Host.example(run, "series/metal.json", "series/metal.json");
        host.type("/reload");
        assertEquals("Metal", ClientCatalog.seriesName("metal"));

        // A second start on the same folder leaves the owner's edit alone.
        Path edited = host.owner("examples/series/metal.json");
        Files.writeString(edited, "{\"mine\": true}");
        Files.delete(host.owner("examples/server-owners.md"));
        Process second = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Launcher.class.getName(), run.toString(), "Alice")
                .redirectErrorStream(true).start();
        second.getOutputStream().close();
        String log = new String(second.getInputStream().readAllBytes());
        assertEquals(0, second.waitFor(), log);
        assertTrue(log.contains("Alice joined the game"), log);
        assertEquals("{\"mine\": true}", Files.readString(edited));
        assertFalse(Files.exists(host.owner("examples/server-owners.md")));
    }
}
