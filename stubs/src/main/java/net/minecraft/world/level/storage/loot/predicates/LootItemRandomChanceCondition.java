// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition (passes with a chance).
package net.minecraft.world.level.storage.loot.predicates;

public final class LootItemRandomChanceCondition {
    private LootItemRandomChanceCondition() {}

    /** randomChance */
    public static LootItemCondition m_81927_(float chance) { return random -> random.m_188501_() < chance; }
}
