// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (the host cannot be had here): a player with
// an account, an inventory (whose selected slot and off hand are the hands), abilities and food; messages to it
// are printed to the log.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Player extends LivingEntity {

    private static final Logger LOG = LoggerFactory.getLogger(Player.class);

    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId(), 0.6F, 1.8F);
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /**
     * Always the standing 1.62; Minecraft's eye height drops for crouching, swimming and sleeping
     * poses.
     */
    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }

    @Override
    protected boolean isInvulnerable() {
        return abilities.invulnerable;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.m_8020_(Inventory.OFFHAND);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND, stack);
    }

    public void m_5661_(Component message, boolean actionBar) {
        LOG.info("[{}] {}: {}", actionBar ? "action bar" : "chat", profile.getName(), message.getString());
    }

    /** Throws the stack from the eyes along the look; null for an empty stack. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_())
            return null;
        Vec3 look = m_20154_().m_82490_(0.3);
        // includeThrowerName goes unused; Minecraft sets the player as the thrower when it is true
        // and adds random spread to the throw.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack,
                look.f_82479_, look.f_82480_, look.f_82481_);
        item.setPickUpDelay(40);
        m_9236_().m_7967_(item);
        return item;
    }

    public void m_7583_() {
    }
}
