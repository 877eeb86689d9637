// Stand-in for Minecraft's net.minecraft.world.level.Level (the host cannot be had here): a world with blocks
// (a map by position), block entities, entities, day time and a random source; particles and sounds are plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long dayTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public abstract RecipeManager m_7465_();

    public List<? extends Player> m_6907_() {
        return m_45976_(Player.class, null);
    }

    /** Entities of the class inside the box (every one of them for a null box). */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && (box == null || box.intersects(e.m_20191_())))
                found.add(type.cast(e));
        return found;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.getBlock() == Blocks.f_50016_)
            blocks.remove(pos);
        else
            blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock block)
            blockEntities.put(pos, block.newBlockEntity(pos, state));
        else
            blockEntities.remove(pos);
        // Always true here, unlike Minecraft's setBlock, which returns false when the position is
        // outside the build height or the chunk reports no change.
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** One game tick: every entity ticks, removed ones leave, the day moves on. */
    public void tick() {
        for (Entity e : List.copyOf(entities))
            if (!e.isRemoved())
                e.tick();
        entities.removeIf(Entity::isRemoved);
        dayTime++;
    }
}
