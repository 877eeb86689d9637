package io.github.ellavex.taczspray.dev;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.ClientCatalog;
import io.github.ellavex.taczspray.client.PickScreen;
import io.github.ellavex.taczspray.client.RevealScreen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The client side of {@link MultiplayerCheck}.
 * <p>
 * Logs what every player holds whenever it changes, with the finish and its
 * look name, and takes screenshots of other players' held items and of the
 * reveal screen.  On the ten-pull screen it keeps the second finish.  The
 * client quits once the server says it is done, or after {@link #GIVE_UP}
 * ticks.
 */
public final class MultiplayerWatch {

  public static final String PROPERTY = "taczspray.mpwatch";

  /** Render settle time before a screenshot. */
  private static final int SHOT_DELAY = 40;
  /** Delay before the screenshot of the reveal screen. */
  private static final int REVEAL_SHOT_DELAY = 140;
  private static final int GIVE_UP = 6000;

  private final Map<String, String> held = new HashMap<>();
  /**
   * Counts every END tick from client start, even with no world, so GIVE_UP also covers a failed
   * join.
   */
  private int ticks;
  private int pickAt = -1;
  private int shots;
  private int shootAt = -1;
  private String shotName;
  private boolean revealSeen;
  private int closeRevealAt = -1;
  private int quitAt = -1;

  private MultiplayerWatch() {
  }

  public static boolean enabled() {
    return Boolean.getBoolean(PROPERTY);
  }

  public static void start() {
    MultiplayerWatch watch = new MultiplayerWatch();
    MinecraftForge.EVENT_BUS.addListener(watch::tick);
    MinecraftForge.EVENT_BUS.addListener(watch::chat);
  }

  private void chat(ClientChatReceivedEvent event) {
    // Only the first DONE counts; later ones do not push the quit back.
    if (quitAt < 0 && event.getMessage().getString().contains(
        MultiplayerCheck.DONE)) {
      TaczSpray.LOG.info(
          "[mp] client: the server says done; series metal is called"
              + " \"{}\", {} \"{}\"",
          ClientCatalog.seriesName("metal"), MultiplayerCheck.LOOK,
          ClientCatalog.lookName(MultiplayerCheck.LOOK).getString());
      // Quits 20 ticks after the message.
      quitAt = ticks + 20;
    }
  }

  private void tick(TickEvent.ClientTickEvent event) {
    Minecraft mc = Minecraft.m_91087_();
    if (event.phase != TickEvent.Phase.END) {
      return;
    }
    ticks++;
    // Checked before the world test, so the client quits even when it is not in a world.
    if (ticks == quitAt || ticks == GIVE_UP) {
      TaczSpray.LOG.info("[mp] client: quitting{}",
          ticks == GIVE_UP ? " (gave up waiting)" : "");
      mc.m_91395_();
      return;
    }
    if (mc.f_91074_ == null || mc.f_91073_ == null) {
      return;
    }
    String me = mc.f_91074_.m_36316_().getName();

    // Screenshot the reveal once it opens, then close it shortly after.
    if (!revealSeen && mc.f_91080_ instanceof RevealScreen) {
      revealSeen = true;
      TaczSpray.LOG.info("[mp] client {}: reveal opened", me);
      schedule(REVEAL_SHOT_DELAY, me + "-reveal");
      // Closes 5 ticks after the screenshot fires.
      closeRevealAt = ticks + REVEAL_SHOT_DELAY + 5;
    }
    if (ticks == closeRevealAt && mc.f_91080_ instanceof RevealScreen) {
      mc.m_91152_(null);
    }

    // Keep the second finish of the ten-pull, 30 ticks after its screen opens.
    if (pickAt < 0 && mc.f_91080_ instanceof PickScreen) {
      pickAt = ticks + 30;
      TaczSpray.LOG.info("[mp] client {}: ten-pull screen opened", me);
    }
    if (ticks == pickAt && mc.f_91080_ instanceof PickScreen pick) {
      // The space key goes first, then index 1, the second finish, is picked and kept.
      pick.m_7933_(GLFW.GLFW_KEY_SPACE, 0, 0);
      pick.pick(1);
      pick.keep();
      TaczSpray.LOG.info("[mp] client {}: kept the second", me);
    }

    // Log held items as they change; screenshot what other players hold.
    for (Player p : mc.f_91073_.m_6907_()) {
      String name = p.m_36316_().getName();
      Finish finish = Finish.of(p.m_21205_());
      boolean painted = finish != null;
      String now = p.m_21205_().m_41619_()
          ? "nothing"
          : p.m_21205_().m_41720_().toString() + " "
              + (finish == null ? "unpainted"
                  : finish + " named \""
                      + ClientCatalog.lookName(finish.look()).getString()
                      + "\"");
      // put returns the previous value, null the first time a player is seen, so the first
      // sighting always logs.
      if (!now.equals(held.put(name, now))) {
        TaczSpray.LOG.info("[mp] client {}: {} holds {}", me, name, now);
        if (!name.equals(me) && !p.m_21205_().m_41619_()) {
          // There is only one pending shot; a change within SHOT_DELAY replaces the earlier one.
          schedule(SHOT_DELAY, me + "-sees-" + name
              + "-" + (painted ? "painted" : "unpainted"));
        }
      }
    }

    if (ticks == shootAt && shotName != null) {
      shots++;
      // The counter makes each file name unique; the result callback is ignored.
      Screenshot.m_92295_(mc.f_91069_,
          String.format("taczspray-mp-%d-%s.png", shots, shotName),
          mc.m_91385_(), c -> {
          });
      shotName = null;
    }
  }

  /**
   * Overwrites any shot still pending.
   */
  private void schedule(int delay, String name) {
    shootAt = ticks + delay;
    shotName = name;
  }
}
