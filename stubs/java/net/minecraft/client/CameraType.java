// Stand-in for Minecraft's net.minecraft.client.CameraType (the host cannot be had here): the view modes.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON
}
