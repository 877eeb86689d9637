/*
 * Starts one host with Alice, an operator, and Bob, who is not, along with the example metal
 * series. The tests then type give and choose and check the replies. stacks() walks every
 * inventory slot and renders each matching stack as its count plus its label's series/look. Give
 * splits counts into stacks of sixteen, so 20 cans arrive as 16 and 4. For Bob the give command
 * does not exist.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 and 8: /taczspray give and /taczspray choose, typed by Alice (an operator) or Bob (not). */
class CommandTest {

    @TempDir
    static Path run;
    /**
     * Both tests share one host, started once in start().
     */
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        Host.example(run, "series/metal.json", "series/metal.json");
        host = Host.start(run, "Alice", "Bob");
    }

    /** The stacks of an item in a player's inventory, as "count series/look". */
    static List<String> stacks(ServerPlayer player, Item item) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item))
                out.add(s.m_41613_() + " " + CanLabel.of(s).map(l -> l.series() + "/" + l.look()).orElse("unlabelled"));
        }
        return out;
    }

    @Test
    void giveHandsOutLabelledStacksOfSixteenToOperatorsOnly() {
        ServerPlayer alice = host.player(0), bob = host.player(1);
        assertEquals(List.of("Gave 20 spray cans to Alice"), host.type("/taczspray give Alice 20"));
        // The leading slash is optional, and @a reaches both players, giving each of them 2 cases.
        assertEquals(List.of("Gave 2 spray can cases to each of 2 players"), host.type("taczspray give @a case 2"));
        assertEquals(List.of("Gave 3 spray cans to Bob"), host.type("/taczspray give Bob series metal 3"));
        assertEquals(List.of("Gave 1 spray can cases to Alice"), host.type("/taczspray give Alice case look gold"));
        assertEquals(List.of("There is no finish no_such_look"), host.type("/taczspray give Alice look no_such_look"));
        assertEquals(List.of("There is no series no_such"), host.type("/taczspray give @a series no_such"));

        // Stacks are listed in slot order: Alice's 20 cans appear as 16 followed by 4.
        assertEquals(List.of("16 null/null", "4 null/null"), stacks(alice, ModItems.SPRAY_CAN.get()));
        assertEquals(List.of("2 null/null", "1 null/gold"), stacks(alice, ModItems.SPRAY_CASE.get()));
        assertEquals(List.of("3 metal/null"), stacks(bob, ModItems.SPRAY_CAN.get()));
        assertEquals(List.of("2 null/null"), stacks(bob, ModItems.SPRAY_CASE.get()));

        // Bob is no operator: give is not there for him.
        List<String> said = new ArrayList<>();
        // Captures every message sent to Bob's client so the failure reply can be read.
        bob.f_8906_.toClient = (message, actionBar) -> said.add(message.getString());
        // Runs the command with Bob's own command source; a result of 0 means the command did not
        // run.
        assertEquals(0, host.game.server.m_129892_().m_230957_(bob.m_20203_(), "taczspray give Bob 5"));
        assertEquals(1, said.size());
        assertTrue(said.get(0).startsWith("Unknown or incomplete command"), said.get(0));
        // Bob's cans are unchanged by the refused command.
        assertEquals(List.of("3 metal/null"), stacks(bob, ModItems.SPRAY_CAN.get()));
    }

    @Test
    void chooseWithNothingPendingSaysSo() {
        assertEquals(List.of("Neither hand holds a gun with ten finishes waiting."), host.type("/taczspray choose"));
    }
}
