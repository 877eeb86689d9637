// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (the host cannot be had here):
// chat lines go to the log as "[chat] text" and are kept, oldest first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatComponent {

    private static final Logger LOG = LoggerFactory.getLogger(ChatComponent.class);

    private final List<Component> lines = new ArrayList<>();

    public void m_93785_(Component message) {
        LOG.info("[chat] {}", message.getString());
        lines.add(message);
    }

    /** Stand-in: the lines shown so far, oldest first. */
    public List<Component> lines() {
        return lines;
    }
}
