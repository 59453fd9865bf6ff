// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.functions.SetNbtFunction (merges a tag into the looted stack).
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.UnaryOperator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Sets each top-level key on the stack's tag, replacing nested compounds Minecraft would merge.
 */
public class SetNbtFunction implements UnaryOperator<ItemStack> {
    private final CompoundTag tag;

    private SetNbtFunction(CompoundTag tag) {
        this.tag = tag;
    }

    /** setTag */
    public static SetNbtFunction m_81187_(CompoundTag tag) { return new SetNbtFunction(tag.m_6426_()); }

    @Override
    public ItemStack apply(ItemStack stack) {
        CompoundTag into = stack.m_41784_();
        for (String k : tag.m_128431_()) into.m_128365_(k, tag.m_128423_(k).m_6426_());
        return stack;
    }
}
