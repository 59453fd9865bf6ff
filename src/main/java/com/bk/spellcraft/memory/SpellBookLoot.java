/*
 * Adds a spell-book pool to a fixed set of vanilla chest loot tables as each table loads. The
 * table's path picks a roll chance from CHESTS, and every eligible spell becomes one weighted book
 * entry that carries its id in the item's NBT. The pool rolls once, so a chest gets at most one
 * book, and the tier weights decide which book it is.
 */
package com.bk.spellcraft.memory;

import com.bk.spellcraft.registry.SpellItems;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spell books in vanilla loot chests: each listed chest gets one extra roll,
 * gated by a per-chest chance, that yields a book for one spell, weighted by
 * the spell's tier.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class SpellBookLoot {
    private SpellBookLoot() {}

    // Vanilla chest loot table path -> chance that the book roll happens.
    private static final Map<String, Float> CHESTS = Map.ofEntries(
            Map.entry("chests/abandoned_mineshaft", 0.04f),
            Map.entry("chests/simple_dungeon", 0.05f),
            Map.entry("chests/pillager_outpost", 0.05f),
            Map.entry("chests/desert_pyramid", 0.06f),
            Map.entry("chests/jungle_temple", 0.06f),
            Map.entry("chests/igloo_chest", 0.03f),
            Map.entry("chests/ruined_portal", 0.03f),
            Map.entry("chests/nether_bridge", 0.07f),
            Map.entry("chests/stronghold_corridor", 0.06f),
            Map.entry("chests/stronghold_crossing", 0.06f),
            Map.entry("chests/buried_treasure", 0.08f),
            Map.entry("chests/shipwreck_treasure", 0.06f),
            Map.entry("chests/woodland_mansion", 0.12f),
            Map.entry("chests/bastion_treasure", 0.14f),
            Map.entry("chests/stronghold_library", 0.14f),
            Map.entry("chests/ancient_city", 0.16f),
            Map.entry("chests/end_city_treasure", 0.18f));

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation id = event.getName();
        // Tables outside the minecraft namespace are skipped, so a table from another namespace
        // with a matching path such as chests/simple_dungeon gets no pool.
        if (!"minecraft".equals(id.m_135827_())) return;
        Float chance = CHESTS.get(id.m_135815_());
        // A path not listed in CHESTS yields null here, which leaves that table untouched.
        if (chance == null) return;

        // One roll per chest, only taken with the chest's chance.
        LootPool.Builder pool = LootPool.m_79043_()
                .name("bks_spellcraft_book")
                .m_165133_(ConstantValue.m_165692_(1.0f))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(chance));
        // Counts the added entries so the pool is attached only if at least one spell qualified.
        int entries = 0;
        for (Spell spell : Spells.all()) {
            // Melee spells with no catalyst get no book, and neither does the weapon_art id; a
            // melee spell that has a catalyst still gets one.
            if (spell.kind() == Spell.Kind.MELEE
                    && spell.catalyst() == Spell.Catalyst.NONE) {
                continue;
            }
            if ("weapon_art".equals(spell.id())) continue;
            // Each entry gets its own tag holding the spell id under "Spell", applied through the
            // SetNbt function so every book from this entry names that spell.
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Spell", spell.id());
            // Weights are relative within this pool: with one NOVICE spell (4) and one ADEPT spell
            // (2), a passing roll gives the novice book 4 times in 6.
            int weight = switch (spell.tier()) {
                case NOVICE -> 4;
                case APPRENTICE -> 3;
                case ADEPT -> 2;
                default -> 1; // higher tiers are the rarest finds
            };
            pool.m_79076_(LootItem.m_79579_(SpellItems.SPELL_BOOK.get())
                    .m_79707_(weight)
                    .m_79078_(SetNbtFunction.m_81187_(tag)));
            entries++;
        }
        // With no qualifying spells nothing is added, so the table keeps only its own pools.
        if (entries > 0) event.getTable().addPool(pool.m_79082_());
    }
}
