/*
 * Drives the spell kinds through one shared server that stays in Epic Fight mode with a staff
 * held, four spells slotted and two more learned. Each test presses keys or runs commands, ticks,
 * and then reads mana, the zombies' hurt state, the clip named by status, or the FlightFx beams.
 * Zombies summoned through summon are collected and discarded after every test. The player, its
 * selection, health and mana are shared, so what one test leaves behind the next one starts from.
 */
package com.bk.spellcraft.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.vfx.flight.FlightFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The spell kinds not flown by page paths (see {@link PagePathsTest}): stream, staff swing, buff, beam, wave. */
class SpellKindsTest {

    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        player = server.player();
        server.run("mode epicfight");
        server.run("tick");
        server.run("hold bks_spellcraft:academy_glintstone_staff");
        // four spells fill the hand sockets; the next ones are V's scroll list
        for (String s : List.of("glintstone_pebble", "fire_bolt", "catch_flame", "glintstone_arc")) {
            server.run("/spellcraft slot " + s);
        }
        server.run("/spellcraft learn fire_surge");
        server.run("/spellcraft learn glintstone_stars");
    }

    /**
     * Filled by summon and emptied by dismiss, so a zombie from one test is never hit or counted
     * in another.
     */
    static final List<LivingEntity> SUMMONED = new ArrayList<>();

    static LivingEntity summon(int ahead) {
        String out = server.run("summon minecraft:zombie " + ahead);
        // (?s) lets .* span lines, so an output such as "...zombie#42..." reduces to "42"; with no
        // match replaceAll returns the whole output and parseInt throws.
        LivingEntity zombie = (LivingEntity) server.level().m_6815_(Integer.parseInt(out.replaceAll("(?s).*zombie#(\\d+).*", "$1")));
        SUMMONED.add(zombie);
        return zombie;
    }

    @AfterEach
    void dismiss() {
        // Discards every zombie this test summoned before the list is cleared.
        SUMMONED.forEach(LivingEntity::m_146870_);
        SUMMONED.clear();
    }

    /** Cycles V's selection (X key) to {@code id}. */
    static void select(String id) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        // At most four cycles, each a press, one tick and a release, stopping as soon as the
        // scroll entry at the selected index equals id; if id is not reached in four cycles the
        // method returns with another spell selected.
        for (int i = 0; i < 4 && !id.equals(SlotRules.scroll(player, memory).get(memory.selected())); i++) {
            server.run("key cycle_next press");
            server.run("tick");
            server.run("key cycle_next release");
        }
    }

    static String playing() {
        // Takes the first non-blank token after "playing " in the status output; with no such text
        // the whole output comes back.
        return server.run("status").replaceAll("(?s).*playing (\\S+).*", "$1");
    }

    @Test
    void streamPulsesWhileHeldSpendsManaPerPulseAndEndsOnRelease() {
        select("fire_surge");
        LivingEntity zombie = summon(5);
        server.run("key cast press");
        // Twelve ticks let the stream start before the mana reading that the measured window
        // begins from.
        server.run("tick 12");
        assertTrue(StreamChannel.busy(player));
        float before = SpellMana.mana(player);
        server.run("tick 10");
        float held = before - SpellMana.mana(player);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        server.run("key cast release");
        server.run("tick");
        assertFalse(StreamChannel.busy(player));
        float released = SpellMana.mana(player);
        server.run("tick 10");
        float regen = SpellMana.mana(player) - released;
        // ten held ticks: two pulses less the regeneration; after the release only the regeneration
        assertEquals(2 * ((StreamSpell) Spells.byId("fire_surge")).pulseCost(), held + regen, 1e-3);
        assertTrue(regen > 0);
    }

    @Test
    void twoStaffSwingsInARowAlternateTheirClips() {
        select("glintstone_stars");
        server.run("tick 40");
        List<String> swings = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            server.run("key cast press");
            server.run("tick");
            server.run("key cast release");
            for (int t = 0; t < 20; t++) {
                server.run("tick");
                String clip = playing();
                // Keeps each distinct swing clip once, in the order first seen; if both presses
                // played the same clip the list would hold one entry and the equality below fails.
                if (clip.contains("/biped_staff_swing") && !swings.contains(clip)) {
                    swings.add(clip);
                }
            }
        }
        assertEquals(List.of(StaffSwingChain.swingBase(1) + "_right", StaffSwingChain.swingBase(2) + "_right"), swings);
    }

    @Test
    void buffTakesEffectWhenItEmergesFromTheClip() {
        // Health is set to 10 here; the unchanged check and the gain of at least 4 below are
        // measured from this value.
        player.m_21153_(10f);
        server.run("/spellcraft cast heal");
        assertTrue(playing().endsWith("biped_buff"));
        // Stops two ticks short of EMERGE_TICKS, so health must still read 10; the next four ticks
        // pass the emergence by two.
        server.run("tick " + (BuffSpell.EMERGE_TICKS - 2));
        assertEquals(10f, player.m_21223_());
        server.run("tick 4");
        assertTrue(player.m_21223_() >= 14f);
    }

    @Test
    void beamHurtsAlongItsLineIsDrawnOnTheClientAndEndsAfterItsLength() {
        LivingEntity zombie = summon(8);
        server.run("/spellcraft cast golden_ray");
        server.run("tick 14");
        assertTrue(StreamChannel.busy(player));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // A beam whose ended is below zero counts as still running: one after 14 ticks and none 30
        // ticks later.
        assertEquals(1, FlightFx.beams().stream().filter(b -> b.ended < 0).count());
        server.run("tick 30");
        assertFalse(StreamChannel.busy(player));
        assertEquals(0, FlightFx.beams().stream().filter(b -> b.ended < 0).count());
    }

    @Test
    void volcanicPathWaveHurtsWhatStandsInItsWayAndTheSmallerReachesLessFar() {
        LivingEntity near = summon(5);
        LivingEntity far = summon(14);
        // The near zombie stands 5 blocks out and the far one 14; the smaller wave must hurt the
        // near one and leave the far one at exactly its full value, and only the full
        // volcanic_path reaches 14.
        server.run("/spellcraft cast volcanic_path_50");
        server.run("tick 50");
        assertTrue(near.m_21223_() < near.m_21233_());
        assertEquals(far.m_21233_(), far.m_21223_());
        server.run("/spellcraft cast volcanic_path");
        server.run("tick 50");
        assertTrue(far.m_21223_() < far.m_21233_());
    }
}
