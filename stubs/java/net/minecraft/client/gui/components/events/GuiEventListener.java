// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener (the host cannot be
// had here): something that takes mouse and key input; nothing is handled unless overridden.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    default boolean m_6375_(double x, double y, int button) {
        return false;
    }

    default boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    default boolean m_7920_(int key, int scanCode, int modifiers) {
        return false;
    }
}
