/*
 * Types each /spellcraft sub-command as the player and checks the chat reply, the returned count,
 * and the server memory and client mirror. One server is shared, so later tests see what earlier
 * ones left; memShowsLearnedRingSelectionAndMana expects heal to be learned yet not in the ring,
 * the state slotAndUnslotMoveALearnedSpell leaves behind.
 */
package com.bk.spellcraft.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.client.ClientSpellState;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellCasting;
import com.bk.spellcraft.spell.Spells;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Jobs 2-6: the /spellcraft sub-commands, as the player types them. */
class SpellCommandTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    /**
     * Read fresh on each call, so each check sees the current memory.
     */
    private static SpellMemory memory() {
        return SpellMemoryCapability.of(server.player());
    }

    /**
     * Joins the output of every line, so one string holds all replies and "command returned"
     * results.
     */
    private static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.run(line));
        return out.toString();
    }

    @Test
    void listNamesEveryRegisteredSpell() {
        // The names must appear in the order of Spells.ids(), joined by ", ", and the command
        // returns their count.
        String out = run("/spellcraft list");
        assertTrue(out.contains("Spells: " + String.join(", ", Spells.ids())), out);
        assertTrue(out.contains("command returned " + Spells.ids().size()), out);
    }

    @Test
    void learnMemorizesAndForgetDrops() {
        // A single learn both adds rot_bolt to the learned set and memorizes it into the ring.
        String out = run("/spellcraft learn rot_bolt");
        assertTrue(out.contains("Learned Rot Bolt - memorized."), out);
        assertTrue(memory().knows("rot_bolt") && memory().isSlotted("rot_bolt"));
        assertTrue(ClientSpellState.slots().contains("rot_bolt"));
        // Learning a known spell again returns 0.
        assertTrue(run("/spellcraft learn rot_bolt").contains("command returned 0"));
        // forget removes the spell from both the learned set and the ring, and from the client's
        // learned list.
        run("/spellcraft forget rot_bolt");
        assertFalse(memory().knows("rot_bolt") || memory().isSlotted("rot_bolt"));
        assertFalse(ClientSpellState.learned().contains("rot_bolt"));
    }

    @Test
    void unknownSpellIdsAreAnswered() {
        // Each sub-command, including cast with a stage argument, must answer an unknown id with
        // the same hint and return 0.
        for (String line : new String[] {"learn nope", "forget nope", "slot nope", "cast nope", "cast nope 2"}) {
            String out = run("/spellcraft " + line);
            assertTrue(out.contains("No spell 'nope'. Try /spellcraft list") && out.contains("command returned 0"), out);
        }
        assertFalse(memory().knows("nope"));
    }

    @Test
    void slotAndUnslotMoveALearnedSpell() {
        // unslot leaves heal learned; only its ring place is cleared on both sides.
        run("/spellcraft slot heal");
        assertTrue(memory().isSlotted("heal") && ClientSpellState.slots().contains("heal"));
        run("/spellcraft unslot heal");
        assertFalse(memory().isSlotted("heal") || ClientSpellState.slots().contains("heal"));
        assertTrue(memory().knows("heal"));
    }

    @Test
    void memShowsLearnedRingSelectionAndMana() {
        // Five slotted spells give 5/8: the first four are numbered sockets and the fifth is
        // listed under V.
        for (String id : new String[] {"glintstone_pebble", "fire_bolt", "catch_flame", "glintstone_arc", "night_shard"}) {
            run("/spellcraft slot " + id);
        }
        String out = run("/spellcraft mem");
        assertTrue(out.contains("Learned: glintstone_pebble, fire_bolt, catch_flame, glintstone_arc, heal, night_shard\n"
                + "Memorized (5/8): 1:glintstone_pebble, 2:fire_bolt, 3:catch_flame, 4:glintstone_arc, V:[night_shard]\n"
                + "Mana: 100/100 (own pool)"), out);
    }

    @Test
    void castPlaysTheClipThenHurtsAndFlings() {
        // Holding air and then turning it off leaves an empty hand before the zombie is summoned.
        run("mode epicfight", "hold air", "hold air off", "summon minecraft:zombie 5");
        LivingEntity zombie = (LivingEntity) server.level().allEntities().stream()
                .filter(e -> e != server.player()).findFirst().orElseThrow();
        // The fling is checked as a rise in the zombie's z coordinate after the hit.
        double z = zombie.m_20189_();
        // The cast returns 1 and starts the staff swing clip at once, while damage only lands
        // after the 40 ticks below.
        String out = run("/spellcraft cast glintstone_pebble", "status");
        assertTrue(out.contains("command returned 1") && out.contains("playing bks_spellcraft:biped/staff_swing/biped_staff_swing1_right"), out);
        assertEquals(20F, zombie.m_21223_());
        run("tick 40");
        assertTrue(zombie.m_21223_() < 20F && zombie.m_20189_() > z);
        // the flight packets' launch trail and landing ring, drawn on the client
        assertTrue(Minecraft.m_91087_().f_91061_.added.keySet().containsAll(List.of("bks_spellcraft:glint_trail", "bks_spellcraft:glint_ring")));
    }

    @Test
    void castGates() {
        // Each gate replies with its own message and returns 0: vanilla mode, no staff for
        // blood_tide, then casting while in the air.
        String out = run("mode vanilla", "/spellcraft cast glintstone_pebble");
        assertTrue(out.contains("Switch to Epic Fight stance (R)") && out.contains("command returned 0"), out);
        out = run("mode epicfight", "hold air", "hold air off", "/spellcraft cast blood_tide");
        assertTrue(out.contains("This spell needs a staff in hand.") && out.contains("command returned 0"), out);
        // The jump plus two ticks keeps the player off the ground when the cast is tried.
        out = run("hold bks_spellcraft:crystal_staff", "tick", "jump", "tick 2", "/spellcraft cast blood_tide");
        assertTrue(out.contains("Cannot cast this in the air.") && out.contains("command returned 0"), out);
        // The 30 ticks let the player land before the clip check.
        run("tick 30", "hold air");
        // No registered spell lacks its clip, so the gate is met by a spell naming a clip no mod registers.
        boolean[] acted = {false};
        Spell noClip = new Spell("no_clip") {
            @Override public AnimationGroup group() { return AnimationGroup.THROW; }
            @Override public String animation() { return "bks_spellcraft:biped/throw/biped_none"; }
            @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, CastHand hand, int stage) {
                acted[0] = true;
            }
        };
        // The cast must refuse the unknown clip and return false.
        assertFalse(SpellCasting.cast(server.player(), noClip, 1));
        run("tick 10");
        // Ten ticks later cast() still has not run.
        assertFalse(acted[0]);
    }
}
