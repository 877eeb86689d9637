/*
 * Starts one host for the whole class with two series in the owner folder, then has Alice hold an
 * item in each hand and use the main hand through Host.use. The tests share that host and Alice,
 * so each sets both hands itself through hold before using. Colours are read back from the last
 * frame or a registered texture and turned from the image's ABGR into 0xRRGGBB with swap, to
 * compare with the reveal reel, its grade colour and the finish's pattern. refused wraps the
 * checks every refusal shares.
 */
package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.ClientCatalog;
import io.github.ellavex.taczspray.client.RevealScreen;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 5, 6 and 10: a can or a remover held 30 ticks by Alice, with a gun in her off hand. */
class SprayTest {

    /**
     * One use channel in ticks: the first test sees no finish after 29 and one after the 30th.
     */
    static final int HOLD = 30;

    @TempDir
    static Path run;
    static Host host;
    static ServerPlayer alice;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        // Both series files go in before the host starts; camo gives only forest and urban, which
        // the deagle refusal below relies on.
        Host.example(run, "series/metal.json", "series/metal.json");
        Files.writeString(run.resolve("config/taczspray/series/camo.json"),
                "{\"v\": 1, \"name\": \"Camo\", \"looks\": [\"forest\", \"urban\"]}");
        host = Host.start(run, "Alice");
        alice = host.player(0);
        mc = Minecraft.m_91087_();
    }

    static void hold(ItemStack offHand, ItemStack mainHand) {
        alice.m_21008_(InteractionHand.OFF_HAND, offHand);
        alice.m_21008_(InteractionHand.MAIN_HAND, mainHand);
    }

    static ItemStack can(CanLabel label) {
        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        label.writeTo(can);
        return can;
    }

    /** The window's colour (0xRRGGBB) at a GUI point, as the last frame painted it. */
    static int rgb(int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        int scale = mc.m_91268_().getGuiScale();
        // The frame holds real pixels, so GUI points are scaled: at GUI scale 2, point (100, 50)
        // reads pixel (200, 100).
        return swap(mc.m_91385_().image().m_84985_(x * scale, y * scale));
    }

    static int swap(int abgr) {
        // Blue and red swap places and alpha is dropped: 0xFF4EC1F2 becomes 0xF2C14E, the reel's
        // gold. The & 0xFF after the shift keeps the sign bits of a negative ABGR value out.
        return (abgr & 0xFF) << 16 | abgr & 0xFF00 | abgr >> 16 & 0xFF;
    }

    /** Every colour of a registered texture. */
    static Set<Integer> colours(ResourceLocation texture) {
        NativeImage image = Minecraft.m_91087_().m_91097_().m_118506_(texture).image();
        Set<Integer> out = new HashSet<>();
        for (int x = 0; x < image.m_84982_(); x++)
            for (int y = 0; y < image.m_85084_(); y++)
                out.add(swap(image.m_84985_(x, y)));
        return out;
    }

    static Set<Integer> colours(Finish finish) {
        return colours(ClientCatalog.pattern(finish.id(), finish.look()));
    }

    /** Alice holds a can on the gun; nothing may be spent or painted: what she was told. */
    static List<String> refused(ItemStack gun, ItemStack can) {
        hold(gun, can);
        List<String> said = host.use(alice, HOLD);
        // A refusal leaves the single can in the main hand and no finish on the off-hand item, so
        // the stack passed in must hold one can.
        assertEquals(1, alice.m_21205_().m_41613_(), said::toString);
        assertNull(Finish.of(alice.m_21206_()));
        return said;
    }

    @Test
    void aCanPaintsTheGunAndTheReelLandsOnTheWonCell() {
        ItemStack gun = Host.gun("ak47");
        hold(gun, new ItemStack(ModItems.SPRAY_CAN.get(), 3));
        // 29 ticks leave the gun bare and the 30th paints it, so the spray lands exactly at the
        // end of HOLD; one of the three cans is spent.
        host.use(alice, HOLD - 1);
        assertNull(Finish.of(gun));
        host.run(() -> {}, 1);
        Finish won = Finish.of(gun);
        assertNotNull(won);
        assertEquals(2, alice.m_21205_().m_41613_());
        RevealScreen reveal = assertInstanceOf(RevealScreen.class, mc.f_91080_);

        // The reel's centre line (RevealScreen's layout) is gold while it spins, the grade's colour once landed.
        int w = mc.m_91268_().getGuiScaledWidth(), rw = Math.min(600, w - 32);
        // With a 427-wide, 240-high GUI: rw = 395, centre = 16 + 197 = 213, and y = 34 + 40 = 74.
        int centre = (w - rw) / 2 + rw / 2, y = Math.max(8, (mc.m_91268_().getGuiScaledHeight() - 172) / 2) + 40;
        Set<Integer> passed = new HashSet<>();
        int ticks = 0;
        // Ticks while the centre stays gold, up to 200, collecting the colour 5 px right of centre
        // each tick as the cells pass.
        for (; rgb(centre, y) == 0xF2C14E && ticks < 200; ticks++) {
            host.run(() -> {}, 1);
            passed.add(rgb(centre + 5, y));
        }
        assertTrue(ticks >= 120 && ticks <= 157, "landed after " + ticks + " ticks");
        assertTrue(passed.size() > 5, "cells passed " + passed.size());
        assertEquals(RevealScreen.gradeColour(won.grade()), rgb(centre, y));
        // The pixels 6 px either side of the centre must both be colours of the won finish's
        // pattern.
        assertTrue(colours(won).containsAll(List.of(rgb(centre - 6, y), rgb(centre + 6, y))));

        // The card grows out of it; a click before the result text shows closes, and the result goes to chat.
        host.run(() -> {}, 6);
        Screenshot.m_92295_(new File("target"), "job4-reveal.png", mc.m_91385_(), c -> {});
        // The click at the centre is handled and closes the screen, and the chat's last line is
        // the won finish's result line.
        assertTrue(reveal.m_6375_(centre, y, 0));
        assertNull(mc.f_91080_);
        List<Component> chat = mc.f_91065_.m_93076_().lines();
        assertEquals(RevealScreen.resultLine(won).getString(), chat.get(chat.size() - 1).getString());

        // In creative the can is not spent.
        alice.m_143403_(GameType.CREATIVE);
        host.use(alice, HOLD);
        alice.m_143403_(GameType.SURVIVAL);
        // In creative the count stays 2 after a full channel, yet a new finish is written and the
        // reveal opens again.
        assertEquals(2, alice.m_21205_().m_41613_());
        assertNotEquals(won, Finish.of(gun));
        assertInstanceOf(RevealScreen.class, mc.f_91080_);
    }

    @Test
    void labelledCansDrawOnlyTheirSeriesOrLook() {
        ItemStack gun = Host.gun("ak47");
        hold(gun, can(CanLabel.ofSeries("metal")));
        host.use(alice, HOLD);
        // Metal's own weights give no grade below 3; on the AK-47 it has cobalt (3) and gold (4).
        assertTrue(Set.of("ak47_cobalt", "ak47_gold").contains(Finish.of(gun).id()), Finish.of(gun)::toString);
        // The labelled can was a single one, so spending it empties the main hand.
        assertTrue(alice.m_21205_().m_41619_());
        hold(gun, can(CanLabel.ofLook("gold")));
        host.use(alice, HOLD);
        assertEquals("ak47_gold", Finish.of(gun).id());

        ItemStack unreadable = new ItemStack(ModItems.SPRAY_CAN.get());
        // A plain string under the label tag, not a written CanLabel, is what gets the unreadable
        // message below.
        unreadable.m_41784_().m_128359_(CanLabel.TAG, "metal");
        assertEquals(List.of("There is no series no_such."), refused(Host.gun("ak47"), can(CanLabel.ofSeries("no_such"))));
        assertEquals(List.of("The series Camo has nothing for this gun."),
                refused(Host.gun("deagle"), can(CanLabel.ofSeries("camo"))));
        assertEquals(List.of("Gold cannot be sprayed on this gun."), refused(Host.gun("m4a1"), can(CanLabel.ofLook("gold"))));
        assertEquals(List.of("This can's label cannot be read."), refused(Host.gun("ak47"), unreadable));
    }

    @Test
    void aCanWithoutAPaintableGunIsRefused() {
        ItemStack pending = Host.gun("ak47");
        Finish finish = FinishTables.current().roll("tacz:ak47", Math::random).orElseThrow();
        // A pending pull of ten copies of one rolled finish, with nonce 7; the refusal below must
        // leave it on the gun.
        new TenPull(7, Collections.nCopies(TenPull.SIZE, finish)).writeTo(pending);
        assertEquals(List.of("Hold a gun in your off hand."), refused(ItemStack.f_41583_, can(CanLabel.PLAIN)));
        assertEquals(List.of("Ten finishes are waiting on this gun: keep one first (/taczspray choose)."),
                refused(pending, can(CanLabel.PLAIN)));
        assertNotNull(TenPull.of(pending));
        assertEquals(List.of("There are no finishes for this gun."), refused(Host.gun("glock_17"), can(CanLabel.PLAIN)));

        // The gun leaves the off hand during the channel: refused at its end, the can kept.
        hold(Host.gun("ak47"), can(CanLabel.PLAIN));
        host.use(alice, 10);
        // After 10 of the 30 ticks the off hand is emptied; the refusal comes when the remaining
        // 20 run out, and the can stays at 1.
        assertEquals(List.of("Hold a gun in your off hand."),
                host.run(() -> alice.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_), HOLD - 10));
        assertEquals(1, alice.m_21205_().m_41613_());
    }

    @Test
    void aRemoverStripsTheFinishAndRefusesABareGun() {
        ItemStack gun = Host.gun("ak47");
        FinishTables.current().roll("tacz:ak47", Math::random).orElseThrow().writeTo(gun);
        hold(gun, new ItemStack(ModItems.PAINT_REMOVER.get(), 2));
        // A remover stack of 2 spends one on a finished gun and none on the bare gun that follows.
        assertEquals(List.of("Finish removed."), host.use(alice, HOLD));
        assertNull(Finish.of(gun));
        assertEquals(1, alice.m_21205_().m_41613_());
        assertEquals(List.of("This gun has no finish to remove."), host.use(alice, HOLD));
        assertEquals(1, alice.m_21205_().m_41613_());
    }
}
