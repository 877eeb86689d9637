// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm (the host cannot be had here): left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    RIGHT
}
