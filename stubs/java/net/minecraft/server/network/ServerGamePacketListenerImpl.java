// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (the host cannot be had
// here): a player's link to its client: teleports it hands over, and messages it passes on.
package net.minecraft.server.network;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;
    /** Where messages for this player go on its client (message, action bar); the launcher sets it. */
    public BiConsumer<Component, Boolean> toClient = (message, actionBar) -> { };
    private boolean teleported;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.moveTo(x, y, z, yaw, pitch);
        teleported = true;
    }

    /** True once after a teleport, when the client takes the new position and view. */
    public boolean takeTeleport() {
        boolean was = teleported;
        teleported = false;
        return was;
    }
}
