// Stand-in for Minecraft 1.20.1 (with Forge's name): net.minecraft.world.level.storage.loot.LootPool (weighted entries rolled n times, if its conditions pass).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Gives nothing when a condition fails, else picks one entry per roll by weight.
 */
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(Builder b) {
        this.name = b.name;
        this.rolls = b.rolls;
        this.conditions = List.copyOf(b.conditions);
        this.entries = List.copyOf(b.entries);
    }

    /** lootPool: a new builder */
    public static Builder m_79043_() { return new Builder(); }

    /** getName (Forge) */
    public String getName() { return name; }

    /** Rolls the pool: nothing if a condition fails, else rolls times one entry picked by weight. */
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootItemCondition c : conditions) if (!c.test(random)) return out;
        int total = 0;
        for (LootItem e : entries) total += e.weight();
        if (total <= 0) return out;
        // Unlike Minecraft, no luck-scaled bonus rolls are added and entry weights ignore luck.
        for (int n = rolls.m_142683_(random); n > 0; n--) {
            int pick = random.m_188503_(total);
            for (LootItem e : entries) {
                if ((pick -= e.weight()) < 0) {
                    // Unlike Minecraft, the pool applies no pool-level functions to the given
                    // stacks.
                    out.add(e.create());
                    break;
                }
            }
        }
        return out;
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        /** name (Forge) */
        public Builder name(String n) {
            name = n;
            return this;
        }

        /** setRolls */
        public Builder m_165133_(NumberProvider r) {
            rolls = r;
            return this;
        }

        /** when */
        public Builder m_79080_(LootItemCondition c) {
            conditions.add(c);
            return this;
        }

        /** add */
        public Builder m_79076_(LootItem e) {
            entries.add(e);
            return this;
        }

        /** build */
        public LootPool m_79082_() { return new LootPool(this); }
    }
}
