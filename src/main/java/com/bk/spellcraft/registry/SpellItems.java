/*
 * Registers the mod's items and one creative tab through two deferred registers. The items are the
 * spell book, nineteen staves from a fixed name list, and two conjured weapon items. The tab's
 * contents are built from BKS_STAFFS and Spells.all() only when the tab's lambdas run, so they
 * reflect whatever spells exist at that time. register(modBus) attaches both registers and is
 * needed before any RegistryObject here can be resolved.
 */
package com.bk.spellcraft.registry;

import com.bk.spellcraft.item.PhantomGripItem;
import com.bk.spellcraft.item.SpellBookItem;
import com.bk.spellcraft.item.StaffItem;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SpellItems {
    private SpellItems() {}

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "bks_spellcraft");
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "bks_spellcraft");

    public static final RegistryObject<Item> SPELL_BOOK =
            ITEMS.register("spell_book", () -> new SpellBookItem(new Item.Properties()));

    // Catalyst staves, registered by name.
    public static final List<RegistryObject<Item>> BKS_STAFFS = new ArrayList<>();
    static {
        for (String s : new String[]{
                "academy_glintstone_staff", "albinauric_staff", "astrologers_staff",
                "azurs_glintstone_staff", "carian_glintblade_staff", "carian_glintstone_staff",
                "carian_regal_scepter", "crystal_staff", "demi_human_queens_staff",
                "diggers_staff", "gelmir_glintstone_staff", "lusats_glintstone_staff",
                "maternal_staff", "meteorite_staff", "prince_of_deaths_staff",
                "rotten_crystal_staff", "staff_of_loss", "staff_of_the_great_beyond",
                "staff_of_the_guilty"}) {
            // Each name gets its own supplier and StaffItem instance; all share the same false and
            // null arguments, so staves differ only by registry id.
            BKS_STAFFS.add(ITEMS.register(s, () -> new StaffItem(new Item.Properties(), false, null)));
        }
    }

    // Conjured weapon items.
    public static final RegistryObject<Item> CONJURED_BLADE =
            ITEMS.register("conjured_blade", () -> new PhantomGripItem(new Item.Properties()));
    /**
     * Same item class as CONJURED_BLADE but registered under a separate id, so the two are
     * distinct items.
     */
    public static final RegistryObject<Item> PHANTOM_GRIP =
            ITEMS.register("phantom_grip", () -> new PhantomGripItem(new Item.Properties()));

    // One creative tab: every staff, then a spell book for each spell.
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("BK's SpellCraft"))
                    .m_257737_(() -> {
                        // With no spells, this falls back to the plain book stack; otherwise it
                        // uses a book bound to the first spell from Spells.all().
                        Spell first = Spells.all().stream().findFirst().orElse(null);
                        return first == null ? SPELL_BOOK.get().m_7968_()
                                : SpellBookItem.of(first, SPELL_BOOK.get());
                    })
                    .m_257501_((params, out) -> {
                        // Staves are listed first in BKS_STAFFS order, then one spell book per
                        // spell, so 19 staves and 3 spells give 22 entries.
                        for (RegistryObject<Item> staff : BKS_STAFFS) out.m_246326_(staff.get());
                        for (Spell spell : Spells.all())
                            out.m_246342_(SpellBookItem.of(spell, SPELL_BOOK.get()));
                    })
                    .m_257652_());

    /**
     * Hooks both the item and tab registers onto the mod bus; call this once during setup.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        TABS.register(modBus);
    }
}
