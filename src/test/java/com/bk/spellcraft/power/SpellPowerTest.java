/*
 * Checks SpellPower.factor and the scoping of Impact. The factor test is an ordered sequence in
 * which each step depends on the socket setting, stage and held items left by the step before. The
 * impact test checks that with() makes an impact current only inside its callback, that calls can
 * nest, and that the outer impact comes back afterwards.
 */
package com.bk.spellcraft.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Damage scaling: the caster's spell power factor and the impact a cast carries to its hits. */
class SpellPowerTest {

    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        player = server.player();
    }

    @Test
    void factorScalesByCatalystSocketAndTopStage() {
        // A null caster gives the neutral 1. A player holding nothing gives 0.5.
        assertEquals(1f, SpellPower.factor(null));
        assertEquals(0.5f, SpellPower.factor(player), 1e-6);
        SpellPower.socketCast(player, true); // a socket bonus needs a staff
        assertEquals(0.5f, SpellPower.factor(player), 1e-6);
        server.run("hold bks_spellcraft:academy_glintstone_staff off");
        // Once a staff sits in the off hand, the earlier socketCast(player, true) counts: 0.5 ×
        // 1.25 × 1.15 ≈ 0.719. Turning the socket off leaves 0.5 × 1.25 = 0.625.
        assertEquals(0.5f * 1.25f * 1.15f, SpellPower.factor(player), 1e-6);
        SpellPower.socketCast(player, false);
        assertEquals(0.625f, SpellPower.factor(player), 1e-6);
        SpellPower.stage(2);
        assertEquals(0.625f, SpellPower.factor(player), 1e-6);
        SpellPower.stage(3);
        // Stage 2 leaves the factor at 0.625, while stage 3 lifts it to 0.75, which is 1.2 times
        // 0.625.
        assertEquals(0.75f, SpellPower.factor(player), 1e-6);
        SpellPower.stage(0); // clamped to 1
        assertEquals(1, SpellPower.stage());
        server.run("hold minecraft:air off");
        server.run("hold bks_spellcraft:crystal_staff");
        // With the stage clamped back to 1 and the socket off, the crystal staff held in the main
        // hand gives the same 0.625 as the academy staff in the off hand.
        assertEquals(0.625f, SpellPower.factor(player), 1e-6);
        server.run("hold minecraft:air");
    }

    @Test
    void impactIsCurrentOnlyWithinItsCastAndNests() {
        assertSame(Impact.NONE, Impact.current(player));
        Impact.with(player, Impact.BIG, () -> {
            assertSame(Impact.BIG, Impact.current(player));
            // Passing null inside a BIG scope makes NONE current rather than inheriting BIG, and
            // BIG is current again once that inner call returns.
            Impact.with(player, null, () -> assertSame(Impact.NONE, Impact.current(player)));
            assertSame(Impact.BIG, Impact.current(player));
        });
        assertSame(Impact.NONE, Impact.current(player));
        boolean[] ran = {false};
        // A null player still runs the callback.
        Impact.with(null, Impact.BIG, () -> ran[0] = true);
        assertTrue(ran[0]);
        assertEquals(new Impact(3, 30, true, false), Impact.BIG.many());
        assertTrue(Impact.NONE.none() && Impact.BEAM.scaled(0).none() && !Impact.BEAM.none());
    }
}
