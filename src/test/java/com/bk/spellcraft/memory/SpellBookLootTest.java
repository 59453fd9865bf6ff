/*
 * Checks the loot hook that adds spell books to vanilla chest loot tables. The first test rolls
 * the end city treasure table through server commands until a book comes out. The second posts
 * LootTableLoadEvent on fresh empty tables directly. It checks which table ids receive a pool, and
 * then rolls simple_dungeon with a fixed seed to measure the book chance and the share of books
 * for each tier.
 */
package com.bk.spellcraft.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.item.SpellBookItem;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellLore;
import com.bk.spellcraft.spell.Spells;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Vanilla chests carry spell books (SpellBookLoot). */
class SpellBookLootTest {

    static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    /** A freshly loaded table {@code id}, as the mod's loot hook leaves it. */
    static LootTable load(String id) {
        LootTable table = new LootTable();
        // The event is posted on an empty table, so any pool it holds afterwards was added by a
        // listener. A count of 0 means the hook skipped that id.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation(id), table));
        return table;
    }

    @Test
    void anEndCityChestYieldsASpellBook() {
        // 18% a chest: no book in 300 chests has odds below 1e-25
        Matcher book = null;
        for (int i = 0; i < 300 && book == null; i++) {
            String out = server.run("loot minecraft:chests/end_city_treasure");
            // Each result lists the pools rolled, and the book pool has to appear every time, even
            // on rolls that give no book.
            assertTrue(out.contains("(pools [bks_spellcraft_book])"), out);
            Matcher m = Pattern.compile("Spell Book: .*\\{Spell:\"(\\w+)\"}").matcher(out);
            if (m.find()) book = m;
        }
        assertNotNull(book, "no book in 300 chests");
        // The id captured from the tag has to name a registered spell.
        assertNotNull(Spells.byId(book.group(1)));
    }

    @Test
    void onlyListedVanillaChestsRollTheirChanceForTierWeightedBooks() {
        assertEquals(0, load("minecraft:chests/ancient_city_ice_box").pools().size());
        assertEquals(0, load("othermod:chests/simple_dungeon").pools().size());
        LootTable dungeon = load("minecraft:chests/simple_dungeon");
        // The fixed seed makes the 200 000 rolls repeatable, so the rate and ratio tolerances
        // below either always pass or always fail for a given pool.
        RandomSource random = RandomSource.m_216335_(12345L);
        int rolls = 200_000, books = 0;
        Map<SpellLore.Tier, Integer> perTier = new HashMap<>();
        for (int i = 0; i < rolls; i++) {
            for (ItemStack stack : dungeon.roll(random)) {
                Spell spell = SpellBookItem.spellOf(stack);
                // Every stack this table yields has to carry a spell, which means the hooked pool
                // adds nothing but spell books.
                assertNotNull(spell, stack.toString());
                assertTrue(!"weapon_art".equals(spell.id()), "the weapon art is no book");
                perTier.merge(spell.tier(), 1, Integer::sum);
                books++;
            }
        }
        // Books are counted per stack, so the expected value is about 10 000 books over 200 000
        // rolls, with a tolerance of 1 000.
        assertEquals(0.05, books / (double) rolls, 0.005, "simple_dungeon's book chance");
        Map<SpellLore.Tier, Integer> spellsPerTier = new HashMap<>();
        for (Spell s : Spells.all()) if (!"weapon_art".equals(s.id())) spellsPerTier.merge(s.tier(), 1, Integer::sum);
        // Each tier's book count is divided by that tier's spell count, leaving out weapon_art on
        // both sides, so the checks compare how often a single spell comes up. For example, 100
        // novice books over 4 novice spells against 100 master books over 16 master spells gives
        // 25 / 6.25 = 4.
        double novice = perTier.get(SpellLore.Tier.NOVICE) / (double) spellsPerTier.get(SpellLore.Tier.NOVICE);
        assertEquals(4.0 / 3, novice / (perTier.get(SpellLore.Tier.APPRENTICE) / (double) spellsPerTier.get(SpellLore.Tier.APPRENTICE)), 0.25);
        assertEquals(4.0, novice / (perTier.get(SpellLore.Tier.MASTER) / (double) spellsPerTier.get(SpellLore.Tier.MASTER)), 0.8);
    }
}
