// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.BlockGetter (something that answers block questions).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** clip: where a ray first meets a block. */
    BlockHitResult m_45547_(ClipContext context);
}
