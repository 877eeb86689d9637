package io.github.ellavex.taczspray.jobs;

import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.item.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the dev kit handed to each joining player, the rig, and /hidehud on the client. */
class DevKitTest {

    @TempDir
    static Path run;

    /** What the player's inventory holds, as "count item" or the gun's id. */
    static List<String> kit(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            String gun = FinishTables.gunId(s);
            if (!s.m_41619_())
                out.add(gun != null ? gun : s.m_41613_() + " " + s.m_41720_());
        }
        return out;
    }

    /** A plain can sprayed onto the player's AK-47, which goes to the off hand; the look it landed on. */
    static String spray(ServerPlayer p) {
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            if ("tacz:ak47".equals(FinishTables.gunId(p.m_150109_().m_8020_(i))))
                p.m_21008_(InteractionHand.OFF_HAND, p.m_150109_().m_8020_(i).m_41777_());
        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        p.m_21008_(InteractionHand.MAIN_HAND, can);
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        return Finish.of(p.m_21206_()).look();
    }

    @Test
    void kitRigAndHideHud() throws Exception {
        System.setProperty("taczspray.devkit", "true");
        Host host = Host.start(run, "Alice");
        assertEquals(List.of("16 spray_can", "16 paint_remover",
                "tacz:ak47", "tacz:m4a1", "tacz:ai_awp", "tacz:deagle", "tacz:glock_17"), kit(host.player(0)));

        ServerPlayer alice = host.player(0);
        assertEquals(List.of("[devkit] every single spray now lands on gold"), host.type("/taczspray_dev rig gold"));
        assertEquals(List.of("[devkit] no pattern nosuch"), host.type("/taczspray_dev rig nosuch"));
        for (int i = 0; i < 3; i++)
            assertEquals("gold", spray(alice));
        assertEquals(List.of("[devkit] sprays roll as usual"), host.type("/taczspray_dev rig off"));
        List<String> rolled = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            rolled.add(spray(alice));
        assertNotEquals(List.of("gold", "gold", "gold", "gold", "gold"), rolled);

        // The HUD overlays that get past the mod's listener, a tick at a time.
        int[] drawn = {0};
        MinecraftForge.EVENT_BUS.addListener((RenderGuiOverlayEvent.Pre e) -> drawn[0]++);
        host.game.tick();
        assertEquals(1, drawn[0]);
        host.type("/hidehud");
        host.game.tick();
        host.game.tick();
        assertEquals(1, drawn[0]);
        host.type("/hidehud");
        assertEquals(2, drawn[0]);
    }
}
