// Stand-in for Minecraft 1.20.1 (with Forge's create): net.minecraft.tags.ItemTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    /** create: the item tag of that id (filled from data/<ns>/tags/items/<path>.json) */
    public static TagKey<Item> create(ResourceLocation id) { return new TagKey<>(id); }
}
