/*
 * Builds finish text for item tooltips and places the wear bar. The tooltip handler inserts a
 * pending ten-pull note and, under the item's name, a name line showing look and grade in the
 * grade's colour above a wear line showing band and wear. The gather-components handler later
 * finds that wear line by its text and puts a WearBar part after it. The band and wear helpers
 * build the text in both handlers, so the searched-for string matches the added line.
 */
package io.github.ellavex.taczspray.client;

import com.mojang.datafixers.util.Either;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.TenPull;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Tooltip and label text for finishes. */
@Mod.EventBusSubscriber(modid = "taczspray", value = Dist.CLIENT)
public final class FinishText {

    private FinishText() {
    }

    public static Component grade(int grade) {
        return Component.m_237115_("taczspray.grade." + grade);
    }

    public static Component band(int band) {
        return Component.m_237115_("taczspray.band." + band);
    }

    /** The wear value with six decimals. */
    public static String wear(double wear) {
        // Locale.ROOT keeps a dot as the decimal point in any locale; for example 0.07 gives
        // 0.070000.
        return String.format(Locale.ROOT, "%.6f", wear);
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        // An item with a pending ten-pull
        if (TenPull.of(event.getItemStack()) != null) {
            List<Component> lines = event.getToolTip();
            // Index min(1, size) puts the note under the name, or first when the list is empty.
            lines.add(Math.min(1, lines.size()), Component.m_237110_("taczspray.tooltip.pending",
                    TenPull.SIZE).m_130940_(ChatFormatting.GOLD));
        }

        Finish finish = Finish.of(event.getItemStack());
        if (finish == null) return;

        // One style, coloured by RevealScreen.gradeColour, is used for both the look and the
        // grade.
        Style colour = Style.f_131099_.m_131148_(TextColor.m_131266_(RevealScreen.gradeColour(finish.grade())));
        MutableComponent name = ClientCatalog.lookName(finish.look()).m_6881_().m_130948_(colour)
                .m_7220_(Component.m_237113_(" · ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(grade(finish.grade()).m_6881_().m_130948_(colour));

        MutableComponent wear = band(finish.band()).m_6881_().m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(" " + wear(finish.wear())).m_130940_(ChatFormatting.DARK_GRAY));

        List<Component> lines = event.getToolTip();
        int at = Math.min(1, lines.size()); // just under the item's name
        // Both lines go in at the same index, the wear line first and then the name, which pushes
        // the wear line down. The name ends up directly under the item's name with the wear line
        // below it.
        lines.add(at, wear);
        lines.add(at, name);
    }

    /** Adds the wear bar directly under the wear line. */
    @SubscribeEvent
    public static void wearBar(RenderTooltipEvent.GatherComponents event) {
        Finish finish = Finish.of(event.getItemStack());
        if (finish == null) return;
        // Rebuilt as the wear line's plain text, for example the band text, a space and then
        // 0.070000; if no element matches, no bar is added.
        String line = band(finish.band()).getString() + " " + wear(finish.wear());
        List<Either<FormattedText, TooltipComponent>> parts = event.getTooltipElements();
        for (int i = 0; i < parts.size(); i++) {
            // Only text elements are compared; elements that are already components are skipped.
            boolean at = parts.get(i).left()
                    .map(text -> text.getString().equals(line))
                    .orElse(false);
            if (at) {
                // The bar goes in right after the first match and the method returns, so a second
                // line with the same text gets no bar.
                parts.add(i + 1, Either.right(new WearBar.Tooltip(finish.band(), finish.wear())));
                return;
            }
        }
    }
}
