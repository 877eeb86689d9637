// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (the host cannot be had here): health, hurt
// time, effects, hands, and item use as the host runs it (onUseTick each tick, finishUsingItem at the end).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    public int f_20916_;
    private float health = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(Level level, UUID uuid, float width, float height) {
        super(level, uuid, width, height);
    }

    public abstract ItemStack m_21120_(InteractionHand hand);

    public abstract void m_21008_(InteractionHand hand, ItemStack stack);

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public float getHealth() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /**
     * Fixed at 20 here; Minecraft takes it from the entity's max health attribute.
     */
    public float m_21233_() {
        return 20.0F;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    protected boolean isInvulnerable() {
        return false;
    }

    /**
     * Subtracts the whole amount, skipping the armor, invulnerability ticks and death handling
     * that Minecraft's LivingEntity.hurt applies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerable() || m_21224_())
            return false;
        m_21153_(health - amount);
        f_20916_ = 10;
        return true;
    }

    /**
     * Replaces any instance of the same effect; Minecraft merges into an existing one and can
     * refuse the effect.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usedHand != null)
            return;
        usedHand = hand;
        useItem = stack;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    @Override
    public void tick() {
        if (f_20916_ > 0)
            f_20916_--;
        effects.values().removeIf(e -> !e.tick());
        if (usedHand == null)
            return;
        ItemStack stack = m_21120_(usedHand);
        // Another item in the hand ends the use; the same item (maybe a fresh copy) goes on.
        if (stack.m_41619_() || stack.m_41720_() != useItem.m_41720_()) {
            usedHand = null;
            return;
        }
        useItem = stack;
        stack.m_41720_().m_5929_(m_9236_(), this, stack, useItemRemaining);
        if (--useItemRemaining <= 0) {
            InteractionHand hand = usedHand;
            usedHand = null;
            m_21008_(hand, stack.m_41720_().m_5922_(stack, m_9236_(), this));
        }
    }
}
