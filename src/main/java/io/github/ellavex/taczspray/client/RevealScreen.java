package io.github.ellavex.taczspray.client;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.net.RevealMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The reel. The screen dims, a row of cells spins and decelerates onto the
 * winning cell, then the winning card grows out of it with the result text.
 *
 * The shape of one pull:
 *
 * <pre>
 *   dim      300ms     the world dims
 *   spin     6 to 7.5s the reel decelerates onto the winner
 *   ring     700ms     three rings in the grade colour
 *   card     400ms     out-quart grow of the winning card
 *   text     300ms after the card starts growing
 * </pre>
 */
public final class RevealScreen extends Screen {

    /** How long the whole screen dims in before the reel exists. */
    private static final long DIM_MS = 300;
    private static final long SHORTEST_MS = 6000;
    private static final long LONGEST_MS = 7500;
    /** Deceleration exponents. The high one crawls into the stop. */
    private static final float CRISP = 2.6f;
    private static final float CREEP = 4.8f;
    private static final long GROW_MS = 400;
    private static final long RINGS_MS = 700;
    /** Delay of the extra chime after the reel lands. */
    private static final long TWINKLE_MS = 250;
    private static final long GRACE_MS = 300;

    private static final int TILE = 60;
    /** Distance between the starts of two neighbouring cells. */
    private static final int STEP = 64;
    private static final int REEL_H = 72;
    private static final int REEL_W = 600;
    private static final int BLOCK_H = REEL_H + 100;
    private static final int FADE = 18;

    private static final int BACKGROUND = 0x15_15_15;
    private static final int DIM = 0x08_06_0C;
    private static final int GOLD = 0xF2_C1_4E;
    private static final int SUB = 0xD0_D0_D0;
    private static final int HINT = 0x8A_8A_8A;

    private static final int STAGE_W = 300;
    private static final int STAGE_H = 96;
    private static final int WEAR_W = 160;

    private final RevealMessage reveal;

    /**
     * Parallel to reveal.reel(): index i in both lists is cell i of the reel. They are filled
     * once, here in the constructor.
     */
    private final List<ResourceLocation> patterns = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    /** Per-spin, so two 7.5s rolls in a row do not decelerate identically. */
    private final float power;
    private final long reelMs;

    private final long landedAt, revealAt, textAt;

    /**
     * Every phase time is measured from this moment.
     */
    private final long start = Util.m_137550_();

    /** Which cell the centre is on, so the click plays once per cell. */
    private int tickedCell = -1;

    private boolean landed;
    private boolean twinkled;

    private int lastHurt = -1;
    private final HeldKeys held = HeldKeys.now();

    private RevealScreen(RevealMessage reveal) {
        super(Component.m_237115_("taczspray.reveal.title"));
        this.reveal = reveal;

        float roll = (float) Math.random();
        // The same roll sets both the curve and the spin length, so a longer spin also creeps more
        // into its stop. For example, roll 0.5 gives power 3.7 and a 6750ms spin.
        this.power = CRISP + (CREEP - CRISP) * roll;
        // A one-cell reel is a lookup, not a roll: hold the dim, show it.
        this.reelMs = reveal.reel().size() > 1
                ? SHORTEST_MS + Math.round((LONGEST_MS - SHORTEST_MS) * roll)
                : 1;

        // With one cell, reelMs is 1 rather than 0, so drawReel never divides by zero. The
        // timeline is then landedAt 301, revealAt 451 and textAt 751.
        this.landedAt = DIM_MS + reelMs;
        this.revealAt = landedAt + 150;
        this.textAt = revealAt + GRACE_MS;

        for (var c : reveal.reel()) {
            patterns.add(ClientCatalog.pattern(c.id(), c.look()));
            names.add(ClientCatalog.lookName(c.look()).getString());
        }
    }

    @Override
    protected void m_7856_() {
        // Prepare the gun model once, here, not in render.
        GunModel.prepare(reveal.gun());
    }

    /** Opens the reveal screen for the given message. */
    public static void open(RevealMessage reveal) {
        Minecraft.m_91087_().m_91152_(new RevealScreen(reveal));
    }

    /** The colour a grade is, for the card, the bar, the ring and the grade
     * word. One mapping, not four that can disagree. */
    public static int gradeColour(int grade) {
        // Any grade outside 1..5 is grey.
        return switch (grade) {
            case 1 -> 0x4F_B8_48;
            case 2 -> 0x4B_69_FF;
            case 3 -> 0x8847FF;
            case 4 -> 0xD32CE6;
            case 5 -> 0xEB4B4B;
            default -> 0xA0A0A0;
        };
    }

    private long elapsed() {
        return Util.m_137550_() - start;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // This never calls super and always returns true, so every key, Escape included, is
        // consumed. A key that held.fresh rejects does nothing else.
        return !held.fresh(key) || input();
    }

    @Override
    public boolean m_7920_(int key, int scanCode, int modifiers) {
        held.released(key);
        return super.m_7920_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        return input();
    }

    /** Skips the wait and closes. Closing before the result text shows puts
     * the result line on chat, so a misclick loses nothing. */
    private boolean input() {
        long t = elapsed();
        // Input before the dim finishes is swallowed without closing.
        if (t >= DIM_MS) close(t < textAt);
        return true;
    }

    /** Closes the screen when the player takes damage. */
    @Override
    public void m_86600_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // lastHurt starts at -1, so the first tick only records the value. Any later rise above
        // the previous tick's value closes the screen.
        if (lastHurt >= 0 && player.f_20916_ > lastHurt) {
            close(elapsed() < textAt);
            return;
        }
        lastHurt = player.f_20916_;
    }

    private void close(boolean unseen) {
        if (unseen) {
            // The result reaches chat only when the player leaves before the text is shown.
            Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(resultLine(reveal.won()));
        }
        m_7379_();
    }

    /** The chat line with the result. */
    public static Component resultLine(Finish finish) {
        Style colour = Style.f_131099_.m_131148_(TextColor.m_131266_(gradeColour(finish.grade())));
        return Component.m_237110_("taczspray.reveal.chat",
                ClientCatalog.lookName(finish.look()).m_6881_().m_130948_(colour),
                FinishText.grade(finish.grade()).m_6881_().m_130948_(colour),
                FinishText.band(finish.band()),
                FinishText.wear(finish.wear()));
    }

    /** A one-line summary of a finish. */
    static Component summary(Finish finish) {
        Style colour = Style.f_131099_.m_131148_(TextColor.m_131266_(gradeColour(finish.grade())));
        Component dot = Component.m_237113_(" \u00b7 ").m_130940_(ChatFormatting.DARK_GRAY);
        return Component.m_237119_()
                .m_7220_(ClientCatalog.lookName(finish.look()).m_6881_().m_130948_(colour))
                .m_7220_(dot)
                .m_7220_(FinishText.grade(finish.grade()).m_6881_().m_130948_(colour))
                .m_7220_(dot)
                .m_7220_(FinishText.band(finish.band()))
                .m_130946_(" " + FinishText.wear(finish.wear()));
    }

    // The game keeps running behind the reveal.
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long t = elapsed();

        // The dim ramps to 0.78 over DIM_MS. For example, at 150ms it is 0.39.
        float dim = clamp01(t / (float) DIM_MS);
        g.m_280509_(0, 0, f_96543_, f_96544_, argb(0.78f * dim, DIM));

        // Keeps a 16px margin on each side. For example, a 400px screen gives rw 368 and rx 16.
        int rw = Math.min(REEL_W, f_96543_ - 32);
        int rx = (f_96543_ - rw) / 2;
        // The reel block is centred vertically but never starts above y = 8.
        int ry = Math.max(8, (f_96544_ - BLOCK_H) / 2);

        drawReel(g, t, rx, ry, rw);
        sounds(t);

        // The skip hint shows until the result text appears.
        if (t < textAt) {
            Font font = Minecraft.m_91087_().f_91062_;
            String skip = Component.m_237115_("taczspray.reveal.skip").getString();
            g.m_280056_(font, skip, (f_96543_ - font.m_92895_(skip)) / 2, ry + REEL_H + 92, HINT, true);
        }

        if (t >= revealAt) {
            // The winner is drawn on a layer above the dim and the reel.
            g.m_280168_().m_85836_();
            // z = 100 keeps the winner above the reel drawn in this frame.
            g.m_280168_().m_252880_(0, 0, 100);
            drawWinner(g, t, ry);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Draws the spinning reel and plays a click each time a new cell passes
     * the centre.
     */
    private void drawReel(GuiGraphics g, long t, int rx, int ry, int rw) {
        float p = clamp01((t - DIM_MS) / (float) reelMs);
        // Ease-out: at the halfway point with power 3.7, the reel has covered 1 - 0.5^3.7, about
        // 92% of its travel. That leaves the last 8% for the crawl.
        float eased = 1 - (float) Math.pow(1 - p, power);
        // eased walks from reel index 0 to winAt plus its land offset, never
        // past it, so the reel stops on the winning cell.
        float off = eased * (reveal.winAt() + (float) reveal.land()) * STEP;

        int centre = rx + rw / 2;

        g.m_280509_(rx, ry, rx + rw, ry + REEL_H, opaque(BACKGROUND));

        // Clip the cells to the reel.
        g.m_280588_(rx, ry, rx + rw, ry + REEL_H);

        int ty = ry + (REEL_H - TILE) / 2;
        for (int i = 0; i < reveal.reel().size(); i++) {
            // Cell i sits exactly on the centre line when off equals i * STEP.
            int tx = Math.round(centre - off + i * STEP - TILE / 2.0f);
            // Cells wholly outside the reel are skipped. The scissor clips the partly visible
            // ones.
            if (tx + TILE < rx || tx > rx + rw) continue;
            drawCell(g, i, tx, ty, TILE, true);
        }

        // Centre line: tracks the grade only once the reel has stopped.
        boolean stopped = t >= landedAt;
        int marker = stopped ? gradeColour(reveal.won().grade()) : GOLD;
        g.m_280509_(centre - 1, ry, centre + 1, ry + REEL_H, opaque(marker));
        g.m_280509_(centre - 3, ry, centre + 3, ry + 2, opaque(GOLD));
        g.m_280509_(centre - 3, ry + REEL_H - 2, centre + 3, ry + REEL_H, opaque(GOLD));

        for (int k = 0; k < FADE; k++) {
            int fade = argb(1 - k / (float) FADE, BACKGROUND);
            g.m_280509_(rx + k, ry, rx + k + 1, ry + REEL_H, fade);
            g.m_280509_(rx + rw - 1 - k, ry, rx + rw - k, ry + REEL_H, fade);
        }

        g.m_280618_();

        // The cell tick: once per cell passing the centre.
        int n = (int) Math.floor((off + STEP / 2f) / STEP);
        // There are no clicks during the dim, and none after 30ms past the landing, even though
        // off stays fixed.
        if (n != tickedCell && t < landedAt + 30 && t >= DIM_MS) {
            tickedCell = n;
            play(SoundEvents.f_12215_.m_203334_(), 1.6f, 0.35f);
        }
    }

    /** One cell of the reel. {@code named} draws the finish name on it. */
    private void drawCell(GuiGraphics g, int i, int x, int y, int size, boolean named) {
        RevealMessage.Cell c = reveal.reel().get(i);
        int colour = gradeColour(c.grade());

        // opaque(0) is solid black, a one-pixel frame around the cell.
        g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, opaque(0x00_00_00_00));
        g.m_280411_(patterns.get(i), x, y, size, size, 0.0f, 0.0f, 1, 1, 1, 1);

        // Grade bar along the bottom of the cell.
        int bar = size >= 50 ? 5 : 3;
        g.m_280509_(x, y + size - bar, x + size, y + size, opaque(colour));

        if (named) {
            Font font = Minecraft.m_91087_().f_91062_;
            String name = fit(font, names.get(i), size - 6);
            g.m_280056_(font, name, x + 4, y + 3, 0xFF_FF_FF, true);
        }
    }

    /**
     * Truncates with an ellipsis, never wraps.
     */
    static String fit(Font font, String s, int width) {
        if (font.m_92895_(s) <= width) return s;
        String more = CommonComponents.f_238772_.getString();
        // When the width is narrower than the ellipsis, this yields just the ellipsis.
        return font.m_92834_(s, Math.max(0, width - font.m_92895_(more))) + more;
    }

    private void drawWinner(GuiGraphics g, long t, int ry) {
        Finish won = reveal.won();
        int colour = gradeColour(won.grade());

        int cx = f_96543_ / 2;
        int cy = ry + REEL_H / 2;

        // Rings first, under everything: three, in the grade colour.
        float rp = clamp01((t - revealAt) / (float) RINGS_MS);
        for (int k = 0; k < 3; k++) {
            // Each ring starts later by a sixth of the ring time and shows only while its radius
            // is between 0 and 140. Ring 0 shows over rp 0 to 0.67, ring 1 over 0.17 to 0.83, and
            // ring 2 over 0.33 to 1.
            float r = (rp * 1.5f - k * 0.25f) * 140;
            if (r > 0 && r < 140) {
                ring(g, cx, cy, r, argb(1 - r / 140f, colour));
            }
        }

        // The card grows from a tile-sized square.
        float p = outQuart(clamp01((t - revealAt) / (float) GROW_MS));
        // The card grows from the 60px tile size to min(300, width - 24) by 96. At full size the
        // swatch is 84px.
        int sw = Math.round(TILE + (Math.min(STAGE_W, f_96543_ - 24) - TILE) * p);
        int sh = Math.round(TILE + (STAGE_H - TILE) * p);

        int x = cx - sw / 2;
        int y = cy - sh / 2;

        g.m_280509_(x - 2, y - 2, x + sw + 2, y + sh + 2, opaque(colour));
        g.m_280509_(x, y, x + sw, y + sh, opaque(BACKGROUND));

        int swatch = sh - 12;
        drawCell(g, reveal.winAt(), x + 6, y + 6, swatch, false);

        // The gun appears once the eased grow passes 0.6, about 82ms into GROW_MS. outQuart(0.205)
        // is about 0.6.
        if (p > 0.6f) {
            int gx = x + 6 + swatch + (sw - swatch - 6) / 2;
            // This swings ±28 degrees with a period of about 6.9s.
            float yaw = (float) Math.sin((t - revealAt) / 1100.0) * 28f;
            // Clipped to the card while it grows.
            g.m_280588_(x, y, x + sw, y + sh);
            GunModel.draw(g, reveal.gun(), gx, cy, sw - swatch - 30, sh - 20, yaw);
            g.m_280618_();
        }

        if (t < textAt) return;

        // Text panel below the card.
        Font font = Minecraft.m_91087_().f_91062_;
        int back = Math.min(f_96543_ - 8, 340);
        // The panel spans from ry + 94 to ry + 176, behind the title, grade, wear bar and hint.
        g.m_280509_(cx - back / 2, ry + STAGE_H - 2, cx + back / 2, ry + 176, 0xB0_00_00_00);

        // Double size when it fits, otherwise normal size, truncated.
        int room = f_96543_ - 16;
        String title = names.get(reveal.winAt());
        // Double size is used only if the doubled width fits in width - 16. Otherwise the title is
        // fitted at normal size.
        int scale = font.m_92895_(title) * 2 <= room ? 2 : 1;
        title = fit(font, title, room / scale);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Coordinates are divided by scale because the pose is scaled. At scale 1 the text moves
        // down 4.5px, so it stays centred where the double-size line would sit.
        g.m_280056_(font, title,
                Math.round((cx - font.m_92895_(title) * scale / 2f) / scale),
                Math.round((ry + 100 + (2 - scale) * 4.5f) / scale),
                0xFF_FF_FF, true);
        g.m_280168_().m_85849_();

        String grade = FinishText.grade(won.grade()).getString();
        String rest = "  " + FinishText.band(won.band()).getString() + " " + FinishText.wear(won.wear());
        // Grade and the rest are centred together as one line, in two colours.
        int sx = cx - (font.m_92895_(grade) + font.m_92895_(rest)) / 2;
        g.m_280056_(font, grade, sx, ry + 128, colour, true);
        g.m_280056_(font, rest, sx + font.m_92895_(grade), ry + 128, SUB, true);

        WearBar.draw(g, cx - WEAR_W / 2, ry + 144, WEAR_W, 4, won.band(), won.wear(), ClientCatalog.bands());

        String hint = Component.m_237115_("taczspray.reveal.continue").getString();
        g.m_280056_(font, hint, cx - font.m_92895_(hint) / 2, ry + 164, HINT, true);
    }

    private void sounds(long t) {
        int grade = reveal.won().grade();

        // The flags make each landing sound play once, although render runs every frame.
        if (t >= landedAt && !landed) {
            landed = true;
            // The landing sound follows the grade.
            if (grade >= 5) {
                play(SoundEvents.f_12496_, 1f, 0.6f);
            } else {
                play(SoundEvents.f_12275_, 1f, 0.6f);
            }
        }

        // Grade 4 gets an extra chime shortly after the landing.
        if (grade == 4 && t >= landedAt + TWINKLE_MS && !twinkled) {
            twinkled = true;
            play(SoundEvents.f_11934_, 1f, 0.7f);
        }
    }

    private static void ring(GuiGraphics g, int cx, int cy, float r, int argb) {
        // There are about πr dots, roughly 2px apart, each 3px wide, so they overlap into a line.
        // Radius 140 gives 439 dots, and the floor is 24 for small radii.
        int n = Math.max(24, (int) (Math.PI * r));
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(x - 1, y - 1, x + 2, y + 2, argb);
        }
    }

    /** Out-quart, for the grow. */
    private static float outQuart(float p) {
        float q = 1 - p;
        // For example, outQuart(0.5) = 0.9375, so most of the growth happens early.
        return 1 - q * q * q * q;
    }

    private static float clamp01(float x) {
        return Math.max(0, Math.min(1, x));
    }

    private static int argb(float alpha, int rgb) {
        // Alpha never drops below 4.
        int a = Math.max(4, Math.min(255, Math.round(alpha * 255)));
        // rgb must fit in 24 bits, or it spills into the alpha byte.
        return (a << 24) | rgb;
    }

    private static int opaque(int rgb) {
        return 0xFF_00_00_00 | rgb;
    }

    static void play(SoundEvent event, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(event, pitch, volume));
    }
}
