package io.github.ellavex.taczspray.jobs;

import static io.github.ellavex.taczspray.jobs.SprayTest.colours;
import static io.github.ellavex.taczspray.jobs.SprayTest.rgb;
import static org.junit.jupiter.api.Assertions.*;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.PickScreen;
import io.github.ellavex.taczspray.client.RevealScreen;
import io.github.ellavex.taczspray.item.ModItems;
import io.github.ellavex.taczspray.item.TenPullChoices;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: a spray case's ten finishes, kept on the gun until Alice picks one on the PickScreen. */
class TenPullTest {

    static final String GONE = "That gun is gone, or its finish was already chosen.";

    @TempDir
    static Path run;
    static Host host;
    static ServerPlayer alice;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(run, "Alice");
        alice = host.player(0);
        mc = Minecraft.m_91087_();
    }

    /** The last chat line. */
    static Component said() {
        List<Component> chat = mc.f_91065_.m_93076_().lines();
        return chat.get(chat.size() - 1);
    }

    /** The click action in a chat line, as the chat screen finds it under the mouse. */
    static ClickEvent link(Component line) {
        if (line.m_7383_().getClickEvent() != null)
            return line.m_7383_().getClickEvent();
        Stream<Object> parts = Stream.concat(line.getSiblings().stream(),
                line.m_214077_() instanceof TranslatableContents t ? Stream.of(t.getArgs()) : Stream.empty());
        return parts.filter(p -> p instanceof Component).map(p -> link((Component) p))
                .filter(e -> e != null).findFirst().orElse(null);
    }

    /** A GUI point inside card i (PickScreen's layout: five columns of 40 px with 6 px gaps). */
    static int[] card(int i) {
        int w = mc.m_91268_().getGuiScaledWidth(), top = Math.max(4, (mc.m_91268_().getGuiScaledHeight() - 222) / 2);
        return new int[] {w / 2 - 115 + i % 5 * 46 + 5, top + 12 + i / 5 * 46 + 5};
    }

    @Test
    void aCaseOffersTenAndTheServerWritesTheOneKept() {
        ItemStack gun = Host.gun("ak47");
        alice.m_21008_(InteractionHand.OFF_HAND, gun);
        alice.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPRAY_CASE.get()));
        host.use(alice, 30);
        TenPull pull = TenPull.of(gun);
        assertNotNull(pull);
        assertNull(Finish.of(gun));
        assertTrue(alice.m_21205_().m_41619_());
        PickScreen pick = assertInstanceOf(PickScreen.class, mc.f_91080_);

        // The cards lie face down, then turn one by one to their patterns.
        for (int i = 0; i < TenPull.SIZE; i++)
            assertEquals(0x2A2A2A, rgb(card(i)[0], card(i)[1]));
        host.run(() -> {}, 40);
        for (int i = 0; i < TenPull.SIZE; i++)
            assertTrue(colours(pull.finishes().get(i)).contains(rgb(card(i)[0], card(i)[1])), "card " + i);

        // Escape without keeping: a chat link that reopens the choice.
        pick.m_7933_(256, 0, 0);
        assertNull(mc.f_91080_);
        assertEquals("Your ten finishes wait on the gun. [Choose]", said().getString());
        host.type(link(said()).getValue());
        assertInstanceOf(PickScreen.class, mc.f_91080_);

        // Being hurt closes it.
        host.run(() -> alice.m_6469_(alice.m_9236_().damageSources().m_269264_(), 1), 1);
        assertNull(mc.f_91080_);

        // Reopened, every card is over: a pick and Keep, and the server writes that finish.
        host.type("/taczspray choose");
        pick = assertInstanceOf(PickScreen.class, mc.f_91080_);
        host.run(() -> {}, 6);
        assertTrue(pick.m_6375_(card(3)[0], card(3)[1], 0));
        host.run(() -> {}, 1);
        Screenshot.m_92295_(new File("target"), "job7-pick.png", mc.m_91385_(), c -> {});
        int top = Math.max(4, (mc.m_91268_().getGuiScaledHeight() - 222) / 2);
        assertTrue(pick.m_6375_(mc.m_91268_().getGuiScaledWidth() / 2, top + 212, 0));
        assertNull(mc.f_91080_);
        assertEquals(RevealScreen.resultLine(pull.finishes().get(3)).getString(), said().getString());
        host.run(() -> {}, 1);
        assertEquals(pull.finishes().get(3), Finish.of(gun));
        assertNull(TenPull.of(gun));
    }

    @Test
    void aChoiceFindsTheGunByItsNonceWhileThePullIsPending() {
        ItemStack gun = Host.gun("m4a1");
        List<Finish> ten = Stream.generate(() -> FinishTables.current().roll("tacz:m4a1", Math::random).orElseThrow())
                .limit(TenPull.SIZE).toList();
        new TenPull(42, ten).writeTo(gun);
        // The gun has moved from the hand into the pack since the offer.
        alice.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        alice.m_150109_().m_6836_(20, gun);

        assertEquals(List.of(GONE), host.run(() -> TenPullChoices.choose(alice, 41, 2), 0));
        assertEquals(List.of(), host.run(() -> TenPullChoices.choose(alice, 42, TenPull.SIZE), 0));
        assertEquals(ten, TenPull.of(gun).finishes());
        assertEquals(List.of(), host.run(() -> TenPullChoices.choose(alice, 42, 2), 0));
        assertEquals(ten.get(2), Finish.of(gun));
        assertNull(TenPull.of(gun));
    }
}
