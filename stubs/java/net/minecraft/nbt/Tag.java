// Stand-in for Minecraft's net.minecraft.nbt.Tag (the host cannot be had here): a tag that knows its type id.
package net.minecraft.nbt;

public interface Tag {

    byte getId();

    Tag copy();
}
