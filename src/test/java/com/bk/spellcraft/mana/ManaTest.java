package com.bk.spellcraft.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.client.ClientSpellState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** Job 11: mana is spent per cast (half through a staff), regained over time and synced to the client. */
class ManaTest {
    private static StandInServer server;

    private static float mana() {
        return SpellMana.mana(server.player());
    }

    /** Presses V, lets go, and returns the mana the release took (adding back what that tick regained). */
    private static float castV() {
        server.run("key cast press");
        server.run("tick");
        server.run("key cast release");
        for (int i = 0; i < 40; i++) {
            float before = mana();
            server.run("tick");
            if (mana() < before) return before + (before < 100F ? 0.1F : 0F) - mana();
        }
        return 0F;
    }

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    @Test
    void castsSpendManaHalfThroughAStaffRegainAndSync() {
        for (String line : new String[] {"mode epicfight", "/spellcraft slot glintstone_pebble", "/spellcraft slot fire_bolt",
                "/spellcraft slot catch_flame", "/spellcraft slot glintstone_arc", "/spellcraft learn horizon_arc",
                "hold bks_spellcraft:crystal_staff"}) {
            server.run(line);
        }
        // Mana starts full at 100.
        assertEquals(100F, mana());
        assertEquals(75F / 2, castV(), 1e-3);                            // through the staff: half
        assertEquals((int) mana(), (int) ClientSpellState.ownMana());
        float spent = mana();
        server.run("tick 20");
        // 20 ticks at 0.1 a tick give 2.
        assertEquals(spent + 2F, mana(), 1e-3);                          // 2 a second
        assertEquals((int) mana(), (int) ClientSpellState.ownMana());

        server.run("hold air");
        float low = mana();
        // The press and its tick are joined, so the refusal is found whichever of the two prints
        // it.
        String out = server.run("key cast press") + server.run("tick");
        assertTrue(out.contains("Not enough mana."), out);               // answered on the press
        server.run("key cast release");
        server.run("tick 30");
        // The press tick plus 30 more make 31 ticks, and 31 × 0.1 = 3.1.
        assertEquals(low + 3.1F, mana(), 1e-3);                          // nothing spent, only regained

        // 150 ticks add 15 mana, enough to pay the full 75 again.
        server.run("tick 150");
        assertEquals(75F, castV(), 1e-3);                                // bare-handed: the full cost
        assertEquals((int) mana(), (int) ClientSpellState.ownMana());
    }
}
