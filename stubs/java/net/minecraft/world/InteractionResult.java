// Stand-in for Minecraft's net.minecraft.world.InteractionResult (the host cannot be had here): how a use went.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME, PASS, FAIL
}
