// Stand-in for Minecraft's net.minecraft.ResourceLocationException (the host cannot be had here): a bad resource location.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
