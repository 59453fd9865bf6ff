package com.bk.spellcraft.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.bk.spellcraft.mana.OwnManaStore;
import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.staff.CarianForm;
import com.bk.spellcraft.staff.StaffSkills;
import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Each compat bridge without its mod; {@link CompatPresentTest} runs the same bridges with it. */
class CompatAbsentTest {
    /**
     * Shared by all tests here; the ring, the staff and the mana spent carry over.
     */
    static StandInServer server;
    static ServerPlayer p;

    /** Ring: LMB glintstone pebble, RMB fire bolt; a staff in hand, Epic Fight mode. */
    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        p = server.player();
        // Slotting order decides the sockets: pebble first on LMB, fire_bolt second on RMB.
        server.run("/spellcraft slot glintstone_pebble");
        server.run("/spellcraft slot fire_bolt");
        server.run("hold bks_spellcraft:carian_glintstone_staff");
        server.run("tick");
        server.run("mode epicfight");
    }

    /** Armaments absent: no Carian spells, no heavy skills, the staff keeps Epic Fight's own poses. */
    @Test
    void armamentsAbsent() {
        assertTrue(server.run("/spellcraft learn carian_duelist").contains("No spell 'carian_duelist'"));
        for (CarianForm f : CarianForm.values()) assertNull(StaffSkills.heavy(f));
        server.run("tick 40");
        assertTrue(server.run("status").contains("idle pose epicfight:biped/living/hold_spear"));
    }

    /** Weapon Arts absent: casts spend the own pool, its bar shows, and V has no weapon art. */
    @Test
    void weaponArtsAbsent() {
        assertTrue(server.run("/spellcraft mem").contains("(own pool)"));
        // Both ring spells sit in hand sockets, and nothing adds a weapon art, so V has nothing to
        // scroll.
        assertTrue(SlotRules.scroll(p, SpellMemoryCapability.of(p)).isEmpty());
        float mana = OwnManaStore.mana(p);
        // The attack casts the LMB pebble, which must cost more than 1 mana from the own pool.
        server.run("attack");
        server.run("tick 10");
        assertTrue(OwnManaStore.mana(p) < mana - 1);
        // Below max, the own pool's bar shows in this colour.
        assertTrue(server.run("hud").contains("#E0739FFF"));
    }

    /** BK's Levels absent: the ring holds 8. */
    @Test
    void levelsAbsent() {
        // Without the levels mod the ring holds 8.
        assertTrue(server.run("/spellcraft mem").contains("/8)"));
    }

    /** Poise absent: a spell hit hurts but leaves poise and stance alone, and a cast grants no poise. */
    @Test
    void poiseAbsent() {
        server.run("tick 20");
        LivingEntity z = (LivingEntity) server.level().m_6815_(Integer.parseInt(
                server.run("summon minecraft:zombie 5").replaceAll("(?s).*#(\\d+).*", "$1")));
        server.run("/spellcraft cast glintstone_pebble");
        // Without the poise mod, a cast records no poise bonus.
        assertNull(AnimationPoiseBonuses.bonusOf(p));
        server.run("tick 40");
        assertTrue(z.m_21223_() < 20);
        // "none" means no hit reached the poise mod.
        assertEquals("none", ExternalHitPoise.of(z).lastHit);
    }
}
