// Stand-in for Minecraft's net.minecraft.client.gui.Gui (the host cannot be had here): the HUD, holding the chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {

    private final ChatComponent chat = new ChatComponent();

    public ChatComponent m_93076_() {
        return chat;
    }
}
