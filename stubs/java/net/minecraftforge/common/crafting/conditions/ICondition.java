// Stand-in for Forge's net.minecraftforge.common.crafting.conditions.ICondition (the host cannot be had
// here): a condition a recipe names in "forge:conditions"; the recipe loads only when every one holds.
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

public interface ICondition {

    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may consult while recipes load; the stand-in offers nothing more. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
