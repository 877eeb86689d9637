// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (the host cannot be had here): who runs a
// command (a player, or the server console when player is null) with a permission level; feedback goes to the
// player's chat, or to the log for the console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOG = LogUtils.getLogger();

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /** The player behind the source, or null. */
    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
        }
        return player;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, player, level);
    }

    /** Feedback goes to the player's chat, or to the log for the console. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (player != null)
            player.m_5661_(message.get(), false);
        else
            LOG.info("[command] {}", message.get().getString());
    }

    public void m_81352_(Component message) {
        if (player != null)
            player.m_5661_(message, false);
        else
            LOG.info("[command error] {}", message.getString());
    }
}
