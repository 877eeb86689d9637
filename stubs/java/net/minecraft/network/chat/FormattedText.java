// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (the host cannot be had here): a piece of text.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
