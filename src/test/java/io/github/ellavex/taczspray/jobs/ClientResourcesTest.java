/*
 * Starts a host and checks two things: the client's list of paintable guns, where four tacz guns
 * are known and glock_17 is not, and the model chosen for cans and cases. To choose a model,
 * model() reads the item model JSON's first override and evaluates the "taczspray:labelled" item
 * property on the stack. It picks the labelled model when the property reaches the override's
 * threshold and the base model otherwise. It then asserts that the chosen model file exists.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.ellavex.taczspray.PaintableGuns;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: the client's resource reload and setup: the paintable guns, and the labelled model of cans and cases. */
class ClientResourcesTest {

    @TempDir
    static Path run;

    /** The model the host picks for a can or case: its labelled one when the property meets the override. */
    static String model(ItemStack stack, String item) throws Exception {
        // Only the first entry of "overrides" is read, so the labelled override must come first in
        // each item model.
        JsonObject override = JsonParser.parseReader(new InputStreamReader(Minecraft.m_91087_().m_91098_()
                .m_213713_(TaczSpray.id("models/item/" + item + ".json")).orElseThrow().m_215507_()))
                .getAsJsonObject().getAsJsonArray("overrides").get(0).getAsJsonObject();
        float needs = override.getAsJsonObject("predicate").get("taczspray:labelled").getAsFloat();
        // The property is evaluated with no level or entity and a seed of 0.
        float is = ItemProperties.getProperty(stack.m_41720_(), TaczSpray.id("labelled")).call(stack, null, null, 0);
        // When the property is below the threshold, the base model "taczspray:item/<item>" is
        // used.
        String model = is >= needs ? override.get("model").getAsString() : "taczspray:item/" + item;
        assertTrue(Minecraft.m_91087_().m_91098_().m_213713_(TaczSpray.id(
                "models/" + model.substring("taczspray:".length()) + ".json")).isPresent(), model);
        // Only the last path segment is returned; for example "taczspray:item/spray_can_labelled"
        // gives "spray_can_labelled".
        return model.substring(model.lastIndexOf('/') + 1);
    }

    @Test
    void theGunListIsReadAndLabelledCansShowTheirLabelledModel() throws Exception {
        Host.start(run, "Alice");
        for (String gun : new String[] {"tacz:ak47", "tacz:m4a1", "tacz:ai_awp", "tacz:deagle"})
            assertTrue(PaintableGuns.clientKnows(gun), gun);
        assertFalse(PaintableGuns.clientKnows("tacz:glock_17"));

        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        assertEquals("spray_can", model(can, "spray_can"));
        CanLabel.ofSeries("metal").writeTo(can);
        assertEquals("spray_can_labelled", model(can, "spray_can"));
        ItemStack box = new ItemStack(ModItems.SPRAY_CASE.get());
        CanLabel.ofLook("gold").writeTo(box);
        assertEquals("spray_case_labelled", model(box, "spray_case"));
        // An unreadable label is no label.
        box.m_41784_().m_128359_(CanLabel.TAG, "gold");
        assertEquals("spray_case", model(box, "spray_case"));
    }
}
