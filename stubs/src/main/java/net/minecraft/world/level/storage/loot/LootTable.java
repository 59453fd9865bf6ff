// Stand-in for Minecraft 1.20.1 (with Forge's addPool): net.minecraft.world.level.storage.loot.LootTable (pools rolled into items).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /** addPool (Forge) */
    public void addPool(LootPool pool) { pools.add(pool); }

    /** The pools, in the order added. */
    public List<LootPool> pools() { return pools; }

    /** Rolls every pool: the items a chest of this table holds. */
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) out.addAll(pool.roll(random));
        return out;
    }
}
