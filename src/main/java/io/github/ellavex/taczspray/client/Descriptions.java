/*
 * Runs on every item tooltip but acts only on PaintingItem stacks, editing the tooltip list in
 * place.
 */
package io.github.ellavex.taczspray.client;

import io.github.ellavex.taczspray.item.PaintingItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wraps the painting items' descriptions to a fixed width in pixels. Each tooltip line whose
 * translation key belongs to the item is split into several lines, keeping its style.
 */
@Mod.EventBusSubscriber(modid = "taczspray", value = Dist.CLIENT)
public final class Descriptions {

    /** Wrap width in pixels. */
    static final int WIDTH = 240;

    private Descriptions() {
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        if (!(event.getItemStack().m_41720_() instanceof PaintingItem painting)) return;
        // The trailing dot matches the item's sub-keys, such as a key ending in ".desc", but not
        // the bare name key and not another item whose id merely starts the same way.
        String key = painting.m_5524_() + ".";

        List<Component> lines = event.getToolTip();
        // i moves only past kept lines or inserted pieces, so wrapped pieces are never examined
        // again.
        for (int i = 0; i < lines.size(); ) {
            Component line = lines.get(i);
            // Literal lines, and translated lines with other keys such as the item name, are left
            // as they are.
            if (!(line.m_214077_() instanceof TranslatableContents contents)
                    || !contents.m_237508_().startsWith(key)) {
                i++;
                continue;
            }

            lines.remove(i);
            // Splits the whole translated text into pieces no wider than WIDTH pixels in the
            // current font.
            List<FormattedText> wrapped = Minecraft.m_91087_().f_91062_.m_92865_()
                    .m_92414_(line, WIDTH, Style.f_131099_);
            for (FormattedText text : wrapped) {
                // Each piece is inserted where the original stood and keeps the line's outer
                // style, so the pieces stay in order.
                lines.add(i++, Component.m_237113_(text.getString()).m_130948_(line.m_7383_()));
            }
        }
    }
}
