// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.entries.LootItem (a weighted loot entry giving one item, then its functions).
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootItem {
    private final Item item;
    private int weight = 1;
    private final List<UnaryOperator<ItemStack>> functions = new ArrayList<>();

    private LootItem(Item item) {
        this.item = item;
    }

    /** lootTableItem: an entry for this item (its own builder here) */
    public static LootItem m_79579_(Item item) { return new LootItem(item); }

    /** setWeight */
    public LootItem m_79707_(int w) {
        weight = w;
        return this;
    }

    /** apply: a function run on the created stack */
    public LootItem m_79078_(UnaryOperator<ItemStack> function) {
        functions.add(function);
        return this;
    }

    public int weight() { return weight; }

    /** The stack this entry gives, functions applied. */
    public ItemStack create() {
        ItemStack stack = new ItemStack(item);
        for (UnaryOperator<ItemStack> f : functions) stack = f.apply(stack);
        return stack;
    }
}
