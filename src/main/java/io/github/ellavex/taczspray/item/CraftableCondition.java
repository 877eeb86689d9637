/*
 * Gates recipe loading on the mod's settings: a recipe carrying this condition names an item, and
 * the recipe is loaded only when Settings.craftable accepts that name. The nested Serializer maps
 * the condition to and from a single "item" JSON property, and ModItems registers it when recipe
 * serializers register; both report the same ID.
 */
package io.github.ellavex.taczspray.item;

import com.google.gson.JsonObject;

import io.github.ellavex.taczspray.Settings;
import io.github.ellavex.taczspray.TaczSpray;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * "Is {@code item} craftable" as a recipe condition: a recipe whose item the settings do not
 * allow is not loaded.
 */
public record CraftableCondition(String item) implements ICondition {

    public static final ResourceLocation ID = TaczSpray.id("craftable");

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    /**
     * The context is ignored, so the answer rests on the settings alone.
     */
    @Override
    public boolean test(IContext context) {
        // re-read on every test
        return Settings.craftable(item);
    }

    public static final class Serializer implements IConditionSerializer<CraftableCondition> {

        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void write(JsonObject json, CraftableCondition value) {
            json.addProperty("item", value.item());
        }

        @Override
        public CraftableCondition read(JsonObject json) {
            // A missing "item" key makes json.get return null and getAsString throw, so a
            // malformed condition fails to read instead of defaulting.
            return new CraftableCondition(json.get("item").getAsString());
        }

        @Override
        public ResourceLocation getID() {
            return CraftableCondition.ID;
        }
    }
}
