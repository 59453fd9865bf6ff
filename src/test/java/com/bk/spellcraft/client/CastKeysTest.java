/*
 * Drives the spell keys through one shared server and checks what each one does. It looks at
 * zombie health, the player's charge state, the stored selection and the client mirror. The ring
 * set up once puts four spells in the hand sockets and leaves Rock Sling (index 0) and Heal (index
 * 1) for V. cycleKeysMoveTheSelectionBothWays steps forward and back, so the selection index ends
 * at 0 again for later tests.
 */
package com.bk.spellcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.spell.ChargeTracker;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.staff.SocketModifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The cast keys (job 12): V tapped and held, the cycle keys, the quick keys, the modifier C. */
class CastKeysTest {
    /**
     * One server serves every test, so the player, its memory and any summoned zombies carry over
     * between tests.
     */
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        // ring: four hand sockets, then Rock Sling (selected) and Heal on V
        for (String line : new String[] {"mode epicfight", "/spellcraft slot glintstone_pebble", "/spellcraft slot fire_bolt",
                "/spellcraft slot catch_flame", "/spellcraft slot glintstone_arc", "/spellcraft learn rock_sling", "/spellcraft slot heal"}) {
            // Order matters: the first four slotted spells take the hand sockets, so catch_flame
            // is third and becomes socket three under the modifier.
            server.run(line);
        }
    }

    /** Presses and releases a key with a tick after each. */
    private static String tap(String key) {
        // Returns the joined output of all four commands, so callers can search for a message
        // printed on either press or release.
        return server.run("key " + key + " press") + server.run("tick") + server.run("key " + key + " release") + server.run("tick");
    }

    /**
     * Faces the given yaw, summons a zombie and reads its entity id from the reply's zombie#N tag.
     * It fails at once if the tag is missing, then looks the entity up in the server level by that
     * id.
     */
    private static LivingEntity zombieAhead(int yaw) {
        server.run("look " + yaw + " 0");
        Matcher m = Pattern.compile("zombie#(\\d+)").matcher(server.run("summon minecraft:zombie 5"));
        assertTrue(m.find());
        return (LivingEntity) server.level().m_6815_(Integer.parseInt(m.group(1)));
    }

    @Test
    void vCastsTheSelectionAndAHoldChargesItUntilRelease() {
        // Yaws 0 and 180 face opposite ways, so the charged shot later cannot strike this first
        // zombie.
        LivingEntity tapped = zombieAhead(0);
        tap("cast");
        server.run("tick 60");
        // The zombie must be below its starting 20 yet still standing, which is what a stage-1
        // Rock Sling does in this test.
        assertTrue(tapped.m_21223_() < 20F && !tapped.m_21224_(), "a tap casts Rock Sling at stage 1: " + tapped.m_21223_());

        LivingEntity held = zombieAhead(180);
        server.run("key cast press");
        // 40 ticks of holding is enough for stage 2 but short of the 60-tick cap, so the release,
        // not the cap, must end the charge.
        server.run("tick 40");
        assertTrue(ChargeTracker.charging(server.player()));
        assertEquals(20F, held.m_21223_(), "nothing flies while V is held");
        server.run("key cast release");
        server.run("tick");
        // Only one tick after release, so the charge must end on the release itself.
        assertFalse(ChargeTracker.charging(server.player()), "the release fires, before the 60-tick cap");
        server.run("tick 40");
        assertTrue(held.m_21224_(), "40 ticks of hold reach stage 2, a charged volley");
    }

    @Test
    void cycleKeysMoveTheSelectionBothWays() {
        // The selection goes 0 to 1 (Heal) and back to 0 (Rock Sling); each step is checked on the
        // server memory and on the client mirror.
        tap("cycle_next");
        assertEquals(1, SpellMemoryCapability.of(server.player()).selected());
        assertEquals("heal", ClientSpellState.selectedId());
        tap("cycle_back");
        assertEquals(0, SpellMemoryCapability.of(server.player()).selected());
        assertEquals("rock_sling", ClientSpellState.selectedId());
    }

    @Test
    void quickKeysCastTheirBindingAndAnEmptySlotSaysSo() {
        // Binding index 0 maps to key quick_1; quick slot 5 (index 4) is left unbound so the
        // empty-slot reply can be checked.
        SpellControl.quickBind(server.player(), 0, "heal");
        tap("quick_1");
        server.run("tick 30");
        // 30 ticks give the Heal cast time to apply its effect to the player.
        assertTrue(server.player().m_21023_(MobEffects.f_19605_), "Heal from quick slot 1");
        assertTrue(tap("quick_5").contains("Quick slot 5 is empty - bind a spell in the menu (Y)."));
    }

    @Test
    void modifierTurnsLmbIntoSocketThree() {
        // Holding the modifier while attacking starts a charge of the third socket spell,
        // catch_flame, instead of the plain LMB spell.
        server.run("look 90 0");
        server.run("key modifier press");
        server.run("tick");
        assertTrue(SocketModifier.down(server.player()));
        server.run("attack");
        assertEquals("catch_flame", ChargeTracker.chargingSpell(server.player()).id());
        server.run("key modifier release");
        // The extra ticks let the started charge run out before later tests reuse the player.
        server.run("tick 40");
        assertFalse(SocketModifier.down(server.player()));
    }
}
