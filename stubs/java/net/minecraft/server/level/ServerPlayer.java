// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (the host cannot be had here): a player on
// the server, with its game mode, its link to its client and its command source.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {

    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public boolean m_143403_(GameType mode) {
        if (mode == f_8941_.gameModeForPlayer)
            return false;
        f_8941_.gameModeForPlayer = mode;
        mode.updatePlayerAbilities(m_150110_());
        return true;
    }

    /** This player as a command source: operators have level 4. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, this, f_8924_.m_6846_().isOp(m_36316_()) ? 4 : 0);
    }

    /** The client's language (Forge); the stand-in client speaks English. */
    public String getLanguage() {
        return "en_us";
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        f_8906_.toClient.accept(message, actionBar);
    }
}
