// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ItemFrame (the host cannot be had here): a frame
// hanging on a block, holding one item.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {

    private ItemStack item = ItemStack.f_41583_;

    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        super(level, UUID.randomUUID(), 0.5F, 0.5F);
        moveTo(pos.m_123341_() + 0.5, pos.m_123342_() + 0.25, pos.m_123343_() + 0.5, facing.m_122435_(), 0.0F);
    }

    public void m_31789_(ItemStack stack, boolean update) {
        item = stack.m_41777_();
        if (!item.m_41619_())
            item.setCount(1);
    }
}
