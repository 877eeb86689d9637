/*
 * Adds two dev aids to the Forge bus once start has run. On each server-side login, the player
 * receives 16 spray cans, 16 paint removers and one stack per id in GUNS. A command restricted by
 * the source check at level 2 sets or clears a single shared look. rigged(...) reads that look:
 * when the system property is on and a look is set, the roll is narrowed to a pool of just that
 * look. The command writes the field and rigged reads it.
 */
package io.github.ellavex.taczspray.dev;

import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTable;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.item.ModItems;

import java.util.Optional;
import java.util.function.DoubleSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Dev-only conveniences: spray cans, paint removers and a few guns for everyone who joins, and,
 * behind {@value #PROPERTY}, a rig that makes every spray land on a chosen look instead of rolling.
 */
public final class DevKit {

    /**
     * Read through Boolean.getBoolean, so only the value "true", in any letter case, turns the rig
     * on; a missing or other value leaves it off.
     */
    public static final String PROPERTY = "taczspray.devkit";

    private static final String[] GUNS = {
        "tacz:ak47",
        "tacz:m4a1",
        "tacz:ai_awp",
        "tacz:deagle",
        "tacz:glock_17",
    };

    /**
     * Null means nothing is rigged. It is volatile, so a look set by the command is seen by any
     * thread that calls rigged afterwards.
     */
    private static volatile String rigged;

    private DevKit() {}

    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    public static void start() {
        MinecraftForge.EVENT_BUS.addListener(DevKit::joined);
        MinecraftForge.EVENT_BUS.addListener(DevKit::commands);
    }

    /**
     * The finish a spray rolls under the rig, or nothing when the kit is off, nothing is rigged,
     * or the table does not paint the gun with the rigged look.
     */
    public static Optional<Finish> rigged(final String gun, final FinishTable table, final DoubleSupplier random) {
        // The property is checked on every call, so a look rigged earlier is ignored whenever the
        // property is not "true"; the stored look itself stays until "rig off".
        final String look = enabled() ? rigged : null;
        if (look == null) {
            return Optional.empty();
        }
        // Example: with "x" rigged and a table that does not paint this gun with "x", paints is
        // false and the result is empty rather than a roll from a pool the gun cannot use.
        final FinishTable.Pool pool = FinishTable.Pool.of(look);
        return table.paints(gun, pool) ? table.roll(gun, pool, random) : Optional.empty();
    }

    private static void commands(final RegisterCommandsEvent event) {
        // The tree has two branches under "rig": "off" clears the look, and a single-word pattern
        // sets it. Both reply to the source, and the second argument to the reply is false.
        event.getDispatcher().register(Commands.m_82127_("taczspray_dev")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("rig")
                        .then(Commands.m_82127_("off").executes(c -> {
                            rigged = null;
                            c.getSource().m_288197_(() -> Component.m_237113_("[devkit] sprays roll as usual"), false);
                            return 1;
                        }))
                        .then(Commands.m_82129_("pattern", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(FinishTables.current().looks(), b))
                                .executes(c -> {
                                    // The look is checked against the current table only here;
                                    // whether a given gun can take it is checked later, per spray,
                                    // in rigged.
                                    final String look = StringArgumentType.getString(c, "pattern");
                                    if (!FinishTables.current().looks().contains(look)) {
                                        c.getSource().m_81352_(Component.m_237113_("[devkit] no pattern " + look));
                                        // Returning 0 leaves any previously rigged look in place.
                                        return 0;
                                    }
                                    rigged = look;
                                    c.getSource().m_288197_(
                                            () -> Component.m_237113_("[devkit] every single spray now lands on " + look),
                                            false);
                                    return 1;
                                }))));
    }

    private static void joined(final PlayerEvent.PlayerLoggedInEvent event) {
        // Logins that are not for a ServerPlayer get nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        player.m_150109_().m_36054_(new ItemStack(ModItems.SPRAY_CAN.get(), 16));
        player.m_150109_().m_36054_(new ItemStack(ModItems.PAINT_REMOVER.get(), 16));
        // Each gun goes through DevGuns.make, so each one has its first fire mode set, and the
        // guns are given in GUNS order.
        for (final String id : GUNS) {
            player.m_150109_().m_36054_(DevGuns.make(id));
        }
        TaczSpray.LOG.info("[devkit] gave {} the spray cans, the removers and {} guns",
                player.m_7755_().getString(), GUNS.length);
    }
}
