// Stand-in for Minecraft 1.20.1: net.minecraft.core.registries.BuiltInRegistries (the very registries ForgeRegistries holds).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = ForgeRegistries.BLOCKS;
}
