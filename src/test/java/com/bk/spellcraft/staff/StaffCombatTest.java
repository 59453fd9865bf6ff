/*
 * Holds a staff in Epic Fight mode with no slotted spell and a zombie two blocks ahead. An attack
 * must play the one-handed spear auto clip and hurt the zombie within 30 ticks. Once
 * glintstone_pebble is slotted, the same attack is refused and that spell is charging instead.
 */
package com.bk.spellcraft.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.spell.ChargeTracker;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Staff combat (job 15): in Epic Fight mode a staff swings its spear moves, unless LMB holds a spell. */
class StaffCombatTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    @Test
    void aStaffSwingsAsASpearUntilItsLmbSocketHoldsASpell() {
        server.run("mode epicfight");
        String summoned = server.run("summon minecraft:zombie 2");
        // Reads the zombie's id from the "zombie#<n>" part of the summon output.
        LivingEntity zombie = (LivingEntity) server.level().m_6815_(Integer.parseInt(summoned.replaceAll("(?s).*zombie#(\\d+).*", "$1")));
        server.run("hold bks_spellcraft:academy_glintstone_staff");
        server.run("tick");
        assertTrue(server.run("attack").contains("epic fight attack: mode epicfight, playing epicfight:biped/combat/spear_onehand_auto"));
        server.run("tick 30");
        // 20F is a zombie's full health, so any lower value means the spear move landed.
        assertTrue(zombie.m_21223_() < 20F, "the spear move hits");

        // Slotting fills the first socket, which the attack verb then charges in place of the
        // swing.
        server.run("/spellcraft slot glintstone_pebble");
        assertTrue(server.run("attack").contains("epic fight attack refused"));
        assertEquals("glintstone_pebble", ChargeTracker.chargingSpell(server.player()).id());
    }
}
