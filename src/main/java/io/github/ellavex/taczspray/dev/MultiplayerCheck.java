package io.github.ellavex.taczspray.dev;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server side of the multiplayer check.
 * <p>
 * Once two players are online, the first one sprays a gun, holds it up for
 * the second one, strips it with the paint remover and opens a spray case
 * for a ten-pull.  Each step is logged; {@link MultiplayerWatch} logs what
 * the clients see.  When done, the server broadcasts {@link #DONE} and stops.
 */
public final class MultiplayerCheck {

  public static final String PROPERTY = "taczspray.mpcheck";
  /** Broadcast to the players when the check ends. */
  public static final String DONE = "[taczspray] multiplayer check done";

  /** Settle time after the second player joins, before the set-up. */
  private static final int SETTLE = 200;
  static final String LOOK = "custom_example_copper";

  /**
   * Stays negative until two players are online; -1 makes the first counted tick 0, and every step
   * below is timed from it.
   */
  private int ticks = -1;
  /**
   * Static, so the roll from the case step is still there for the check 100 ticks later.
   */
  private static TenPull tenPull;

  private MultiplayerCheck() {
  }

  public static boolean enabled() {
    return Boolean.getBoolean(PROPERTY);
  }

  public static void start() {
    MultiplayerCheck check = new MultiplayerCheck();
    MinecraftForge.EVENT_BUS.addListener(
        (TickEvent.ServerTickEvent event) -> check.tick(event));
  }

  private void tick(TickEvent.ServerTickEvent event) {
    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
    // Counts once per server tick, on the END phase only.
    if (event.phase != TickEvent.Phase.END || server == null) {
      return;
    }
    List<ServerPlayer> players = server.m_6846_().m_11314_();
    // Before the start a missing second player just waits; once counting, a drop below two ends
    // the check.
    if (ticks < 0 && players.size() < 2) {
      return;
    }
    ticks++;
    if (players.size() < 2) {
      TaczSpray.LOG.error("[mp] a player left during the check");
      finish(server);
      return;
    }
    // Roles follow the order of the server's player list: the first player sprays and the second
    // watches.
    ServerPlayer sprayer = players.get(0);
    ServerPlayer watcher = players.get(1);

    // Timeline: 100 examples and reload, 200 set-up, 220 spray, 400 show the gun, 600 remover, 640
    // case, 740 verify, 760 done.
    switch (ticks) {
      case 100:
        addExample(server);
        break;
      case SETTLE:
        setUp(sprayer, watcher);
        break;
      case SETTLE + 20: {
        ItemStack can = sprayer.m_21205_();
        // Triggers the can held in the main hand; the gun it acts on sits in the off hand, which
        // the log then reads.
        can.m_41720_().m_5922_(can, sprayer.m_9236_(), sprayer);
        TaczSpray.LOG.info("[mp] server: {} sprayed: {}", name(sprayer),
            Finish.of(sprayer.m_21206_()));
        break;
      }
      case SETTLE + 200: {
        // Move the painted gun into the main hand, in the watcher's view.
        ItemStack gun = sprayer.m_21206_().m_41777_();
        sprayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        sprayer.m_21008_(InteractionHand.MAIN_HAND, gun);
        face(sprayer, watcher);
        TaczSpray.LOG.info("[mp] server: {} holds {}", name(sprayer),
            Finish.of(sprayer.m_21205_()));
        break;
      }
      case SETTLE + 400: {
        // Spend the remover on the gun, then hold the bare gun up again.
        ItemStack gun = sprayer.m_21205_().m_41777_();
        sprayer.m_21008_(InteractionHand.OFF_HAND, gun);
        ItemStack remover = new ItemStack(ModItems.PAINT_REMOVER.get());
        sprayer.m_21008_(InteractionHand.MAIN_HAND, remover);
        remover.m_41720_().m_5922_(remover, sprayer.m_9236_(), sprayer);
        // The remover worked on the off-hand gun, so the result is read from there.
        ItemStack bare = sprayer.m_21206_().m_41777_();
        sprayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        sprayer.m_21008_(InteractionHand.MAIN_HAND, bare);
        face(sprayer, watcher);
        TaczSpray.LOG.info("[mp] server: after the remover {} holds {}",
            name(sprayer), Finish.of(bare));
        break;
      }
      case SETTLE + 440: {
        ItemStack gun = sprayer.m_21205_().m_41777_();
        sprayer.m_21008_(InteractionHand.OFF_HAND, gun);
        ItemStack cases = new ItemStack(ModItems.SPRAY_CASE.get());
        sprayer.m_21008_(InteractionHand.MAIN_HAND, cases);
        cases.m_41720_().m_5922_(cases, sprayer.m_9236_(), sprayer);
        // Null means no ten-pull is pending on the gun.
        tenPull = TenPull.of(sprayer.m_21206_());
        TaczSpray.LOG.info("[mp] server: {} ten-pull rolled {}",
            name(sprayer), tenPull != null);
        break;
      }
      case SETTLE + 540:
        // Index 1 is the second finish, the one the client keeps with pick(1); keeping it should
        // also clear the pending pull.
        TaczSpray.LOG.info("[mp] server: {} kept the second of the ten"
                + " {}; the ten gone {} (expect true, true)",
            name(sprayer),
            tenPull != null && tenPull.finishes().get(1)
                .equals(Finish.of(sprayer.m_21206_())),
            TenPull.of(sprayer.m_21206_()) == null);
        break;
      case SETTLE + 560:
        finish(server);
        break;
    }
  }

  /**
   * Clears both inventories, protects both players, sets the time of day and
   * arms the sprayer with a labelled spray can and a gun in the off hand.
   */
  private static void setUp(ServerPlayer sprayer, ServerPlayer watcher) {
    for (ServerPlayer p : List.of(sprayer, watcher)) {
      p.m_150109_().m_6211_();
      // 6000 ticks outlasts the whole check, which runs to tick 760.
      p.m_7292_(new MobEffectInstance(MobEffects.f_19611_,
          6000, 0, false, false));
    }
    sprayer.m_284548_().m_8615_(6000L);
    ItemStack can = new ItemStack(ModItems.SPRAY_CAN.get());
    CanLabel.ofLook(LOOK).writeTo(can);
    sprayer.m_21008_(InteractionHand.MAIN_HAND, can);
    sprayer.m_21008_(InteractionHand.OFF_HAND,
        DevGuns.make("tacz:ak47"));
    double x = sprayer.m_20185_();
    double y = sprayer.m_20186_();
    double z = sprayer.m_20189_();
    // The watcher stands 2.5 blocks away, facing the sprayer.
    sprayer.f_8906_.m_9774_(x, y, z, 0.0F, 0.0F);
    watcher.f_8906_.m_9774_(x, y, z + 2.5, 180.0F, 10.0F);
    TaczSpray.LOG.info("[mp] server: set up {} (sprays) and {} (watches)",
        name(sprayer), name(watcher));
  }

  /**
   * Copies the {@code example_copper} finish and the metal series out of
   * the {@code examples} folder into the finish folder, then reloads.
   */
  private static void addExample(MinecraftServer server) {
    Path examples =
        FinishTables.folder().resolve("examples");
    Path from = examples.resolve("finishes/example_copper");
    // REPLACE_EXISTING lets repeated runs overwrite earlier copies.
    Path to = FinishTables.folder().resolve("finishes/example_copper");
    try {
      Files.createDirectories(to);
      for (String f : List.of("finish.json", "pattern.png")) {
        Files.copy(from.resolve(f), to.resolve(f),
            StandardCopyOption.REPLACE_EXISTING);
      }
      Files.createDirectories(FinishTables.folder().resolve("series"));
      Files.copy(examples.resolve("series/metal.json"),
          FinishTables.folder().resolve("series/metal.json"),
          StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      // A failed copy is only logged; the reload still runs.
      TaczSpray.LOG.error(
          "[mp] server: could not copy the example: {}", e.toString());
    }
    // Logs whether the source folder exists at all, that is, whether it was written on the first
    // start.
    TaczSpray.LOG.info("[mp] server: examples written on the first start: {}",
        Files.isDirectory(from));
    // The reload command makes the copied finish and series take effect.
    server.m_129892_().m_230957_(server.m_129893_(),
        "reload");
  }

  /** Turns the holder sideways and points the watcher at it. */
  private static void face(ServerPlayer holder, ServerPlayer watcher) {
    // Yaw 90 turns the holder sideways so the watcher sees the gun side on.
    holder.f_8906_.m_9774_(holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
        90.0F, 0.0F);
    watcher.f_8906_.m_9774_(watcher.m_20185_(), watcher.m_20186_(),
        watcher.m_20189_(), 180.0F, 10.0F);
  }

  private void finish(MinecraftServer server) {
    server.m_6846_().m_240416_(
        Component.m_237113_(DONE), false);
    TaczSpray.LOG.info("[mp] server: done");
    // Keeps the counter far below zero so no step fires again; halving leaves room for ticks++
    // without wrapping.
    ticks = Integer.MIN_VALUE / 2;
    server.m_7570_(false);
  }

  private static String name(ServerPlayer p) {
    return p.m_36316_().getName();
  }
}
