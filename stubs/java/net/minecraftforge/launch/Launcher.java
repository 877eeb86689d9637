// Stand-in for the host program, Minecraft with Forge (the host cannot be had here): it does the host's part
// and no more. It sets the run folder, constructs the mod and registers its event subscribers, posts the
// lifecycle events, loads settings.toml, runs the client resource reload, starts the integrated server (recipes,
// reload listeners, commands with /reload and /stop), joins the players (the first an operator, whose player the
// client plays), and runs the game loop in virtual time until the client or the server stops (with a driver set,
// a stopped server sends the client out of the world and the client runs on until it quits). Lines typed on
// standard input run, one a tick, as the first player's commands.
// Usage: Launcher [run folder] [players...] [--mods id,id]   (defaults: run, one player "Dev")
package net.minecraftforge.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.tacz.guns.item.ModernKineticGunItem;

import io.github.ellavex.taczspray.TaczSpray;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {

    private static final Logger LOG = LoggerFactory.getLogger(Launcher.class);
    private static final String MOD_PACKAGE = "io/github/ellavex/taczspray";
    /** With a driver running, the game stops after this many ticks at the latest. */
    static final int MAX_TICKS = 100_000;

    public final Minecraft client;
    public final IntegratedServer server = new IntegratedServer();
    /** The joined players; the first is the operator the client plays. */
    public final List<ServerPlayer> players = new ArrayList<>();
    /** Each creative tab's items, as BuildCreativeModeTabContentsEvent gathered them. */
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new HashMap<>();
    /** Lines waiting to be run as the first player's commands, one a tick. */
    public final Queue<String> typed = new ConcurrentLinkedQueue<>();
    private final List<LocalPlayer> mirrors = new ArrayList<>();
    private volatile boolean inputEnded;

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        List<String> mods = new ArrayList<>();
        int at = rest.indexOf("--mods");
        if (at >= 0) {
            mods.addAll(Arrays.asList(rest.get(at + 1).split(",")));
            rest.subList(at, at + 2).clear();
        }
        Path folder = Path.of(rest.isEmpty() ? "run" : rest.remove(0));
        Launcher game = start(folder, rest.isEmpty() ? List.of("Dev") : rest, mods);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    if (!line.isBlank())
                        game.typed.add(line.strip());
            } catch (IOException e) {
                LOG.warn("Standard input: {}", e.toString());
            }
            game.inputEnded = true;
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        boolean driver = System.getProperties().stringPropertyNames().stream()
                .anyMatch(k -> k.startsWith("taczspray.") && !k.equals("taczspray.devkit") && Boolean.getBoolean(k));
        if (driver)
            LOG.info("A taczspray driver is set: running until the game stops, at most {} ticks", MAX_TICKS);
        // A driver runs flat out; typed lines get the game's own pace, 20 ticks a second.
        for (int ticks = 1; game.tick() && (driver || game.server.isRunning()); ticks++) {
            if (driver ? ticks >= MAX_TICKS : game.inputEnded && game.typed.isEmpty()) {
                LOG.info(driver ? "Stopping after {} ticks" : "Standard input ended after {} ticks: stopping", ticks);
                break;
            }
            if (!driver)
                Thread.sleep(50);
        }
        game.stop();
    }

    /** Starts the game: the mod, its events and config, the server, and the players joined. */
    public static Launcher start(Path runFolder, List<String> playerNames, List<String> extraMods) throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.setGameDir(runFolder);
        extraMods.forEach(id -> ModList.add(id, "1.0.0"));
        return new Launcher(runFolder.toFile(), playerNames);
    }

    private Launcher(File runFolder, List<String> playerNames) throws Exception {
        client = new Minecraft(runFolder);
        // Vanilla's items (air is the one the stand-ins have) register themselves when first touched.
        ForgeRegistries.ITEMS.getKey(Items.AIR);
        ModernKineticGunItem.register();
        new TaczSpray();
        for (Class<?> type : modClasses()) {
            Mod.EventBusSubscriber on = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (on != null && Arrays.asList(on.value()).contains(FMLEnvironment.dist))
                on.bus().bus().get().register(type);
        }

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ForgeRegistries.postRegisterEvents(modBus);
        ModConfig.loadAll();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        RegisterClientReloadListenersEvent reloaders = new RegisterClientReloadListenersEvent();
        modBus.post(reloaders);
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        BuildCreativeModeTabContentsEvent tools = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_);
        modBus.post(tools);
        creativeTabs.put(tools.getTabKey(), tools.getEntries());
        modBus.post(new FMLLoadCompleteEvent());
        reloaders.getListeners().forEach(l -> l.reload(client.m_91098_()));

        ServerLifecycleHooks.setCurrentServer(server);
        client.singleplayerServer = server;
        loadData();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        server.m_129892_().getDispatcher().register(Commands.m_82127_("reload").requires(s -> s.m_6761_(2))
                .executes(c -> reload(c.getSource())));
        server.m_129892_().getDispatcher().register(Commands.m_82127_("stop").requires(s -> s.m_6761_(4))
                .executes(c -> {
                    c.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), true);
                    server.m_7570_(false);
                    return 1;
                }));
        LOG.info("Server started");
        for (String name : playerNames)
            join(name);
    }

    /** Every class of the mod on the classpath, from directories and jars, not initialized. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = Launcher.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources(MOD_PACKAGE))) {
            if (url.getProtocol().equals("file")) {
                Path dir = Path.of(url.toURI());
                Path root = dir.resolve("../".repeat(MOD_PACKAGE.split("/").length)).normalize();
                try (Stream<Path> files = Files.walk(dir)) {
                    files.map(f -> root.relativize(f).toString().replace(File.separatorChar, '/')).forEach(names::add);
                }
            } else if (url.openConnection() instanceof JarURLConnection jar) {
                try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                    file.stream().map(e -> e.getName()).filter(n -> n.startsWith(MOD_PACKAGE + "/")).forEach(names::add);
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names)
            if (name.endsWith(".class"))
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        return classes;
    }

    /** The server's data: recipes less those whose conditions fail, then the reload listeners, prepare then apply. */
    private void loadData() {
        ResourceManager data = new ResourceManager("data");
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
        data.listResources("recipes", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            String path = id.getPath();
            try (Reader in = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                recipes.put(ResourceLocation.m_214293_(id.getNamespace(),
                        path.substring("recipes/".length(), path.length() - ".json".length())), JsonParser.parseReader(in));
            } catch (IOException | RuntimeException e) {
                LOG.error("Could not read recipe {}: {}", id, e.toString());
            }
        });
        server.m_129894_().apply(recipes);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        event.getListeners().forEach(l -> l.reload(data));
    }

    /** The vanilla /reload: settings.toml, recipes and reload listeners again, then everyone synced. */
    private int reload(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("Reloading!"), true);
        ModConfig.loadAll();
        loadData();
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
        return 0;
    }

    /** A player joins; the first one is an operator, and the client's own player. */
    private void join(String name) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        if (players.isEmpty())
            server.m_6846_().op(profile);
        server.m_6846_().placeNewPlayer(player);
        players.add(player);
        if (client.f_91073_ == null)
            client.f_91073_ = new ClientLevel(server.m_129894_());
        // Every player shows in the client's world; the first is the client's own.
        LocalPlayer mirror = new LocalPlayer(client.f_91073_, profile);
        client.f_91073_.m_7967_(mirror);
        mirror.mirror(player);
        mirrors.add(mirror);
        if (client.f_91074_ == null) {
            client.f_91074_ = mirror;
            player.f_8906_.toClient = (message, actionBar) -> {
                if (!MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent(message)) && !actionBar)
                    client.f_91065_.m_93076_().m_93785_(message);
            };
            ClientCommandHandler.init();
        }
        LOG.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** One game tick in virtual time: a typed line, the server, the mirrors, the client. False once the client stopped. */
    public boolean tick() {
        if (!client.isRunning())
            return false;
        Util.advanceTick();
        if (!server.isRunning()) {
            // As the host's client does when its server goes: out of the world, running on until it quits.
            leave();
            client.runTick();
            return client.isRunning();
        }
        String line = typed.poll();
        if (line != null && !players.isEmpty()) {
            LOG.info("{} typed: {}", players.get(0).m_36316_().getName(), line);
            // As in chat: the client's own commands first, then the server's.
            String command = line.startsWith("/") ? line.substring(1) : line;
            if (!ClientCommandHandler.runCommand(command))
                server.m_129892_().m_230957_(players.get(0).m_20203_(), command);
        }
        server.tickServer();
        for (int i = 0; i < mirrors.size(); i++)
            mirrors.get(i).mirror(players.get(i));
        client.runTick();
        return client.isRunning();
    }

    /** The client leaves the world: logged out, with no player or level. */
    private void leave() {
        if (client.f_91074_ == null)
            return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.f_91074_ = null;
        client.f_91073_ = null;
    }

    /** The client leaves the world, and the game ends. */
    public void stop() {
        leave();
        server.m_7570_(false);
        client.m_91395_();
        LOG.info("Stopped");
    }
}
