// Stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents (the host cannot be had here): plain text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
}
