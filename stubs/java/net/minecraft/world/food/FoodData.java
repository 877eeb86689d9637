// Stand-in for Minecraft's net.minecraft.world.food.FoodData (the host cannot be had here): a player's hunger.
package net.minecraft.world.food;

public class FoodData {

    private int foodLevel = 20;

    public void m_38705_(int level) {
        foodLevel = level;
    }
}
