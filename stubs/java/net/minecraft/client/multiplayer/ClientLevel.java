// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (the host cannot be had here): the
// client's copy of the world, with the recipes the server synced.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    private final RecipeManager recipes;

    public ClientLevel(RecipeManager recipes) {
        super(true);
        this.recipes = recipes;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipes;
    }
}
