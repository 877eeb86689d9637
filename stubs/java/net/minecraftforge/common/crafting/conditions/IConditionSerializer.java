// Stand-in for Forge's net.minecraftforge.common.crafting.conditions.IConditionSerializer (the host cannot
// be had here): reads and writes one kind of condition, named by its id in the JSON's "type".
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface IConditionSerializer<T extends ICondition> {

    void write(JsonObject json, T value);

    T read(JsonObject json);

    ResourceLocation getID();
}
