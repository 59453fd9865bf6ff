/*
 * Follows one player's spell memory through its lifecycle: starter spells on first login, changes
 * made by commands, key presses and the memory screen, and then death and relog, which must keep
 * the memory and mana. assertClientMatches compares each field the client mirrors with the
 * server's values. Mana may differ by up to 1 while a cast or regeneration is still syncing. The
 * single test runs as one ordered sequence, because its first check needs the fresh login.
 */
package com.bk.spellcraft.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.client.ClientSpellState;
import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.spell.SpellControl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The memory as SpellMemoryCapability attaches it: starters on first login, kept over relog and death, mirrored on the client. */
class MemoryLifecycleTest {

    static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    /** The client's copy equals the server's memory (and, with {@code exactMana}, its mana). */
    static void assertClientMatches(boolean exactMana) {
        ServerPlayer player = server.player();
        SpellMemory memory = SpellMemoryCapability.of(player);
        List<String> quick = new ArrayList<>();
        // Unbound quick slots read as null on the server. They are written as "" here, and the
        // comparison runs over all QUICK_SLOTS positions, so the client's list has to hold empty
        // strings in those places.
        for (int i = 0; i < SpellMemory.QUICK_SLOTS; i++) quick.add(memory.quickSpell(i) == null ? "" : memory.quickSpell(i));
        assertEquals(List.copyOf(memory.learned()), ClientSpellState.learned());
        // The client's slot list is compared with SlotRules.active, not memory.slots(), so the
        // client must hold the ring as it stands after trimming, not the raw list.
        assertEquals(SlotRules.active(player, memory), ClientSpellState.slots());
        assertEquals(memory.selected(), ClientSpellState.selected());
        assertEquals(quick, ClientSpellState.quick());
        // With exactMana false, a gap below 1 is accepted because mana may have moved since the
        // last sync.
        assertEquals(SpellMana.mana(player), ClientSpellState.ownMana(), exactMana ? 0f : 1f);
    }

    @Test
    void startersOnFirstLoginAndEverythingSurvivesRelogAndDeath() {
        assertEquals(SpellControl.STARTERS, List.copyOf(SpellMemoryCapability.of(server.player()).learned()));
        assertClientMatches(true);

        server.run("/spellcraft forget heal");
        server.run("/spellcraft learn ice_lance");
        for (String id : List.of("fire_bolt", "glintstone_pebble", "catch_flame", "glintstone_arc", "night_shard")) {
            server.run("/spellcraft slot " + id);
        }
        // Press, one tick, then release counts as a single cycle step. That step is why selected()
        // is 1 further down.
        server.run("key cycle_next press");
        server.run("tick");
        server.run("key cycle_next release");
        assertClientMatches(false);
        server.run("key menu press");
        server.run("tick");
        // The lazy (?:.*\n)*? stops at the first line ending in a numbered "Q3" button after the
        // "Unmemorize Fire Bolt" entry. Clicking it binds Fire Bolt to quick index 2, as asserted
        // below.
        Matcher q3 = Pattern.compile("Unmemorize Fire Bolt\n(?:.*\n)*?\\s*(\\d+): Q3").matcher(server.run("screen"));
        assertTrue(q3.find());
        server.run("click " + q3.group(1));
        server.run("close");
        server.run("key menu release");
        // The cast key is pressed in epicfight mode, and the twenty ticks that follow give the
        // cast time to spend mana before the checks.
        server.run("mode epicfight");
        server.run("key cast press");
        server.run("tick");
        server.run("key cast release");
        server.run("tick 20");
        SpellMemory memory = SpellMemoryCapability.of(server.player());
        assertEquals("fire_bolt", memory.quickSpell(2));
        assertEquals(List.of("ice_lance", "fire_bolt", "glintstone_pebble", "catch_flame", "glintstone_arc", "night_shard"),
                memory.slots());
        assertEquals(1, memory.selected());
        assertTrue(SpellMana.mana(server.player()) < SpellMana.maxMana(server.player()), "the cast spent mana");
        assertClientMatches(false);

        // The serialized memory and the mana taken here are the reference for both death and
        // relog. assertNotSame proves that each verb produced a new player object, so the equal
        // NBT shows the data was carried over to it.
        CompoundTag kept = memory.serializeNBT();
        float mana = SpellMana.mana(server.player());
        for (String verb : List.of("die", "relog")) {
            ServerPlayer before = server.player();
            server.run(verb);
            assertNotSame(before, server.player(), verb);
            assertEquals(kept, SpellMemoryCapability.of(server.player()).serializeNBT(), verb);
            assertEquals(mana, SpellMana.mana(server.player()), verb);
            assertClientMatches(true);
        }
    }
}
