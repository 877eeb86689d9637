// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (the host cannot be had here): a stack
// lying in the world, with its pickup rules (no physics, no pickup here).
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {

    private final ItemStack stack;
    private int pickUpDelay;
    private UUID target;
    private boolean unlimitedLifetime;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        super(level, UUID.randomUUID(), 0.25F, 0.25F);
        moveTo(x, y, z, 0.0F, 0.0F);
        this.stack = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickUpDelay = ticks;
    }

    public void m_32061_() {
        pickUpDelay = 0;
    }

    public void m_32062_() {
        pickUpDelay = Short.MAX_VALUE;
    }

    public void m_266426_(UUID player) {
        target = player;
    }

    public void m_149678_() {
        unlimitedLifetime = true;
    }
}
