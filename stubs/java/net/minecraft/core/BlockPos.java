// Stand-in for Minecraft's net.minecraft.core.BlockPos (the host cannot be had here): a block's position.
package net.minecraft.core;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos m_5484_(Direction direction, int distance) {
        Vec3i n = direction.m_122436_();
        // Always a new position, even at distance 0, where Minecraft returns this.
        return new BlockPos(m_123341_() + n.m_123341_() * distance, m_123342_() + n.m_123342_() * distance,
                m_123343_() + n.m_123343_() * distance);
    }

    public BlockPos m_6630_(int distance) {
        return m_5484_(Direction.UP, distance);
    }
}
