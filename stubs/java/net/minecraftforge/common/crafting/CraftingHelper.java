// Stand-in for Forge's net.minecraftforge.common.crafting.CraftingHelper (the host cannot be had here):
// the registered condition serializers, and the check the launcher's recipe loading makes.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public final class CraftingHelper {

    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new HashMap<>();

    private CraftingHelper() {}

    public static IConditionSerializer<?> register(IConditionSerializer<?> serializer) {
        CONDITIONS.put(serializer.getID(), serializer);
        return serializer;
    }

    /**
     * Stand-in: whether every condition in the recipe's "forge:conditions" array holds (true without
     * one). An unknown condition type throws JsonSyntaxException, so the recipe is not loaded.
     */
    public static boolean conditionsMet(JsonObject recipe) {
        if (!recipe.has("forge:conditions"))
            return true;
        for (JsonElement element : recipe.getAsJsonArray("forge:conditions")) {
            JsonObject json = element.getAsJsonObject();
            ResourceLocation type = ResourceLocation.m_135820_(json.get("type").getAsString());
            IConditionSerializer<?> serializer = CONDITIONS.get(type);
            if (serializer == null)
                throw new JsonSyntaxException("Unknown condition type: " + json.get("type").getAsString());
            if (!serializer.read(json).test(ICondition.IContext.EMPTY))
                return false;
        }
        return true;
    }
}
