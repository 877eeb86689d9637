package io.github.ellavex.taczspray.client;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.net.ChoiceMessage;
import io.github.ellavex.taczspray.net.ChooseMessage;
import io.github.ellavex.taczspray.net.Network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * The choice prompt.
 *
 * The finishes start face-down and turn over one at a time; nothing can be
 * picked until all of them have turned. Hovering or picking a tile shows the
 * gun with that finish. Keep sends the choice to the server; closing without
 * keeping posts a chat link to choose later.
 */
public final class PickScreen extends Screen {
    /** Fade-in time of the backdrop, and delay before the first card turns. */
    private static final long DIM_MS = 300;

    /** Delay between two cards turning. */
    private static final long FLIP_MS = 180;

    /** Time after opening before a click or key may skip the remaining flips. */
    private static final long GRACE_MS = 300;

    private static final int TILE = 40;

    private static final int GAP = 6;

    private static final int COLS = 5;

    private static final int STAGE_W = 300;

    private static final int STAGE_H = 64;

    private static final int HEIGHT = 222;

    private static final int WEAR_W = 160;

    private static final int BACKGROUND = 0x151515;

    private static final int HINT = 0x8a8a8a;

    private static final int SUB = 0xd0d0d0;

    private final ChoiceMessage choice;

    private final List<ResourceLocation> patterns = new ArrayList<>();

    private final List<ItemStack> guns = new ArrayList<>();

    /**
     * Fixed at construction. Rebuilding the widgets on a resize does not restart the flips.
     */
    private final long start = Util.m_137550_();
    /** True on a re-open: every card is already over, nothing turns. */
    private boolean turnedAll;
    /**
     * Number of cards counted as turned at the previous sounds() call.
     */
    private int ticked;
    /**
     * Set once, so the landing sound plays a single time.
     */
    private boolean landed;

    private int picked = -1;
    private boolean kept;

    /**
     * Stays -1 until the first tick with a player, which only records the value.
     */
    private int lastHurt = -1;

    /**
     * Keys still down when the screen opened; their presses are ignored
     * until they have been released.
     */
    private final HeldKeys held = HeldKeys.now();

    private Button keep;
    private int top;

    private PickScreen(ChoiceMessage choice) {
        super(Component.m_237115_("taczspray.pick.title"));
        this.choice = choice;
        // A re-open shows every card already turned.
        this.turnedAll = !choice.fresh();
        for (Finish f : choice.pull().finishes()) {
            this.patterns.add(ClientCatalog.pattern(f.id(), f.look()));
            // Previews are drawn from copies so the held gun is left untouched.
            ItemStack gun = choice.gun().m_41777_();
            f.writeTo(gun);
            this.guns.add(gun);
        }
    }

    /** Opens the prompt for the given choice. */
    public static void open(ChoiceMessage choice) {
        Minecraft.m_91087_().m_91152_(new PickScreen(choice));
    }

    @Override
    protected void m_7856_() {
        // Centred vertically, but never closer than 4 px to the top on short windows.
        top = Math.max(4, (f_96544_ - HEIGHT) / 2);
        GunModel.prepare(choice.gun());
        keep = m_142416_(Button
                .m_253074_(Component.m_237115_("taczspray.pick.confirm"), b -> keep())
                .m_252987_(f_96543_ / 2 - 60, top + HEIGHT - 20, 120, 20)
                .m_253136_());
        // Widgets are rebuilt here, so the button's active state is restored from picked.
        keep.f_93623_ = picked >= 0;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private long elapsed() {
        return Util.m_137550_() - start;
    }

    private boolean turned(int i) {
        // Card i turns at DIM_MS + i * FLIP_MS, for example card 0 at 300 ms and card 4 at 1020
        // ms.
        return turnedAll || elapsed() >= DIM_MS + i * FLIP_MS;
    }

    private boolean allTurned() {
        // With no finishes this asks about card -1, which counts as turned after 120 ms.
        return turned(choice.pull().finishes().size() - 1);
    }

    private int gridX() {
        // Centres a five-column grid: 5 * 40 + 4 * 6 = 230 px wide, so it starts 115 px left of
        // centre.
        return f_96543_ / 2 - (COLS * TILE + (COLS - 1) * GAP) / 2;
    }

    private int gridY() {
        return top + 12;
    }

    private int tileAt(double x, double y) {
        for (int i = 0; i < choice.pull().finishes().size(); i++) {
            int tx = gridX() + (i % COLS) * (TILE + GAP);
            // Row-major layout, so tile 7 is in column 2 of row 1.
            int ty = gridY() + (i / COLS) * (TILE + GAP);
            if (x >= tx && x < tx + TILE && y >= ty && y < ty + TILE) {
                return i;
            }
        }
        return -1;
    }

    /** Every release frees the key for later presses. */
    @Override
    public boolean m_7920_(int key, int scanCode, int modifiers) {
        held.released(key);
        return super.m_7920_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // A key held since the screen opened is not this screen's.
        if (!held.fresh(key)) {
            // Returning true swallows the press so it reaches nothing else.
            return true;
        }
        // Escape always reaches the screen; other keys only skip the flips
        // until every card has turned.
        if (key != 256 && !allTurned()) {
            // Presses during the first GRACE_MS are swallowed without skipping.
            if (elapsed() >= GRACE_MS) {
                // Turns every card at once. sounds() then plays no further ticks, but still plays
                // the landing sound.
                turnedAll = true;
            }
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Before every card has turned, a click only skips the flips.
        if (!allTurned()) {
            if (elapsed() >= GRACE_MS) {
                turnedAll = true;
            }
            return true;
        }
        int i = tileAt(x, y);
        if (i >= 0) {
            pick(i);
            return true;
        }
        return super.m_6375_(x, y, button);
    }

    /** Selects a finish once every card has turned. */
    public void pick(int i) {
        // Out-of-range indices and picks made before every card has turned are ignored.
        if (i >= 0 && i < choice.pull().finishes().size() && allTurned()) {
            this.picked = i;
            keep.f_93623_ = true;
            RevealScreen.play(SoundEvents.f_12490_.m_203334_(), 1.2f, 0.4f);
        }
    }

    /** Closes the screen when the player takes damage. */
    @Override
    public void m_86600_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        // Compared with the value from the previous tick. Any rise closes the screen, which also
        // posts the choose-later link because nothing was kept.
        if (lastHurt >= 0 && player.f_20916_ > lastHurt) {
            m_7379_();
            return;
        }
        lastHurt = player.f_20916_;
    }

    public void keep() {
        if (picked < 0) {
            return;
        }
        Network.sendToServer(new ChooseMessage(choice.pull().nonce(), picked));
        // Must be set before m_7379_(), or the choose-later link would be posted as well.
        kept = true;
        Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(RevealScreen.resultLine(choice.pull().finishes().get(picked)));
        m_7379_();
    }

    @Override
    public void m_7379_() {
        // Without a kept finish, leave a chat link that reopens the choice.
        if (!kept) {
            Component link = Component.m_237115_("taczspray.pick.link").m_130948_(Style.f_131099_
                    .m_131140_(ChatFormatting.GREEN)
                    .m_131162_(true)
                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/taczspray choose"))
                    .m_131144_(new HoverEvent(
                            HoverEvent.Action.f_130831_, Component.m_237115_("taczspray.pick.link.hover"))));
            Minecraft.m_91087_()
                    .f_91065_
                    .m_93076_()
                    .m_93785_(Component.m_237110_("taczspray.pick.later", link));
        }
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long t = elapsed();
        // Backdrop alpha rises from 0 to 0.78 over DIM_MS. At 150 ms it is 0.39, which becomes 99
        // out of 255.
        g.m_280509_(0, 0, f_96543_, f_96544_, argb(0.78f * Math.min(1f, t / (float) DIM_MS), 0x08060c));

        Font font = Minecraft.m_91087_().f_91062_;
        int cx = f_96543_ / 2;
        g.m_280614_(font, f_96539_, cx - font.m_92852_(f_96539_) / 2, top, 0xffffff, true);

        List<Finish> finishes = choice.pull().finishes();
        // Hover is ignored until every card has turned, so previews cannot show early.
        int hovered = allTurned() ? tileAt(mouseX, mouseY) : -1;

        for (int i = 0; i < finishes.size(); i++) {
            int x = gridX() + (i % COLS) * (TILE + GAP);
            int y = gridY() + (i / COLS) * (TILE + GAP);
            drawTile(g, font, i, x, y, i == picked, i == hovered);
        }

        sounds();

        // A hovered tile takes precedence over the picked one in the preview.
        int shown = hovered >= 0 ? hovered : picked;
        // Room is left for two rows of tiles (80 px) plus the 6 px gap and an 8 px margin.
        // Finishes past the tenth would fall under the stage.
        int stageY = gridY() + 2 * TILE + GAP + 8;
        // On narrow windows the stage shrinks to keep 12 px clear on each side.
        int sw = Math.min(STAGE_W, f_96543_ - 24);
        int border = shown >= 0 ? RevealScreen.gradeColour(finishes.get(shown).grade()) : 0x404040;
        g.m_280509_(cx - sw / 2 - 2, stageY - 2, cx + sw / 2 + 2, stageY + STAGE_H + 2, 0xff000000 | border);
        g.m_280509_(cx - sw / 2, stageY, cx + sw / 2, stageY + STAGE_H, 0xff151515);

        int textY = stageY + STAGE_H + 6;
        Component line = shown >= 0 ? RevealScreen.summary(finishes.get(shown)) : Component.m_237119_();
        // The text backing is at least the stage width plus 4 px, and at most the screen width
        // minus 4 px.
        int back = Math.min(f_96543_ - 4, Math.max(sw + 4, font.m_92852_(line) + 12));
        g.m_280509_(cx - back / 2, textY - 3, cx + back / 2, textY + 22, 0xb0000000);

        if (shown >= 0) {
            g.m_280588_(cx - sw / 2, stageY, cx + sw / 2, stageY + STAGE_H);
            // The gun swings up to 28 degrees each way, with a period of about 6.9 s (2π × 1100
            // ms).
            float yaw = (float) Math.sin(t / 1100.0) * 28f;
            GunModel.draw(g, guns.get(shown), cx, stageY + STAGE_H / 2f, sw - 24, STAGE_H - 12f, yaw);
            g.m_280618_();

            Finish f = finishes.get(shown);
            g.m_280614_(font, line, cx - font.m_92852_(line) / 2, textY, SUB, true);
            WearBar.draw(g, cx - WEAR_W / 2, textY + 14, WEAR_W, 4, f.band(), f.wear(), ClientCatalog.bands());
        } else {
            Component hint = Component.m_237115_(allTurned() ? "taczspray.pick.hint" : "taczspray.pick.skip");
            g.m_280614_(font, hint, cx - font.m_92852_(hint) / 2, stageY + STAGE_H / 2 - 4, HINT, true);
        }

        // Drawn last, so the keep button sits above the backdrop and stage.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawTile(GuiGraphics g, Font font, int i, int x, int y, boolean picked, boolean hovered) {
        if (!turned(i)) {
            g.m_280509_(x - 1, y - 1, x + TILE + 1, y + TILE + 1, 0xff000000);
            g.m_280509_(x, y, x + TILE, y + TILE, 0xff2a2a2a);
            g.m_280056_(font, "?", x + TILE / 2 - font.m_92895_("?") / 2, y + TILE / 2 - 4, HINT, true);
            return;
        }
        int colour = RevealScreen.gradeColour(choice.pull().finishes().get(i).grade());
        // The frame is white when picked and the grade colour when hovered. Either case thickens
        // it to 2 px.
        int frame = picked ? 0xffffff : hovered ? colour : 0x000000;
        int edge = picked || hovered ? 2 : 1;
        g.m_280509_(x - edge, y - edge, x + TILE + edge, y + TILE + edge, 0xff000000 | frame);
        g.m_280411_(patterns.get(i), x, y, TILE, TILE, 0, 0, 1, 1, 1, 1);
        // The grade bar sits inside the tile's bottom edge.
        g.m_280509_(x, y + TILE - 4, x + TILE, y + TILE, 0xff000000 | colour);
    }

    /**
     * Plays a tick for each card that turns on a fresh pull, and one landing
     * sound when all have turned, chosen by the best grade among them.
     */
    private void sounds() {
        List<Finish> finishes = choice.pull().finishes();
        int now = 0;
        // Turn times rise with the index, so counting from the front gives the number turned.
        while (now < finishes.size() && turned(now)) {
            now++;
        }
        // At most one tick per frame, even if several cards turned since the last frame. No ticks
        // play on a re-open or after a skip.
        if (choice.fresh() && now > ticked && !turnedAll) {
            RevealScreen.play(SoundEvents.f_12215_.m_203334_(), 1.6f, 0.35f);
        }
        ticked = now;
        if (now == finishes.size() && !landed) {
            landed = true;
            // orElse(1) covers an empty list. A grade of 5 or more picks the other landing sound.
            int best = finishes.stream().mapToInt(Finish::grade).max().orElse(1);
            RevealScreen.play(best >= 5 ? SoundEvents.f_12496_ : SoundEvents.f_12275_, 1.0f, 0.6f);
        }
    }

    private static int argb(float alpha, int rgb) {
        // Alpha is clamped to 4..255, so even at alpha 0 the colour keeps an alpha of 4. For
        // example, 0.78 gives 199.
        int a = Math.max(4, Math.min(255, Math.round(alpha * 255f)));
        return (a << 24) | rgb;
    }
}
