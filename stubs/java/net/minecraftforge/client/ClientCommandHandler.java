// Stand-in for Forge's net.minecraftforge.client.ClientCommandHandler (the host cannot be had here): the
// client-side commands, gathered by init (the launcher calls it when the client joins a world) and run
// as the client's player's server counterpart.
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ClientCommandHandler {

    private static CommandDispatcher<CommandSourceStack> dispatcher;

    private ClientCommandHandler() {}

    /** Stand-in: posts RegisterClientCommandsEvent on the game bus into a fresh dispatcher. */
    public static void init() {
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** Runs the line (no leading slash) as a client command; false when it is not one or fails to parse. */
    public static boolean runCommand(String command) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft mc = Minecraft.m_91087_();
        if (dispatcher == null || server == null || mc == null || mc.f_91074_ == null)
            return false;
        ServerPlayer player = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (player == null)
            return false;
        try {
            dispatcher.execute(command, player.m_20203_());
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
