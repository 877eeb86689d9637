// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (the host cannot be had here): what the
// game mode allows a player.
package net.minecraft.world.entity.player;

public class Abilities {

    public boolean f_35937_;
    public boolean invulnerable;
}
