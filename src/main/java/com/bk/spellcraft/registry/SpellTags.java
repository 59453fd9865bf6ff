package com.bk.spellcraft.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Item tags bk's spellcraft reads. */
public final class SpellTags {
    /**
     * Tag contents come from data files, not from this class. An undefined tag simply matches no
     * items.
     */
    private SpellTags() {}

    /** Items treated as staves. */
    public static final TagKey<Item> STAVES =
            ItemTags.create(new ResourceLocation("bks_spellcraft", "staves"));
    /** Items treated as seals. */
    public static final TagKey<Item> SEALS =
            ItemTags.create(new ResourceLocation("bks_spellcraft", "seals"));
}
