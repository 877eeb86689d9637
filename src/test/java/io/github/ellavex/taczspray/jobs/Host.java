package io.github.ellavex.taczspray.jobs;

import com.tacz.guns.api.item.builder.GunItemBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.launch.Launcher;

/**
 * The game as a player starts it: the launcher on a run folder, commands typed one a tick, and what the
 * client's chat shows. The host's state is global in the JVM, so each test class starts one (surefire gives
 * each class its own JVM).
 */
final class Host {

    final Path run;
    final Launcher game;
    private final List<String> chat = new ArrayList<>();

    private Host(Path run, Launcher game) {
        this.run = run;
        this.game = game;
        MinecraftForge.EVENT_BUS.addListener((ClientChatReceivedEvent e) -> chat.add(e.getMessage().getString()));
    }

    static Host start(Path run, String... players) throws Exception {
        return new Host(run, Launcher.start(run, List.of(players), List.of()));
    }

    /** The same with other mods loaded, as the launcher's --mods names them. */
    static Host start(Path run, List<String> mods, String... players) throws Exception {
        return new Host(run, Launcher.start(run, List.of(players), mods));
    }

    /** Types the line as the first player; the chat lines it brought. */
    List<String> type(String line) {
        int from = chat.size();
        game.typed.add(line);
        game.tick();
        return List.copyOf(chat.subList(from, chat.size()));
    }

    /** Runs the action, then the game for the ticks; the chat lines (action bar too) they brought. */
    List<String> run(Runnable action, int ticks) {
        int from = chat.size();
        action.run();
        for (int i = 0; i < ticks; i++)
            game.tick();
        return List.copyOf(chat.subList(from, chat.size()));
    }

    /** The player holds use with the main hand's item for the ticks, as the host runs it; the chat lines it brought. */
    List<String> use(ServerPlayer player, int ticks) {
        return run(() -> player.f_8941_.useItem(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND),
                ticks);
    }

    /** A gun of the gun mod (tacz:path), as its builder makes it. */
    static ItemStack gun(String path) {
        return GunItemBuilder.create().setId(new ResourceLocation("tacz", path)).build();
    }

    ServerPlayer player(int i) {
        return game.players.get(i);
    }

    /** A file under the owner folder, config/taczspray. */
    Path owner(String path) {
        return run.resolve("config/taczspray").resolve(path);
    }

    /** Copies one of the shipped examples (taczspray-examples/...) to a path under the owner folder. */
    static void example(Path run, String example, String to) throws IOException {
        Path out = run.resolve("config/taczspray").resolve(to);
        Files.createDirectories(out.getParent());
        try (InputStream in = Host.class.getResourceAsStream("/taczspray-examples/" + example)) {
            Files.copy(in, out);
        }
    }

    /** settings.toml with one line replaced, as the owner edits it. */
    void setting(String line, String with) throws IOException {
        Path file = owner("settings.toml");
        String text = Files.readString(file);
        if (!text.contains(line))
            throw new IllegalStateException("settings.toml has no line " + line);
        Files.writeString(file, text.replace(line, with));
    }
}
