// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents (the host cannot be had here): shared texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_238772_ = Component.m_237113_("...");

    private CommonComponents() {
    }
}
