// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Blocks (the flat world's blocks and the mod's fallbacks, registered under their ids).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = reg("air", new Block(true));
    /** STONE */
    public static final Block f_50069_ = reg("stone", new Block(false));
    /** DIRT */
    public static final Block f_50493_ = reg("dirt", new Block(false));
    /** DEEPSLATE */
    public static final Block f_152550_ = reg("deepslate", new Block(false));

    private Blocks() {
    }

    private static Block reg(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
        return block;
    }
}
