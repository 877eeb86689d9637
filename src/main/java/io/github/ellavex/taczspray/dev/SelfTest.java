/*
 * Runs a scripted check of the mod in a singleplayer world, one step at a time, keyed to a counter
 * of client ticks. Each step either acts on the client, such as closing screens, selecting a
 * hotbar slot, sending a key or taking a screenshot, or hands a task to the integrated server
 * through onServer. Server tasks work on the same player, found by UUID. They spray cans, open
 * cases and run commands, then log each result beside the value they expect. Steps rely on what
 * earlier steps left in the hands and hotbar. The gaps between tick values give queued server work
 * and screen animations time to finish before the next check or shot.
 */
package io.github.ellavex.taczspray.dev;

import com.mojang.blaze3d.platform.InputConstants;
import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.ClientCatalog;
import io.github.ellavex.taczspray.client.PickScreen;
import io.github.ellavex.taczspray.client.RevealScreen;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Drives the client through the mod in a singleplayer world and leaves the
 * findings in the log and in screenshots. Started with
 * {@code -Dtaczspray.selftest=true}.
 */
public final class SelfTest {

    /**
     * Read by enabled through Boolean.getBoolean, so the test is on only when the property's value
     * is the text true, ignoring case; an absent or other value leaves it off.
     */
    public static final String PROPERTY = "taczspray.selftest";

    /**
     * Sprayed first in spray to show a refused can; the log there expects the can count to stay at
     * 2.
     */
    private static final String NO_FINISHES = "tacz:glock_17";
    /**
     * Series label put on cans and cases in labels, in both give commands and in the client
     * tooltip check at tick 400.
     */
    private static final String SERIES = "selftest_metal";
    /**
     * Custom finish labelled onto a can in owner, then looked up through ClientCatalog at tick 540
     * to see whether the server sent it.
     */
    private static final String CUSTOM = "custom_selftest_stripes";
    /**
     * Look that plain cans must never roll; owner counts how often it appears in 500 plain rolls.
     */
    private static final String KEPT = "custom_selftest_kept";

    /**
     * Counts only ticks that pass the guard in tick. Starting at -1 makes the first such tick 0,
     * so the step keyed to 40 runs on the 41st counted tick.
     */
    private int ticks = -1;

    // The ten-pull armed on the server side, checked again after the pick.
    private static TenPull tenPull;

    private SelfTest() {}

    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    /**
     * Binds the listener to a fresh instance, so the tick counter belongs to that instance and its
     * schedule starts from 0.
     */
    public static void start() {
        SelfTest test = new SelfTest();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> test.tick(event));
    }

    /** Runs the mixin audit and logs whether it passed. */
    public static void audit() {
        // Catches Throwable rather than Exception, so any failure, errors included, is logged with
        // its trace instead of reaching the caller.
        try {
            MixinEnvironment.getCurrentEnvironment().audit();
            TaczSpray.LOG.info("[selftest] mixin audit passed");
        } catch (Throwable t) {
            TaczSpray.LOG.error("[selftest] mixin audit failed", t);
        }
    }

    private void tick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the END phase counts, and only while a client player and world exist, so time spent
        // in menus or loading never advances the schedule.
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Incremented before the switch, so each tick value is seen once. Values with no case pass
        // as waiting time for queued server work, animations and screenshots.
        ticks++;
        switch (ticks) {
            case 40 -> {
                // Checked at tick 40, before any server step, so a dead player is dealt with
                // before setUp runs at tick 60.
                if (mc.f_91074_.m_21224_()) mc.f_91074_.m_7583_(); // death screen eats the rest
            }
            // setUp leaves two cans in slot 0 and a gun in the off hand; the spray step at tick 80
            // reads exactly that layout.
            case 60 -> onServer(mc, SelfTest::setUp);

            // The gun stays in the off hand while the can in the main hand sprays it.
            case 80 -> onServer(mc, SelfTest::spray);

            // The spray queued at tick 80 has had time to reach the client; the screen check is
            // logged as true or false, and the shot captures whatever is open.
            case 250 -> {
                TaczSpray.LOG.info("[selftest] reveal screen open: {}", mc.f_91080_ != null);
                shot(mc, "reveal");
            }
            case 270 -> {
                // Closes the reveal before moving items, so the next shot shows the world rather
                // than the screen.
                mc.m_91152_(null);
                // On the server, a copy of the gun replaces the can in slot 0 and the off hand is
                // emptied. The client selects slot 0 too, so the held item is the painted gun.
                onServer(mc, p -> {
                    ItemStack gun = p.m_21206_().m_41777_();
                    p.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
                    p.m_150109_().m_6836_(0, gun);
                });
                mc.f_91074_.m_150109_().f_35977_ = 0;
                // Look down onto the gun in hand for the shot.
                mc.f_91074_.m_146926_(55);
            }
            case 340 -> {
                TaczSpray.LOG.info("[selftest] painted gun in hand: {}",
                        Finish.of(mc.f_91074_.m_21205_()));
                shot(mc, "painted");
            }
            // A copy of the gun goes back to the off hand and a remover replaces it in slot 0.
            // That slot is still selected from tick 270, so the remover is the main-hand item when
            // its action runs.
            case 350 -> onServer(mc, p -> {
                ItemStack gun = p.m_21205_().m_41777_();
                p.m_21008_(InteractionHand.OFF_HAND, gun);
                ItemStack remover = new ItemStack(ModItems.PAINT_REMOVER.get());
                p.m_150109_().m_6836_(0, remover);
                // The mode is saved, set to survival for the remover's action and restored
                // straight after; the log expects no removers left in the main hand.
                GameType mode = p.f_8941_.m_9290_();
                p.m_143403_(GameType.SURVIVAL);
                remover.m_41720_().m_5922_(remover, p.m_9236_(), p);
                p.m_143403_(mode);
                TaczSpray.LOG.info("[selftest] after the remover: {}; removers left {} (expect 0)",
                        Finish.of(p.m_21206_()), p.m_21205_().m_41613_());
            });
            // labels sprays several labelled cans and ends with a one-finish gold can, whose
            // reveal is the one checked at tick 400.
            case 370 -> onServer(mc, SelfTest::labels);

            case 400 -> {
                // Ask the client for the series' display name and a labelled can's tooltip.
                ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
                // A labelled can built only on the client, so its tooltip shows how the client
                // renders a series label without touching the player's inventory.
                CanLabel.ofSeries(SERIES).writeTo(can);
                TaczSpray.LOG.info("[selftest] client: series {} is called \"{}\"; a can of it says {}",
                        SERIES, ClientCatalog.seriesName(SERIES),
                        can.m_41651_(mc.f_91074_, TooltipFlag.f_256752_).stream()
                                .map(Component::getString).toList());
                // The reveal checked here is the one from the last spray in labels.
                TaczSpray.LOG.info("[selftest] reveal open for the one-finish can: {}",
                        mc.f_91080_ != null);
                shot(mc, "reveal-one");
            }

            case 420 -> {
                // The screen is closed first so owner's custom-can spray opens a fresh reveal for
                // the check at tick 470.
                mc.m_91152_(null);
                onServer(mc, SelfTest::owner);
            }
            case 470 -> {
                // What JEI can see: the recipes the client itself holds.
                RecipeManager recipes = mc.f_91073_.m_7465_();
                // owner logs the same two recipe lookups from the server's manager, so the two log
                // lines can be compared; the expected pair is false, true.
                TaczSpray.LOG.info("[selftest] client recipes (what JEI can show): "
                                + "spray can {}, paint remover {} (expect false, true); JEI loaded {}",
                        recipes.m_44043_(TaczSpray.id("spray_can")).isPresent(),
                        recipes.m_44043_(TaczSpray.id("paint_remover")).isPresent(),
                        ModList.get().isLoaded("jei"));
                // The reveal here is the one from owner's custom-finish can.
                TaczSpray.LOG.info("[selftest] reveal open for the custom finish: {}",
                        mc.f_91080_ != null);
                shot(mc, "reveal-custom");
            }

            case 480 -> {
                mc.m_91152_(null);
                // owner left the painted gun in slot 0; selecting that slot on the client puts it
                // in hand for the tooltip read at tick 540.
                mc.f_91074_.m_150109_().f_35977_ = 0;
                mc.f_91074_.m_146926_(55); // back onto the gun, for the tooltip
            }
            case 540 -> {
                ItemStack held = mc.f_91074_.m_21205_();
                // ClientCatalog.custom returning non-null is logged as true, showing the custom
                // finish reached the client; limit(3) keeps only the first three tooltip lines.
                TaczSpray.LOG.info("[selftest] client: holds {}; the server sent {}: {}; tooltip {}",
                        Finish.of(held), CUSTOM,
                        ClientCatalog.custom(CUSTOM) != null,
                        held.m_41651_(mc.f_91074_, TooltipFlag.f_256752_).stream()
                                .map(Component::getString).limit(3).toList());
                shot(mc, "custom");
            }
            // Logs each tooltip line with its width in pixels, then shows the tooltip for the shot.
            case 545 -> {
                ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
                TaczSpray.LOG.info("[selftest] {}: can tooltip {}",
                        mc.m_91102_().m_264236_(),
                        can.m_41651_(mc.f_91074_, TooltipFlag.f_256752_).stream()
                                .map(c -> c.getString() + " (" + mc.f_91062_.m_92852_(c) + " px)")
                                .toList());
                // The tooltip screen draws from the next frame on; the shot waits until tick 550
                // so it has rendered.
                showTooltip(mc, can);
            }
            case 550 -> shot(mc, "tooltip-can");
            // Draws a copy of the held gun, so the screen keeps a fixed snapshot for the shot at
            // tick 556.
            case 551 -> showTooltip(mc, mc.f_91074_.m_21205_().m_41777_());
            case 556 -> shot(mc, "tooltip-gun");
            case 560 -> {
                // Sprays a plain can onto a fresh gun so a reveal is open for the skip test at
                // tick 572.
                onServer(mc, SelfTest::sprayOnce);
            }
            case 572 -> {
                // A key skips the reveal and closes it.
                boolean open = mc.f_91080_ instanceof RevealScreen;
                // The key goes straight to the open reveal screen; the log then expects no screen
                // to be open.
                if (open) mc.f_91080_.m_7933_(InputConstants.KEY_SPACE, 0, 0);
                TaczSpray.LOG.info("[selftest] skip: reveal was open {}, closed after a key {} (expect true, true)",
                        open, mc.f_91080_ == null);
            }
            case 576 -> shot(mc, "skipped");
            // A second spray reopens a reveal for the hit at tick 590.
            case 580 -> onServer(mc, SelfTest::sprayOnce);
            case 590 -> onServer(mc, p -> {
                // A real hit is expected to close the reveal.
                GameType mode = p.f_8941_.m_9290_();
                // Survival is set around the hit so the damage counts, then the earlier mode is
                // put back.
                p.m_143403_(GameType.SURVIVAL);
                p.m_6469_(p.m_269291_().m_269264_(), 1);
                p.m_143403_(mode);
                p.m_21153_(p.m_21233_());
            });
            // Checked five ticks after the hit, giving the server's effect time to reach the
            // client.
            case 595 -> {
                TaczSpray.LOG.info("[selftest] hurt during a reveal: closed {} (expect true)",
                        mc.f_91080_ == null);
                shot(mc, "hurt");
            }

            // The ten-pull: a case opened with the gun in the off hand.
            case 600 -> onServer(mc, SelfTest::tenPull);
            case 614 -> {
                // Logs whether the case opened at tick 600 brought up the pick screen, and sends
                // it a space key before the shot at tick 618.
                boolean open = mc.f_91080_ instanceof PickScreen;
                if (open) mc.f_91080_.m_7933_(InputConstants.KEY_SPACE, 0, 0);
                TaczSpray.LOG.info("[selftest] ten-pull screen open {} (expect true)", open);
            }
            case 618 -> shot(mc, "pick");
            // Index 3 is the fourth of the ten. The same index is picked again at tick 644 and
            // compared with tenPull.finishes().get(3) at tick 652.
            case 620 -> {
                // Pick the fourth.
                if (mc.f_91080_ instanceof PickScreen pick) pick.pick(3);
            }
            case 628 -> shot(mc, "pick-3");
            case 630 -> {
                // Closing without keeping is expected to leave the ten on the gun.
                if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
                // Read on the client from the off-hand gun after the screen was told to close.
                TaczSpray.LOG.info("[selftest] closed without keeping: the ten still on the gun {} (expect true)",
                        TenPull.of(mc.f_91074_.m_21206_()) != null);
            }
            case 634 -> shot(mc, "pick-later");
            // Runs the choose command on the server as the player's own command source; the client
            // expects it to reopen the pick screen by tick 644.
            case 636 -> onServer(mc, p ->
                    p.f_8924_.m_129892_().m_230957_(p.m_20203_(), "taczspray choose"));
            case 644 -> {
                // The command opens the same screen again; pick the fourth and keep it.
                boolean open = mc.f_91080_ instanceof PickScreen;
                // Pick comes before keep, so the finish kept is the fourth one.
                if (mc.f_91080_ instanceof PickScreen pick) {
                    pick.pick(3);
                    pick.keep();
                }
                TaczSpray.LOG.info("[selftest] /taczspray choose opened it again {} (expect true)", open);
            }
            case 652 -> onServer(mc, p -> {
                // If the ten-pull step found no ten, tenPull is null and the first check logs
                // false instead of throwing.
                ItemStack gun = p.m_21206_();
                TaczSpray.LOG.info("[selftest] kept the fourth: {}; the ten gone {} (expect true, true)",
                        tenPull != null && tenPull.finishes().get(3).equals(Finish.of(gun)),
                        TenPull.of(gun) == null);
            });
            case 656 -> shot(mc, "kept");
            case 657 -> onServer(mc, p -> {
                // The inventory is cleared before the give, so the count below sees only the cases
                // the command handed out.
                p.m_150109_().m_6211_();
                p.f_8924_.m_129892_().m_230957_(p.m_20203_(),
                        "taczspray give @s case series " + SERIES + " 2");
                // Count and label check are joined into one logged string, which should read "2,
                // true".
                int cases = p.m_150109_().m_18947_(ModItems.SPRAY_CASE.get());
                TaczSpray.LOG.info("[selftest] /taczspray give @s case series ... 2: {} series cases (expect 2, true)",
                        cases + ", " + CanLabel.of(p.m_150109_().m_8020_(0))
                                .map(l -> SERIES.equals(l.series()))
                                .orElse(false));

                // One of each can and case kind in the hotbar, for the icons shot.
                ItemStack series = new ItemStack(ModItems.SPRAY_CAN.get());
                CanLabel.ofSeries(SERIES).writeTo(series);
                ItemStack look = new ItemStack(ModItems.SPRAY_CAN.get());
                CanLabel.ofLook("gold").writeTo(look);
                // The series case is copied out of slot 0 before the next line overwrites that
                // slot; swapping the two lines would lose it.
                ItemStack seriesCase = p.m_150109_().m_8020_(0).m_41777_();
                // Slots 0 to 5 end up as plain can, series can, gold can, plain case, series case
                // and remover, in that order.
                p.m_150109_().m_6836_(0, new ItemStack(ModItems.SPRAY_CAN.get()));
                p.m_150109_().m_6836_(1, series);
                p.m_150109_().m_6836_(2, look);
                p.m_150109_().m_6836_(3, new ItemStack(ModItems.SPRAY_CASE.get()));
                p.m_150109_().m_6836_(4, seriesCase);
                p.m_150109_().m_6836_(5, new ItemStack(ModItems.PAINT_REMOVER.get()));
                p.m_150109_().f_35977_ = 6;
            });
            case 662 -> shot(mc, "icons");
            case 663 -> onServer(mc, p ->
                    p.m_150109_().m_6836_(6, DevGuns.make("tacz:ak47")));
            // Three ticks after the server put the gun in slot 6, the client selects that slot so
            // the hidehud shots show it in hand.
            case 666 -> mc.f_91074_.m_150109_().f_35977_ = 6;
            case 672 -> shot(mc, "hidehud-before");
            // ClientCommandHandler.runCommand returns whether the client ran the command; it runs
            // twice, and the shot after the second run is named hidehud-off.
            case 673 -> {
                // Run on the client, where the command is registered.
                TaczSpray.LOG.info("[selftest] /hidehud ran: {} (expect true)",
                        ClientCommandHandler.runCommand("hidehud"));
            }
            case 676 -> shot(mc, "hidehud");
            case 677 -> {
                TaczSpray.LOG.info("[selftest] /hidehud again ran: {} (expect true)",
                        ClientCommandHandler.runCommand("hidehud"));
            }
            case 681 -> shot(mc, "hidehud-off");
            case 685 -> onServer(mc, p -> {
                // While rigged, a plain can is expected to give the named finish.
                Commands commands = p.f_8924_.m_129892_();
                commands.m_230957_(p.m_20203_(), "taczspray_dev rig gold");
                sprayOnce(p);
                // sprayOnce put a fresh gun in the off hand, so any finish read here comes from
                // this spray alone; null is logged when nothing landed.
                Finish got = Finish.of(p.m_21206_());
                TaczSpray.LOG.info("[selftest] rigged to gold, a plain can gave {} (expect gold)",
                        got == null ? null : got.look());
                commands.m_230957_(p.m_20203_(), "taczspray_dev rig off");
            });
            // Shots 20 and 195 ticks after the rigged spray catch its reveal while scrolling and
            // after it lands.
            case 705 -> shot(mc, "rigged-scrolling");
            case 880 -> shot(mc, "rigged-landed");
            case 885 -> {
                // With the rig off, rolls are left to chance again.
                mc.m_91152_(null);
                onServer(mc, p -> {
                    sprayOnce(p);
                    Finish got = Finish.of(p.m_21206_());
                    TaczSpray.LOG.info("[selftest] rig off, a plain can gave {} (gold now and then by chance)",
                            got == null ? null : got.look());
                });
            }
            // Closes the reveal opened by the unrigged spray at tick 885.
            case 890 -> mc.m_91152_(null);
            case 895 -> {
                TaczSpray.LOG.info("[selftest] done");
                mc.m_91395_();
            }
        }
    }

    /** Opens a case with a finished gun in the off hand and checks that the
     *  ten are armed on the gun while its finish stays unchanged. */
    private static void tenPull(ServerPlayer p) {
        // The mode is saved here and restored at the end; survival makes the case, can and remover
        // act as they would in play.
        GameType mode = p.f_8941_.m_9290_();
        p.m_143403_(GameType.SURVIVAL);
        ItemStack gun = gun("tacz:ak47");
        // orElseThrow means a table with no finish for this gun aborts the step on the server
        // thread before anything is armed.
        Finish before = FinishTables.current()
                .roll("tacz:ak47", p.m_217043_()::m_188500_).orElseThrow();
        before.writeTo(gun);
        p.m_21008_(InteractionHand.OFF_HAND, gun);
        ItemStack cases = new ItemStack(ModItems.SPRAY_CASE.get());
        // The case goes into slot 0 and that slot is selected, so it is the main-hand item when
        // its action runs.
        p.m_150109_().m_6836_(0, cases);
        p.m_150109_().f_35977_ = 0;
        cases.m_41720_().m_5922_(cases, p.m_9236_(), p);
        // The off-hand stack is read after the case's action; the ten found on it is stored in the
        // field for the check at tick 652.
        ItemStack held = p.m_21206_();
        tenPull = TenPull.of(held);
        TaczSpray.LOG.info("[selftest] ten-pull: cases left {}, ten on the gun {}, its finish unchanged {} (expect 0, true, true)",
                cases.m_41613_(), tenPull != null, before.equals(Finish.of(held)));

        // While the ten wait, a can and a remover are expected to stay unused.
        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        // A can replaces the spent case in slot 0, so it is the main-hand item for its action;
        // each stack count of 1 shows the item stayed unused.
        p.m_150109_().m_6836_(0, can);
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        ItemStack remover = new ItemStack(ModItems.PAINT_REMOVER.get());
        p.m_150109_().m_6836_(1, remover);
        remover.m_41720_().m_5922_(remover, p.m_9236_(), p);
        TaczSpray.LOG.info("[selftest] while the ten wait: a can kept {}, a remover kept {}, finish still there {} (expect true, true, true)",
                can.m_41613_() == 1, remover.m_41613_() == 1,
                before.equals(Finish.of(held)));
        // Only the remover in slot 1 is cleared; the unused can stays in slot 0.
        p.m_150109_().m_6836_(1, ItemStack.f_41583_);
        p.m_143403_(mode);
    }

    /**
     * Unlike the other spray helpers, this one leaves the game mode as it is. It replaces any
     * off-hand gun with a fresh one, so each call shows a single roll.
     */
    private static void sprayOnce(ServerPlayer p) {
        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        p.m_150109_().m_6836_(0, can);
        p.m_150109_().f_35977_ = 0;
        p.m_21008_(InteractionHand.OFF_HAND, gun("tacz:ak47"));
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
    }

    /**
     * Works on the two cans and the gun left by setUp, so after each action the count is read from
     * the same can stack.
     */
    private static void spray(ServerPlayer p) {
        ItemStack can = p.m_21205_();
        ItemStack gun = p.m_21206_();
        GameType mode = p.f_8941_.m_9290_();
        p.m_143403_(GameType.SURVIVAL);

        // A gun with no finishes at all: the can comes back empty-handed
        // (cans 2 -> 2) and nothing lands on the gun.
        p.m_21008_(InteractionHand.OFF_HAND, gun(NO_FINISHES));
        // Worked case: the refused spray should keep 2 cans, the real spray leaves 1, and the
        // creative spray should leave it at 1, giving the expected 2, 1, 1.
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        int refused = can.m_41613_();

        p.m_21008_(InteractionHand.OFF_HAND, gun);
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        int sprayed = can.m_41613_();

        p.m_143403_(GameType.CREATIVE);
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        int creative = can.m_41613_();
        p.m_143403_(mode);

        TaczSpray.LOG.info("[selftest] sprayed: {}", Finish.of(p.m_21206_()));
        TaczSpray.LOG.info("[selftest] cans 2 -> {} on a gun with no finishes, {} after a spray, {} after one in creative (expect 2, 1, 1)",
                refused, sprayed, creative);
    }

    /**
     * Survival for all sprays here; each goes through sprayWith with a fresh labelled can and a
     * fresh gun.
     */
    private static void labels(ServerPlayer p) {
        GameType mode = p.f_8941_.m_9290_();
        p.m_143403_(GameType.SURVIVAL);
        TaczSpray.LOG.info("[selftest] series loaded: {}", FinishTables.series().keySet());
        TaczSpray.LOG.info("[selftest] series can: {}",
                sprayWith(p, CanLabel.ofSeries(SERIES), "tacz:ak47"));
        TaczSpray.LOG.info("[selftest] missing series: {}",
                sprayWith(p, CanLabel.ofSeries("no_such_series"), "tacz:ak47"));
        TaczSpray.LOG.info("[selftest] finish the gun lacks: {}",
                sprayWith(p, CanLabel.ofLook("gold"), "tacz:m4a1"));

        // A can whose label data is not a valid label.
        ItemStack damaged = new ItemStack(ModItems.SPRAY_CAN.get());
        // Writes a plain string under the label tag, in place of a real label, to see how a can
        // with bad label data is handled.
        damaged.m_41784_().m_128359_(CanLabel.TAG, "not a label");
        TaczSpray.LOG.info("[selftest] damaged label: {}",
                sprayWith(p, damaged, "tacz:ak47"));

        // A can labelled with a single finish.
        TaczSpray.LOG.info("[selftest] one-finish can: {}",
                sprayWith(p, CanLabel.ofLook("gold"), "tacz:ak47"));
        // The mode is restored before the give command, which does not depend on it.
        p.m_143403_(mode);

        // The give command is expected to hand out labelled cans.
        p.m_150109_().m_6211_();
        // Gives 20 series cans to the player by name; the inventory was emptied just before, so
        // only given cans are counted.
        p.f_8924_.m_129892_().m_230957_(p.m_20203_().m_81325_(4),
                "taczspray give " + p.m_36316_().getName() + " series " + SERIES + " 20");
        int given = 0;
        // Sums stack sizes over every slot, so 20 is reached whether the cans arrive as one stack
        // or several.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_150930_(ModItems.SPRAY_CAN.get())
                    && CanLabel.of(s).map(l -> SERIES.equals(l.series())).orElse(false)) {
                given += s.m_41613_();
            }
        }
        TaczSpray.LOG.info("[selftest] /taczspray give ... 20: {} labelled cans in the inventory (expect 20)", given);
    }

    private static void owner(ServerPlayer p) {
        // Server-side recipes; tick 470 logs the client's view of the same two ids.
        RecipeManager recipes = p.f_8924_.m_129894_();
        TaczSpray.LOG.info("[selftest] recipes: spray can {}, paint remover {} (expect false, true)",
                recipes.m_44043_(TaczSpray.id("spray_can")).isPresent(),
                recipes.m_44043_(TaczSpray.id("paint_remover")).isPresent());

        // Plain cans are expected never to roll the kept custom finish and to stay lightly worn.
        TaczSpray.LOG.info("[selftest] custom finishes loaded: {}", FinishTables.custom().keySet());
        FinishTables.Plain plain = FinishTables.plain();
        int kept = 0;
        double worst = 0;
        // Each pass rolls from the plain pool. kept goes up by 1 whenever the look equals KEPT,
        // and worst keeps the highest wear: wears 0.02, 0.11 and 0.07 leave worst at 0.11.
        for (int i = 0; i < 500; i++) {
            Finish f = FinishTables.current()
                    .roll("tacz:ak47", plain.pool(), p.m_217043_()::m_188500_).orElseThrow();
            kept += f.look().equals(KEPT) ? 1 : 0;
            worst = Math.max(worst, f.wear());
        }
        TaczSpray.LOG.info("[selftest] 500 plain cans: {} gave {} (expect 0); most worn {} (expect under 0.15)",
                kept, KEPT, worst);

        // A can labelled with a custom finish.
        GameType mode = p.f_8941_.m_9290_();
        p.m_143403_(GameType.SURVIVAL);
        TaczSpray.LOG.info("[selftest] custom finish can: {}",
                sprayWith(p, CanLabel.ofLook(CUSTOM), "tacz:ak47"));
        p.m_143403_(mode);

        // Leave the painted gun in the main hand.
        ItemStack gun = p.m_21206_().m_41777_();
        p.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        p.m_150109_().m_6836_(0, gun);
        p.m_150109_().f_35977_ = 0;
    }

    /**
     * Writes the label into a fresh can, then hands it to the stack-based overload.
     */
    private static String sprayWith(ServerPlayer p, CanLabel label, String gunId) {
        ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
        label.writeTo(can);
        return sprayWith(p, can, gunId);
    }

    private static String sprayWith(ServerPlayer p, ItemStack can, String gunId) {
        // The can becomes the main-hand item and a fresh gun the off-hand item. Callers set
        // survival first, so a successful spray uses the can up.
        p.m_21008_(InteractionHand.MAIN_HAND, can);
        p.m_21008_(InteractionHand.OFF_HAND, gun(gunId));
        can.m_41720_().m_5922_(can, p.m_9236_(), p);
        Finish f = Finish.of(p.m_21206_());
        // Builds a result such as "gold (id), can used up", or "nothing, can kept" when no finish
        // landed and the can survived.
        return (f == null ? "nothing" : f.look() + " (" + f.id() + ")")
                + ", can " + (can.m_41619_() ? "used up" : "kept");
    }

    private static void setUp(ServerPlayer p) {
        // Clear dropped items left around the player.
        p.m_284548_().m_45976_(ItemEntity.class, p.m_20191_().m_82400_(32))
                .forEach(Entity::m_146870_);
        // Effect lasts 1200 ticks at amplifier 0.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 1200, 0, false, false));
        p.m_21153_(p.m_21233_());
        p.m_36324_().m_38705_(20);

        // The gun id can be overridden with the property taczspray.selftest.gun and defaults to
        // tacz:ak47.
        String gunId = System.getProperty("taczspray.selftest.gun", "tacz:ak47");
        p.m_150109_().m_6836_(0, new ItemStack(ModItems.SPRAY_CAN.get(), 2));
        p.m_150109_().f_35977_ = 0;
        p.m_21008_(InteractionHand.OFF_HAND, gun(gunId));

        // Two finished guns on the ground ahead of the player, one to each side.
        Vec3 look = p.m_20154_().m_82542_(1, 0, 1).m_82541_();
        for (int i = 0; i < 2; i++) {
            ItemStack lying = gun(gunId);
            // If no finish rolls for the gun, ifPresent skips writing and that gun lies unpainted.
            FinishTables.current().roll(gunId, p.m_217043_()::m_188500_)
                    .ifPresent(f -> f.writeTo(lying));
            // The sideways part swaps the horizontal components and negates one, which puts it at
            // right angles to the view. Looking along x with look (1,0,0), the guns land 1.2 ahead
            // at z offsets -0.5 and +0.5.
            double side = i == 0 ? 0.5 : -0.5;
            drop(p, lying, look.m_82490_(1.2)
                    .m_82520_(look.f_82481_ * side, 0, -look.f_82479_ * side));
        }

        TaczSpray.LOG.info("[selftest] set up with {} finishes loaded", FinishTables.current().size());
    }

    private static void onServer(Minecraft mc, Consumer<ServerPlayer> work) {
        // No integrated server means this is not a singleplayer world; the error is logged and the
        // work is dropped.
        IntegratedServer server = mc.m_91092_();
        if (server == null) {
            TaczSpray.LOG.error("[selftest] needs a singleplayer world");
            return;
        }
        // The UUID is taken on the client thread because the server has its own player object,
        // found by this id.
        UUID uuid = mc.f_91074_.m_20148_();
        // Queued on the server thread and not awaited, so its effects show only in later ticks,
        // which is why the schedule leaves gaps.
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            // If the player is gone by the time the task runs, the work is skipped without
            // logging.
            if (player != null) work.accept(player);
        });
    }

    /** Opens a bare screen that draws the stack's tooltip. */
    private static void showTooltip(Minecraft mc, ItemStack stack) {
        // An anonymous screen with an empty title; its render draws the stack's tooltip at x 4, y
        // 20 on every frame.
        mc.m_91152_(new Screen(Component.m_237119_()) {
            @Override
            public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                m_280273_(g);
                g.m_280153_(f_96547_, stack, 4, 20);
            }
        });
    }

    private static void shot(Minecraft mc, String name) {
        // Saves under the game directory with a fixed prefix, such as
        // taczspray-selftest-reveal.png for "reveal"; the result callback does nothing.
        Screenshot.m_92295_(mc.f_91069_, "taczspray-selftest-" + name + ".png", mc.m_91385_(), c -> {});
    }

    private static ItemStack gun(String gunId) {
        return DevGuns.make(gunId);
    }

    private static void drop(ServerPlayer p, ItemStack stack, Vec3 offset) {
        // Spawns the stack 0.2 above the player's y at the given horizontal offset, with zero
        // starting velocity.
        ItemEntity item = new ItemEntity(p.m_9236_(),
                p.m_20185_() + offset.f_82479_, p.m_20186_() + 0.2, p.m_20189_() + offset.f_82481_,
                stack, 0, 0, 0);
        item.m_32062_();
        item.m_149678_();
        p.m_9236_().m_7967_(item);
    }
}
