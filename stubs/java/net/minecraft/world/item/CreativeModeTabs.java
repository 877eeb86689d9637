// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (the host cannot be had here): the keys of
// the creative tabs the mod fills.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {

    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(ResourceLocation.m_214293_("minecraft", "creative_mode_tab")),
            ResourceLocation.m_214293_("minecraft", "tools_and_utilities"));

    private CreativeModeTabs() {
    }
}
