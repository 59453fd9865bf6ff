/*
 * One shared server slots the four RING spells once in Epic Fight mode, and both tests read them
 * back through a held staff. casts issues a mouse verb, records what started charging, then runs
 * the cast out, so each verb starts from idle. The first test checks the socket ids, the tooltip
 * lines, the four button and modifier pairs, and the empty hand. The second shows a staff in the
 * off hand refusing the right button while the left button still casts. Each test clears the off
 * hand it depends on.
 */
package com.bk.spellcraft.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.spell.ChargeTracker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Staff sockets (job 14): the tooltip, filling on equip, the four mouse casts, the empty hand, the left-hand gate. */
class StaffSocketsTest {
    /**
     * Slot order is socket order: socket n holds RING[n - 1].
     */
    private static final String[] RING = {"glintstone_pebble", "fire_bolt", "catch_flame", "glintstone_arc"};
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        server.run("mode epicfight");
        for (String id : RING) server.run("/spellcraft slot " + id);
    }

    /** The spell id a mouse verb starts charging, after which the cast is let run out. */
    private static String casts(String verb) {
        server.run(verb);
        // Read before the 40 ticks, while the charge is live; "nothing" makes an assertion failure
        // show that no cast started.
        String id = ChargeTracker.charging(server.player()) ? ChargeTracker.chargingSpell(server.player()).id() : "nothing";
        server.run("tick 40");
        return id;
    }

    @Test
    void aStaffTakesTheRingAndTheMouseCastsItsSockets() {
        // Empties the off hand so the right-button sockets are not refused by the left-hand gate.
        server.run("hold air off");
        server.run("hold bks_spellcraft:academy_glintstone_staff");
        server.run("tick");
        for (int socket = 1; socket <= 4; socket++) assertEquals(RING[socket - 1], StaffSockets.spellId(server.player().m_21205_(), socket));
        String tooltip = server.run("tooltip");
        for (String line : new String[] {"1 LMB: Glintstone Pebble", "2 RMB: Fire Bolt", "3 C+LMB: Catch Flame", "4 C+RMB: Glintstone Arc"}) {
            assertTrue(tooltip.contains(line), line);
        }
        assertEquals(RING[0], casts("attack"));
        assertEquals(RING[1], casts("use"));
        // With the modifier held, attack and use move to sockets 3 and 4, the C+LMB and C+RMB
        // tooltip lines.
        server.run("key modifier press");
        assertEquals(RING[2], casts("attack"));
        assertEquals(RING[3], casts("use"));
        server.run("key modifier release");
        // An empty main hand still casts, taking the ring's spell on use.
        server.run("hold air");
        assertEquals(RING[1], casts("use"), "an empty hand casts the ring's second spell on RMB");
    }

    @Test
    void rightButtonSocketsNeedAFreeLeftHand() {
        server.run("hold bks_spellcraft:academy_glintstone_staff");
        server.run("hold bks_spellcraft:crystal_staff off");
        // The refusal message must appear and no charge may start.
        assertTrue(server.run("use").contains("That socket needs your left hand free."));
        assertFalse(ChargeTracker.charging(server.player()));
        assertEquals(RING[0], casts("attack"), "LMB needs no free hand");
        // Clears the off hand so the staff it held does not gate the other test.
        server.run("hold air off");
    }
}
