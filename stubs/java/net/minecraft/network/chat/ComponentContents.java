// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (the host cannot be had here):
// a component's own content, as text (translated where it is a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
