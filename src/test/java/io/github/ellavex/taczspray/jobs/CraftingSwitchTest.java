/*
 * Writes settings.toml with crafting.spray_case set to false before the host starts. It then
 * checks that the server's recipe manager has no spray_case recipe while spray_can and
 * paint_remover remain.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.TaczSpray;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: an item settings.toml switches off has no recipe at server start; the others have theirs. */
class CraftingSwitchTest {

    @TempDir
    static Path run;

    @Test
    void aSwitchedOffItemHasNoRecipe() throws Exception {
        // The file must be in place before Host.start, since the switches are read at server
        // start.
        Path settings = run.resolve("config/taczspray/settings.toml");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "[crafting]\nspray_case = false\n");
        RecipeManager recipes = Host.start(run, "Alice").game.server.m_129894_();

        // Recipes are looked up by id; an empty Optional means the recipe was left out.
        assertFalse(recipes.m_44043_(TaczSpray.id("spray_case")).isPresent());
        assertTrue(recipes.m_44043_(TaczSpray.id("spray_can")).isPresent());
        assertTrue(recipes.m_44043_(TaczSpray.id("paint_remover")).isPresent());
    }
}
