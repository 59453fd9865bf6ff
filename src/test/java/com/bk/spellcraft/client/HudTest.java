/*
 * Checks the HUD text on one booted server. It covers the V line's name and i/n counter, the four
 * socket lines, and whether the mana bar appears.
 */
package com.bk.spellcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The HUD (job 17): the V line with the selection and i/n, the four socket lines on screen, the mana bar below max. */
class HudTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        server.run("mode epicfight");
    }

    @Test
    void hudShowsSelectionSocketsOnScreenAndManaWhileBelowMax() {
        // one ring spell fills the first hand socket; V only gets spells past the four sockets
        server.run("/spellcraft learn fireball");
        // A single ring spell takes the first hand socket (LMB), leaving V with nothing.
        String hud = server.run("hud");
        assertTrue(hud.contains("\"LMB  Fireball\""), hud);
        assertFalse(hud.contains("\"V "), "nothing on V with one ring spell: " + hud);

        // Fireball plus these five makes six ring spells: the first four fill the sockets, so Heal
        // and Glintstone Arc go to V as 1/2 and 2/2.
        for (String s : new String[] {"glintstone_pebble", "fire_bolt", "catch_flame", "heal", "glintstone_arc"}) server.run("/spellcraft slot " + s);
        hud = server.run("hud");
        assertTrue(hud.contains("\"V  Heal  1/2\""), hud);
        // One tick after the press is enough; the HUD already shows the new selection before any
        // tick follows the release.
        server.run("key cycle_next press");
        server.run("tick");
        server.run("key cycle_next release");
        assertTrue(server.run("hud").contains("\"V  Glintstone Arc  2/2\""), "the client follows the cycled selection");

        int height = Minecraft.m_91087_().m_91268_().m_85446_();
        // Matches only the four socket labels and captures each text line's y coordinate.
        Matcher m = Pattern.compile("text \"(LMB|RMB|C\\+LMB|C\\+RMB)  [^\"]*\" at \\d+,(\\d+)").matcher(hud);
        int lines = 0;
        // Each line's y plus 9 must fit within height, e.g. with height 240, y=231 passes and
        // y=232 fails.
        for (; m.find(); lines++) assertTrue(Integer.parseInt(m.group(2)) + 9 <= height, "off screen: " + m.group());
        // Exactly four socket lines must appear, one per hand socket.
        assertEquals(4, lines, hud);

        assertFalse(hud.contains("fill"), "no mana bar at full mana: " + hud);
        // Tapping V casts the selected Glintstone Arc; after 40 ticks mana is below max, so the
        // bar colour appears.
        for (String line : new String[] {"key cast press", "tick", "key cast release", "tick 40"}) server.run(line);
        assertTrue(server.run("hud").contains("color #E0739FFF"), "the mana bar shows below max");
    }
}
