/*
 * Each run of the client command `hidehud` flips a static flag, and while the flag is set every
 * pre-render GUI overlay event is cancelled, so no overlay is drawn. start must run once to hook
 * both listeners onto the Forge bus.
 */
package io.github.ellavex.taczspray.dev;

import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/** Client-side `/hidehud` toggle that cancels every GUI overlay while it is on. */
public final class CleanHud {

    /**
     * Starts false, so the HUD shows until the first command run; the command callback writes it
     * and the overlay listener reads it.
     */
    private static boolean hidden;

    private CleanHud() {}

    public static void start() {
        MinecraftForge.EVENT_BUS.addListener(CleanHud::commands);
        MinecraftForge.EVENT_BUS.addListener(CleanHud::overlay);
    }

    private static void commands(final RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("hidehud").executes(c -> {
            hidden = !hidden;
            return 1;
        }));
    }

    private static void overlay(final RenderGuiOverlayEvent.Pre event) {
        if (hidden) {
            event.setCanceled(true);
        }
    }
}
