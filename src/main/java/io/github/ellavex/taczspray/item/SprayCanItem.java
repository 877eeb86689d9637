/*
 * Spray cans and spray cases, told apart only by rolls (1 or TenPull.SIZE). draw resolves the
 * can's CanLabel against the current FinishTable into either a pool to roll from or a refusal
 * message. apply calls draw again when the channel ends. A can writes its single roll to the gun
 * and sends a RevealMessage; a case stores its rolls as a pending TenPull and sends a
 * ChoiceMessage so the player picks one.
 */
package io.github.ellavex.taczspray.item;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTable;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.PaintableGuns;
import io.github.ellavex.taczspray.Series;
import io.github.ellavex.taczspray.TenPull;
import io.github.ellavex.taczspray.client.ClientCatalog;
import io.github.ellavex.taczspray.dev.DevKit;
import io.github.ellavex.taczspray.net.ChoiceMessage;
import io.github.ellavex.taczspray.net.Network;
import io.github.ellavex.taczspray.net.RevealMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The spray can (one roll) and its case (ten rolls). A blank can rolls from the plain pool,
 * a series can offers only its series, and a look can gives the look and nothing else.
 */
public final class SprayCanItem extends PaintingItem {

    /**
     * Mist colours as 0xRRGGBB; mistColour picks one at random on each call, so successive
     * particles vary in colour.
     */
    private static final int[] MIST = {0xE04848, 0xF2C14E, 0x58B368, 0x4A8FE0, 0xB060D0, 0xF08CB0};

    private final int rolls;

    public SprayCanItem(Item.Properties properties, int rolls) {
        super(properties);
        // Only these two values are allowed because apply branches on them: TenPull.SIZE takes the
        // choice path, 1 the single reveal.
        if (rolls != 1 && rolls != TenPull.SIZE)
            throw new IllegalArgumentException("a can rolls 1, a case 10");
        this.rolls = rolls;
    }

    /**
     * draw fills one field and leaves the other null: a pool to roll from, or the message saying
     * why not.
     */
    private record Draw(@Nullable FinishTable.Pool pool, @Nullable Component refusal) {
    }

    @Override
    @Nullable
    protected Component refusal(Player player, ItemStack self, ItemStack gun) {
        // Only the server runs the full draw. The client just asks PaintableGuns whether it knows
        // the gun, and the server check when the channel ends decides.
        if (player instanceof ServerPlayer server)
            return draw(self, gun, server.getLanguage()).refusal();
        // client: only a rough check, the server decides
        return PaintableGuns.clientKnows(FinishTables.gunId(gun))
                ? null : Component.m_237115_("taczspray.message.no_finishes");
    }

    /** The pool a roll draws from, or the refusal naming why the can may not. */
    private static Draw draw(ItemStack can, ItemStack gun, String language) {
        // PaintingItem refuses before this point when gunId is null, so id names a gun here.
        String id = FinishTables.gunId(gun);
        FinishTable table = FinishTables.current();
        Optional<CanLabel> label = CanLabel.of(can);
        if (label.isEmpty())
            return new Draw(null, Component.m_237115_("taczspray.message.bad_can"));
        CanLabel canLabel = label.get();
        // The one-of rule in CanLabel fixes the order: a look can, then a series can, then the
        // plain pool. Each branch succeeds only if table.paints accepts this gun for that pool.
        if (canLabel.look() != null) {
            FinishTable.Pool pool = FinishTable.Pool.of(canLabel.look());
            return table.paints(id, pool) ? new Draw(pool, null)
                    : new Draw(null, Component.m_237110_("taczspray.message.no_look", FinishTables.lookName(canLabel.look(), language)));
        }
        if (canLabel.series() != null) {
            Series series = FinishTables.series().get(canLabel.series());
            // A series id stamped on the can that the tables no longer define is refused under its
            // raw id, since there is no name to show.
            if (series == null)
                return new Draw(null, Component.m_237110_("taczspray.message.no_series", canLabel.series()));
            return table.paints(id, series.pool()) ? new Draw(series.pool(), null)
                    : new Draw(null, Component.m_237110_("taczspray.message.series_no_gun", series.name(language)));
        }
        FinishTables.Plain plain = FinishTables.plain();
        // A null plain pool is refused with the series reported by missingSeries.
        if (plain.pool() == null)
            return new Draw(null, Component.m_237110_("taczspray.message.no_series", plain.missingSeries()));
        return table.paints(id, plain.pool()) ? new Draw(plain.pool(), null)
                : new Draw(null, Component.m_237115_("taczspray.message.no_finishes"));
    }

    @Override
    protected int apply(ServerPlayer player, ItemStack self, ItemStack gun) {
        Draw draw = draw(self, gun, player.getLanguage());
        String id = FinishTables.gunId(gun);
        FinishTable table = FinishTables.current();
        RandomSource random = player.m_217043_();
        List<Finish> rolled = new ArrayList<>();
        // A null pool skips the loop, and a roll may come back empty. For example, a case whose
        // pool yields 9 of its 10 rolls ends with rolled.size() 9.
        for (int i = 0; draw.pool() != null && i < rolls; i++)
            table.roll(id, draw.pool(), random::m_188500_).ifPresent(rolled::add);
        // Any shortfall aborts, not just zero. Returning 0 leaves the stack unshrunk, and the
        // message is the draw's refusal or the generic no-finishes line.
        if (rolled.size() != rolls) { // nothing to give: the can is not spent in vain
            player.m_5661_(draw.refusal() != null ? draw.refusal()
                    : Component.m_237115_("taczspray.message.no_finishes"), true);
            return 0;
        }
        if (rolls == TenPull.SIZE) { // the case: the ten rolls are offered and the player picks one
            // The random nonce lets TenPullChoices.choose find this gun anywhere in the inventory
            // later. Until then, the pending pull makes PaintingItem refuse further painting of
            // the gun.
            TenPull pull = new TenPull(random.m_188505_(), rolled);
            pull.writeTo(gun);
            player.m_150109_().m_6596_();
            Network.sendTo(player, new ChoiceMessage(gun, pull, true));
            return 1;
        }
        // DevKit.rigged may supply the finish; otherwise the single roll is used. The reel sent
        // with the reveal is built from the same pool and the final finish.
        Finish finish = DevKit.rigged(id, table, random::m_188500_)
                .orElse(rolled.get(0));
        finish.writeTo(gun);
        player.m_150109_().m_6596_();
        Network.sendTo(player,
                new RevealMessage(gun, finish,
                        table.reel(id, draw.pool(), finish, random::m_188500_)));
        return 1;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // An unreadable label adds a red bad-can line, and a plain label adds nothing beyond the
        // description. Names come from ClientCatalog, not the server tables.
        CanLabel.of(stack).ifPresentOrElse(canLabel -> {
            if (canLabel.series() != null)
                tooltip.add(Component.m_237110_("taczspray.tooltip.series",
                        ClientCatalog.seriesName(canLabel.series()))
                        .m_130940_(ChatFormatting.AQUA));
            else if (canLabel.look() != null)
                tooltip.add(Component.m_237110_("taczspray.tooltip.look",
                        ClientCatalog.lookName(canLabel.look()))
                        .m_130940_(ChatFormatting.AQUA));
        }, () -> tooltip.add(Component.m_237115_("taczspray.message.bad_can")
                .m_130940_(ChatFormatting.RED)));
    }

    @Override
    protected SoundEvent sound() {
        return SoundEvents.f_11937_;
    }

    @Override
    protected int mistColour(Level level) {
        return MIST[level.f_46441_.m_188503_(MIST.length)];
    }
}
