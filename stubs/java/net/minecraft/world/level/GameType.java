// Stand-in for Minecraft's net.minecraft.world.level.GameType (the host cannot be had here): game modes and
// the abilities each gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR;

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.f_35937_ = this == CREATIVE;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
    }
}
