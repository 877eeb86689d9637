// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist (the host cannot be had here): which side
// of the game this is.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
