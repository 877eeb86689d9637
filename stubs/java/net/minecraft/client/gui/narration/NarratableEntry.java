// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry (the host cannot be had here):
// a marker; nothing is narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
