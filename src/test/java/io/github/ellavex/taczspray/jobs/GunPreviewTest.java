package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.PickScreen;
import io.github.ellavex.taczspray.client.RevealScreen;
import io.github.ellavex.taczspray.net.ChoiceMessage;
import io.github.ellavex.taczspray.net.Network;
import io.github.ellavex.taczspray.net.RevealMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: the reveal's card and the pick's stage show the gun, measured once, fitted to their box. */
class GunPreviewTest {

    @TempDir
    static Path run;

    /** The window shows the item renderer's gun greys centred on (x, y), w wide and at most h tall (GUI pixels). */
    static void fitted(int x, int y, int w, int h) {
        NativeImage image = Minecraft.m_91087_().m_91385_().image();
        Set<Integer> greys = Set.of(0xFF646464, 0xFF828282, 0xFFA0A0A0, 0xFFC8C8C8);
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
        for (int py = 0; py < image.m_85084_(); py++)
            for (int px = 0; px < image.m_84982_(); px++)
                if (greys.contains(image.m_84985_(px, py))) {
                    x0 = Math.min(x0, px);
                    y0 = Math.min(y0, py);
                    x1 = Math.max(x1, px + 1);
                    y1 = Math.max(y1, py + 1);
                }
        assertEquals(x, (x0 + x1) / 4f, 2);
        assertEquals(y, (y0 + y1) / 4f, 2);
        assertEquals(w, (x1 - x0) / 2f, 6);
        assertTrue((y1 - y0) / 2f <= h);
    }

    @Test
    void theRevealAndThePickDrawTheGunFittedAfterOneMeasure() throws Exception {
        // The mod logs at debug each time it measures a gun.
        System.setProperty("org.slf4j.simpleLogger.log.io.github.ellavex.taczspray.TaczSpray", "debug");
        Host host = Host.start(run, "Alice");
        ItemStack gun = Host.gun("ak47");
        Finish gold = new Finish("ak47_gold", "gold", 4, 2, 0.1, 5, 9);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            var cell = new RevealMessage.Cell("ak47_gold", "gold", 4);
            Network.sendTo(host.player(0), new RevealMessage(gun, gold, List.of(cell), 0, 0));
            // One cell: grown by 850 ms, a 300 wide card with an 84 px swatch, centred in the 427 x 240 GUI.
            for (int i = 0; i < 18; i++) host.game.tick();
            assertInstanceOf(RevealScreen.class, Minecraft.m_91087_().f_91080_);
            fitted(63 + 6 + 84 + 105, 70, 300 - 84 - 30, 96);

            TenPull pull = new TenPull(3, Collections.nCopies(10, gold));
            Network.sendTo(host.player(0), new ChoiceMessage(gun, pull, true));
            // All ten turned (2 s), the first picked: the 276 x 52 stage fits the gun by its height.
            for (int i = 0; i < 42; i++) host.game.tick();
            assertInstanceOf(PickScreen.class, Minecraft.m_91087_().f_91080_).m_6375_(110, 30, 0);
            host.game.tick();
            fitted(213, 147, 130, 64);
        } finally {
            System.setErr(err);
            err.print(log);
        }
        assertEquals(2, log.toString().split("Gun model tacz:ak47 measured for screens").length, log::toString);
    }
}
