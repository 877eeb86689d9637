// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (the host cannot be had here): the client's
// player, a mirror of its server player taken after each server tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    private ServerPlayer source;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Takes the server player's inventory, hands, selected slot, health, hurt time and creative building,
     *  and its position and view after a teleport. */
    public void mirror(ServerPlayer from) {
        source = from;
        Inventory inventory = m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++)
            inventory.m_6836_(i, from.m_150109_().m_8020_(i).m_41777_());
        inventory.f_35977_ = from.m_150109_().f_35977_;
        m_21153_(from.getHealth());
        f_20916_ = from.f_20916_;
        m_150110_().f_35937_ = from.m_150110_().f_35937_;
        if (from.f_8906_.takeTeleport())
            moveTo(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.getYRot(), from.getXRot());
    }

    /** Asks the server to bring the player back to full health. */
    @Override
    public void m_7583_() {
        ServerPlayer player = source;
        if (player != null)
            player.f_8924_.execute(() -> player.m_21153_(player.m_21233_()));
    }
}
