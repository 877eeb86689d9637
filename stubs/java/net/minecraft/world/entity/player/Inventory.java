// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (the host cannot be had here): 36 slots
// (0-8 the hotbar), then the off hand as slot 36, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {

    public static final int SLOTS = 36;
    public static final int OFFHAND = 36;

    private final ItemStack[] items = new ItemStack[SLOTS + 1];
    private final Player player;
    public int f_35977_;

    public Inventory(Player player) {
        this.player = player;
        m_6211_();
    }

    public ItemStack getSelected() {
        return items[f_35977_];
    }

    /**
     * Gives 37 with no armor slots; Minecraft's player inventory counts 41.
     */
    public int m_6643_() {
        return items.length;
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /**
     * Does nothing; Minecraft's Inventory counts each change here.
     */
    public void m_6596_() {
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (ItemStack stack : items)
            if (stack.m_150930_(item))
                count += stack.m_41613_();
        return count;
    }

    /** Fills like stacks first, then empty main slots; in creative a stack that fits nowhere is taken whole. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_())
            return false;
        int before = stack.m_41613_();
        // Merges only into slots 0-35 in index order; Minecraft first tries the selected slot and
        // then the off hand.
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < SLOTS && !stack.m_41619_(); i++) {
                ItemStack slot = items[i];
                if (pass == 0 && !slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                    int moved = Math.min(stack.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                    slot.setCount(slot.m_41613_() + moved);
                    stack.m_41774_(moved);
                } else if (pass == 1 && slot.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), stack.getMaxStackSize());
                    items[i] = stack.m_41777_();
                    items[i].setCount(moved);
                    stack.m_41774_(moved);
                }
            }
        if (stack.m_41613_() == before && player.m_150110_().f_35937_) {
            stack.setCount(0);
            return true;
        }
        return stack.m_41613_() < before;
    }
}
