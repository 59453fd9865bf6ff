// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockState (a block as placed).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return air;
    }

    /** getCollisionShape: a full cube, or nothing for air. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Level and pos are ignored; Minecraft gives each block its own shape.
        return air ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }
}
