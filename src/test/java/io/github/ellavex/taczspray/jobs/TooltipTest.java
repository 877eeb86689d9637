/*
 * Starts a host with the metal series and checks tooltips two ways: drawn renders one onto an
 * image and records the parts it was drawn with, and lines reads the stack's tooltip text. A
 * finished gun shows its look, grade, wear and a wear bar, a gun with a pending pull shows its
 * name and a waiting line, labelled cans and cases show their label, an unreadable label shows in
 * red, and the plain can's description is wrapped into grey lines.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.WearBar;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: tooltips of a finished gun, a gun with a pending pull, labelled cans and a case, as the game draws them. */
class TooltipTest {

    @TempDir
    static Path run;

    /** The parts a tooltip is drawn with once every GatherComponents listener ran: text, or the data part. */
    static List<Object> drawn(ItemStack stack, NativeImage on) {
        List<Object> parts = new ArrayList<>();
        // The listener stays on the global bus after this call; the identity check and
        // parts.isEmpty make it record only the first gather for this exact stack, so listeners
        // added by earlier calls ignore it.
        MinecraftForge.EVENT_BUS.addListener((RenderTooltipEvent.GatherComponents e) -> {
            // Text elements become their string and other elements stay as objects, so a
            // WearBar.Tooltip can be compared with equals.
            if (e.getItemStack() == stack && parts.isEmpty())
                e.getTooltipElements().forEach(p -> parts.add(p.left().<Object>map(t -> t.getString())
                        .orElseGet(() -> p.right().orElseThrow())));
        });
        new GuiGraphics(on, 1).m_280153_(Minecraft.m_91087_().f_91062_, stack, 0, 12);
        return parts;
    }

    static List<Component> lines(ItemStack stack) {
        return stack.m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.f_256752_);
    }

    static Component last(ItemStack stack) {
        return lines(stack).get(lines(stack).size() - 1);
    }

    @Test
    void tooltipsShowTheFinishThePullTheLabelAndWrappedDescriptions() throws Exception {
        Host.example(run, "series/metal.json", "series/metal.json");
        Host.start(run, "Alice");

        ItemStack gun = Host.gun("ak47");
        new Finish("ak47_neon", "neon", 5, 2, 0.1234567, 3, 4).writeTo(gun);
        NativeImage image = new NativeImage(200, 80, false);
        // subList(1, 4) skips the name and takes the next three parts; the wear 0.1234567 is shown
        // rounded to six places as 0.123457.
        assertEquals(List.of("Neon · Unique", "Minimal Wear 0.123457", new WearBar.Tooltip(2, 0.1234567)),
                drawn(gun, image).subList(1, 4));
        // The bar's band 2 (0x9CCB3B, ABGR here) shows under the name, its 2 px gap and two 10 px lines.
        TreeSet<Integer> rows = new TreeSet<>();
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 200; x++)
                if (image.m_84985_(x, y) == 0xFF3BCB9C) rows.add(y);
        // The TreeSet keeps the rows sorted and distinct, so the bar colour must fill exactly rows
        // 36 to 38.
        assertEquals(List.of(36, 37, 38), List.copyOf(rows));

        // Ten finishes waiting: a line under the name, and no bar.
        ItemStack pending = Host.gun("ak47");
        new TenPull(7, Collections.nCopies(10, new Finish("ak47_gold", "gold", 4, 1, 0.01, 1, 1))).writeTo(pending);
        // The whole drawn list is the name line and the waiting line, so any wear bar part here
        // fails the check.
        assertEquals(List.of(lines(pending).get(0).getString(), "10 finishes waiting: /taczspray choose"),
                drawn(pending, new NativeImage(300, 80, false)));

        ItemStack series = new ItemStack(ModItems.SPRAY_CAN.get());
        CanLabel.ofSeries("metal").writeTo(series);
        assertEquals("Series: Metal", last(series).getString());
        ItemStack look = new ItemStack(ModItems.SPRAY_CASE.get());
        CanLabel.ofLook("gold").writeTo(look);
        assertEquals("Finish: Gold", last(look).getString());
        ItemStack bad = new ItemStack(ModItems.SPRAY_CAN.get());
        bad.m_41784_().m_128359_(CanLabel.TAG, "metal");
        assertEquals("This can's label cannot be read.", last(bad).getString());
        // The colour is compared as an RGB int with the one ChatFormatting.RED carries.
        assertEquals(ChatFormatting.RED.getColor(), last(bad).m_7383_().getColor().getValue());

        // The description split at word ends into lines of at most 240 px, grey kept, nothing lost.
        List<Component> can = lines(new ItemStack(ModItems.SPRAY_CAN.get()));
        assertTrue(can.size() > 3, can.toString());
        StringBuilder whole = new StringBuilder();
        for (Component line : can.subList(1, can.size())) {
            // Each wrapped line after the name is measured with the client font and must be at
            // most 240 wide and grey.
            assertTrue(Minecraft.m_91087_().f_91062_.m_92852_(line) <= 240, line.getString());
            assertEquals(ChatFormatting.GRAY.getColor(), line.m_7383_().getColor().getValue());
            whole.append(line.getString());
        }
        // Spaces are removed on both sides before comparing, so wrapping may drop or move the
        // spaces it splits at, while every other character must be kept.
        assertEquals(Component.m_237115_("item.taczspray.spray_can.desc").getString().replace(" ", ""),
                whole.toString().replace(" ", ""));
    }
}
