// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Block (a kind of block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    /** A block that is air, or solid all through. */
    public Block(boolean air) {
        // This takes an air flag; Minecraft's Block takes properties.
        this.defaultState = new BlockState(this, air);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }
}
