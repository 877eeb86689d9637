// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (the host cannot be had here):
// chat lines go to the log as "[chat] text".
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatComponent {

    private static final Logger LOG = LoggerFactory.getLogger(ChatComponent.class);

    public void m_93785_(Component message) {
        LOG.info("[chat] {}", message.getString());
    }
}
