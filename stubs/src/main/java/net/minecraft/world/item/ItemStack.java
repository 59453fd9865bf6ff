// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.ItemStack (an item, a count and an optional NBT tag).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY: no item */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() { return item == null || count <= 0; }

    /** getItem; null when empty */
    public Item m_41720_() { return m_41619_() ? null : item; }

    /** is(item) */
    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    /** is(tag): the item is in the item tag */
    public boolean m_204117_(TagKey<Item> key) {
        return !m_41619_() && ForgeRegistries.ITEMS.isIn(key.f_203868_(), item);
    }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int n) {
        if (this != f_41583_) count = n;
    }

    /** shrink */
    public void m_41774_(int n) { m_41764_(count - n); }

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    /** getTag, or null */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** getHoverName */
    public Component m_41786_() { return m_41619_() ? Component.m_237113_("Air") : item.m_7626_(this); }

    /** save: {id, Count, tag} into the given tag */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = m_41619_() ? null : ForgeRegistries.ITEMS.getKey(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (tag != null && !m_41619_()) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of: a stack read back from save(); EMPTY for an unknown item */
    public static ItemStack m_41712_(CompoundTag in) {
        String id = in.m_128461_("id");
        Item item = id.isEmpty() ? null : ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null || in.m_128451_("Count") <= 0) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", CompoundTag.TAG_COMPOUND)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override
    public String toString() { return m_41619_() ? "0 air" : count + " " + item + (tag == null ? "" : " " + tag); }
}
