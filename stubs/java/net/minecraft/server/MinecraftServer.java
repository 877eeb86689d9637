// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (the host cannot be had here): one world, the
// player list, recipes and commands; work handed to execute() runs at the next tick, which the launcher calls.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor {

    private static final Logger LOG = LoggerFactory.getLogger(MinecraftServer.class);

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipes = new RecipeManager();
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private volatile boolean running = true;

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: the work queued before it, then the world and its players between Forge's tick events. */
    public void tickServer() {
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (RuntimeException e) {
                LOG.error("Error executing task on the server", e);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public RecipeManager m_129894_() {
        return recipes;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** The console: full permission. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4);
    }

    public boolean isRunning() {
        return running;
    }

    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }
}
