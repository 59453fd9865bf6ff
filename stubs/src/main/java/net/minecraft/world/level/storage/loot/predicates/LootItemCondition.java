// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.predicates.LootItemCondition (a loot roll gate).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface LootItemCondition {
    /** Whether the loot is given this time. */
    boolean test(RandomSource random);
}
