/*
 * Checks the rules that SlotRules and SpellMemory apply, using a player booted with the bk_levels
 * and bks_weapon_arts mods. Ring capacity is read from the bk_levels "mind" attribute. active
 * trims the slotted list to that capacity, and scroll picks the scroll order from the active ring.
 * The edit test walks a fresh memory through learn, slot, move, quick binding, forget and unslot.
 * The NBT test round-trips a memory and then reads back a hand-built tag that holds bad entries.
 * The memory() helper learns each id and slots it with a limit of 99.
 */
package com.bk.spellcraft.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** The rules the memory jobs rest on: ring capacity, scroll order, SpellMemory's edits and its NBT. */
class MemoryRulesTest {
    private static Player player;

    @BeforeAll
    static void boot() {
        // The player is booted with these two mods because capacity looks up the bk_levels "mind"
        // attribute. It is kept for every test.
        player = StandInServer.boot("--mods", "bk_levels,bks_weapon_arts").player();
    }

    private static SpellMemory memory(String... ids) {
        SpellMemory m = new SpellMemory();
        for (String id : ids) {
            m.learn(id);
            // The second argument caps the ring size, as slot("c", 2) failing on a full ring of
            // two shows. A limit of 99 lets these helper memories slot every id they are given.
            m.slot(id, 99);
        }
        return m;
    }

    @Test
    void capacityFollowsMindBetweenFloorAndCeiling() {
        AttributeInstance mind = player.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("bk_levels", "mind")));
        // Each pair is a mind value and the capacity expected for it: 6 from 1 through 14, 7 at
        // 15, 9 at 29, and 10 at 99. Mind is reset to 10 afterwards, which gives capacity 6, the
        // value the active-ring test relies on.
        int[][] mindToCapacity = {{1, 6}, {14, 6}, {15, 7}, {29, 9}, {99, 10}};
        for (int[] c : mindToCapacity) {
            mind.m_22100_(c[0]);
            assertEquals(c[1], SlotRules.capacity(player), "mind " + c[0]);
        }
        mind.m_22100_(10);
    }

    @Test
    void activeRingSkipsMarkersAndCapsAndScrollLeadsWithTheArt() {
        SpellMemory m = memory("weapon_art", "fire_bolt", "gone", "heal", "night_shard", "rot_bolt",
                "glintstone_pebble", "catch_flame", "fireball");
        // Trace: weapon_art and "gone" are skipped, fire_bolt through catch_flame fill the six
        // places, and fireball is cut off by the cap.
        List<String> active = SlotRules.active(player, m);                // mind 10: capacity 6
        assertEquals(List.of("fire_bolt", "heal", "night_shard", "rot_bolt", "glintstone_pebble", "catch_flame"), active);
        // scroll puts weapon_art first and then takes only glintstone_pebble and catch_flame from
        // the six active ids.
        assertEquals(List.of("weapon_art", "glintstone_pebble", "catch_flame"), SlotRules.scroll(active));
    }

    @Test
    void learnSlotMoveForgetAndQuickRules() {
        SpellMemory m = new SpellMemory();
        assertTrue(m.learn("a"));
        assertFalse(m.learn("a"));
        assertFalse(m.slot("b", 8));                                       // not learned
        m.learn("b");
        m.learn("c");
        assertTrue(m.slot("a", 2) && m.slot("b", 2));
        assertFalse(m.slot("a", 2) || m.slot("c", 2));                   // already in; ring full
        // move with -1 shifts an id one place toward the front, so [a, b] becomes [b, a]. Moving
        // past either end, or moving an id that is not in the ring, returns false.
        assertTrue(m.move("b", -1));
        assertEquals(List.of("b", "a"), m.slots());
        assertFalse(m.move("b", -1) || m.move("a", 1) || m.move("c", 1)); // top, bottom, not in the ring
        // Binding "" clears slot 1, and index 5 lies past the quick slots, so both read back null.
        // Slot 0 stays bound until forget removes "a" from memory, the ring and the quick slots
        // together, whereas unslot only removes from the ring.
        m.quickBind(0, "a");
        m.quickBind(1, "b");
        m.quickBind(1, "");
        m.quickBind(5, "b");
        assertNull(m.quickSpell(1));
        assertNull(m.quickSpell(5));
        assertTrue(m.forget("a"));
        assertFalse(m.knows("a") || m.isSlotted("a"));
        assertNull(m.quickSpell(0));
        assertTrue(m.unslot("b"));
        assertFalse(m.unslot("b"));
        assertTrue(m.knows("b"));
    }

    @Test
    void nbtRoundTripKeepsTheMemoryAndDropsWhatItCannotHold() {
        SpellMemory m = memory("a", "b");
        m.learn("c");
        m.move("b", -1);
        m.select(1);
        m.markStarted();
        m.quickBind(0, "c");
        // weapon_art is never learned here, yet the round trip keeps its quick binding.
        m.quickBind(4, "weapon_art");
        SpellMemory back = new SpellMemory();
        back.deserializeNBT(m.serializeNBT());
        assertEquals(List.of("a", "b", "c"), List.copyOf(back.learned()));
        assertEquals(List.of("b", "a"), back.slots());
        assertTrue(back.selected() == 1 && back.started());
        assertEquals("c", back.quickSpell(0));
        assertEquals("weapon_art", back.quickSpell(4));

        CompoundTag tag = m.serializeNBT();
        ListTag slots = new ListTag();
        ListTag quick = new ListTag();
        for (String id : new String[] {"b", "x", "b", "a"}) slots.add(StringTag.m_129297_(id));
        for (String id : new String[] {"x", "c", "", "", ""}) quick.add(StringTag.m_129297_(id));
        tag.m_128365_("Slots", slots);
        tag.m_128365_("Quick", quick);
        // Reading this tag drops the unknown "x" and the second "b" from the slots, giving [b, a].
        // The unknown quick id at 0 becomes null, the learned "c" at 1 stays, and the "" at 4
        // replaces the earlier weapon_art binding. A Selected of -3 reads back as 0.
        tag.m_128405_("Selected", -3);
        back.deserializeNBT(tag);
        assertEquals(List.of("b", "a"), back.slots());                   // unknown and doubled ids dropped
        assertEquals(0, back.selected());
        assertNull(back.quickSpell(0));
        assertEquals("c", back.quickSpell(1));
        assertNull(back.quickSpell(4));
    }
}
