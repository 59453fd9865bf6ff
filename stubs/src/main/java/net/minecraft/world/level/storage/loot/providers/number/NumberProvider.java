// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.providers.number.NumberProvider (a number for a loot roll).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public interface NumberProvider {
    /** getFloat */
    float m_142688_(RandomSource random);

    /** getInt: the float, rounded */
    default int m_142683_(RandomSource random) { return Math.round(m_142688_(random)); }
}
