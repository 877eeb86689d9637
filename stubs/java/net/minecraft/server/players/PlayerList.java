// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (the host cannot be had here): the online
// players by UUID in join order, the operators, and broadcasts (printed to the log).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerList {

    private static final Logger LOG = LoggerFactory.getLogger(PlayerList.class);

    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /** A player joins: into the list and into its world. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void m_240416_(Component message, boolean overlay) {
        LOG.info("[broadcast] {}", message.getString());
        for (ServerPlayer player : players)
            player.f_8906_.toClient.accept(message, overlay);
    }
}
