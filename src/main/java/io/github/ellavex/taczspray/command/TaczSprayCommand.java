/*
 * Registers the /taczspray command tree when Forge fires its command registration event. choose
 * calls TenPullChoices.reopen for the calling player. give needs permission level 2 and is read
 * as: players, then optionally case, then optionally series or look with a name, then optionally a
 * count. Every path ends in give, which checks the label and splits the count into stacks. It then
 * puts the stacks into each inventory, drops whatever does not fit, and reports the result back to
 * the source.
 */
package io.github.ellavex.taczspray.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.item.CanLabel;
import io.github.ellavex.taczspray.item.ModItems;
import io.github.ellavex.taczspray.item.PaintingItem;
import io.github.ellavex.taczspray.item.TenPullChoices;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The /taczspray command: {@code choose} reopens the ten-pull choices, {@code give}
 * (operators only) hands out cans or cases.
 */
@Mod.EventBusSubscriber(modid = "taczspray")
public final class TaczSprayCommand {

    /** Upper bound of the count argument; cans are handed out in stacks of sixteen. */
    static final int MAX_COUNT = PaintingItem.STACK * 64;

    /**
     * Raised with the unknown id when the series name is not in FinishTables.series().
     */
    private static final DynamicCommandExceptionType NO_SERIES = new DynamicCommandExceptionType(
            id -> Component.m_237110_("taczspray.command.no_series", id));

    private static final DynamicCommandExceptionType NO_LOOK = new DynamicCommandExceptionType(
            look -> Component.m_237110_("taczspray.command.no_look", look));

    private TaczSprayCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * The case branch is a child of the players argument, so the same series, look and count
     * options from what apply to both cans and cases.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("taczspray")
                // Open to every player.
                .then(Commands.m_82127_("choose")
                        .executes(c -> TenPullChoices.reopen(c.getSource().m_81375_())))
                .then(Commands.m_82127_("give")
                        .requires(source -> source.m_6761_(2))
                        .then(what(Commands.m_82129_("players", EntityArgument.m_91470_()), ModItems.SPRAY_CAN)
                                .then(what(Commands.m_82127_("case"), ModItems.SPRAY_CASE)))));
    }

    /**
     * The generic self-type lets the same builder code extend both literal and argument nodes and
     * keep chaining on the original node type.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T what(T node, Supplier<Item> item) {
        // No qualifier gives plain cans; "series" and "look" give labelled ones.
        return withCount(node, item, c -> CanLabel.PLAIN)
                .then(Commands.m_82127_("series")
                        .then(withCount(Commands.m_82129_("series", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(FinishTables.series().keySet(), b)),
                                item, TaczSprayCommand::series)))
                .then(Commands.m_82127_("look")
                        .then(withCount(Commands.m_82129_("look", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(FinishTables.current().looks(), b)),
                                item, TaczSprayCommand::look)));
    }

    /**
     * The label is computed inside each executor, so an unknown series or look makes the command
     * fail before any item is created.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T withCount(
            T node, Supplier<Item> item, Label label) {
        return node.executes(c -> give(c, item.get(), label.of(c), 1))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, MAX_COUNT))
                        .executes(c -> give(c, item.get(), label.of(c), IntegerArgumentType.getInteger(c, "count"))));
    }

    /**
     * Needed because the label functions throw the checked CommandSyntaxException, which a plain
     * Function cannot declare.
     */
    private interface Label {
        CanLabel of(CommandContext<CommandSourceStack> c) throws CommandSyntaxException;
    }

    /**
     * The id must name a series in the current table.
     */
    private static CanLabel series(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "series");
        if (!FinishTables.series().containsKey(id)) {
            throw NO_SERIES.create(id);
        }
        return CanLabel.ofSeries(id);
    }

    private static CanLabel look(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String look = StringArgumentType.getString(c, "look");
        if (!FinishTables.current().looks().contains(look)) {
            throw NO_LOOK.create(look);
        }
        return CanLabel.ofLook(look);
    }

    private static int give(CommandContext<CommandSourceStack> c, Item item, CanLabel label, int count)
            throws CommandSyntaxException {
        // Fails with a syntax error if the selector resolves to no players.
        Collection<ServerPlayer> players = EntityArgument.m_91477_(c, "players");
        for (ServerPlayer player : players) {
            // Each target gets the full count; the count is not divided among them.
            int left = count;
            while (left > 0) {
                // With stacks of 16, a count of 40 gives stacks of 16, 16 and 8.
                ItemStack stack = new ItemStack(item, Math.min(left, PaintingItem.STACK));
                label.writeTo(stack);
                // Subtracted before insertion, because a successful insert can shrink the stack to
                // zero.
                left -= stack.m_41613_();
                // Continues only when the inventory reports success and nothing is left in the
                // stack; any remainder falls through to the drop.
                if (player.m_150109_().m_36054_(stack) && stack.m_41619_()) continue;
                // What did not fit drops for this player to pick up at once.
                ItemEntity dropped = player.m_36176_(stack, false);
                if (dropped != null) {
                    dropped.m_32061_();
                    dropped.m_266426_(player.m_20148_());
                }
            }
        }
        String key = item == ModItems.SPRAY_CASE.get() ? "taczspray.command.gave_cases" : "taczspray.command.gave";
        // A single target is named in the message; for several targets, the number of players is
        // given instead.
        Function<Integer, Component> said = players.size() == 1
                ? n -> Component.m_237110_(key, n, players.iterator().next().m_5446_())
                : n -> Component.m_237110_(key + "_many", n, players.size());
        // Passing true also shows the feedback to other operators.
        c.getSource().m_288197_(() -> said.apply(count), true);
        // Example: 40 items given to 3 players returns 120.
        return count * players.size();
    }
}
