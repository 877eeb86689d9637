// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager (the host cannot be had here): the
// recipes loaded from data/<ns>/recipes, less those whose Forge conditions fail.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {

    private static final Logger LOG = LoggerFactory.getLogger(RecipeManager.class);

    private record Loaded(ResourceLocation getId) implements Recipe<Object> {
    }

    private Map<ResourceLocation, Recipe<?>> recipes = Map.of();

    /** Replaces the recipes with the given files' (by recipe id); a recipe that fails to load is left out. */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, Recipe<?>> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                if (CraftingHelper.conditionsMet(json.getAsJsonObject()))
                    loaded.put(id, new Loaded(id));
            } catch (RuntimeException e) {
                LOG.error("Parsing error loading recipe {}: {}", id, e.toString());
            }
        });
        recipes = loaded;
        LOG.info("Loaded {} recipes", loaded.size());
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
