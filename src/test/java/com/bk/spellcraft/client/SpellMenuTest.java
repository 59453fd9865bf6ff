/*
 * Opens the spell menu with the menu key and presses its buttons by label. Each change is checked
 * in the "Memorized" line of /spellcraft mem and in the stored quick slots, both on the server and
 * in the client mirror.
 */
package com.bk.spellcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The spell menu (job 13): Y opens it; its buttons memorize, reorder, forget, bind and clear. */
class SpellMenuTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    /** Clicks the first button labelled {@code label} at or after the button {@code row}, then lets the menu rebuild. */
    private static void click(String row, String label) {
        // Lines like "  3: Memorize Heal" are collected in listing order, and each one's text
        // after ": " becomes the label at that position.
        List<String> labels = new ArrayList<>();
        for (String line : server.run("screen").split("\n")) if (line.matches("\\s+\\d+: .*")) labels.add(line.substring(line.indexOf(": ") + 2));
        // The label list's position is used as the button index, which matches when the screen
        // lists buttons 0, 1, 2 and so on in order.
        int from = labels.indexOf(row);
        assertTrue(from >= 0, row + " in " + labels);
        // Searches only from the row's own button onward, e.g. row at 5 with "Down" two entries
        // later clicks button 7.
        server.run("click " + (from + labels.subList(from, labels.size()).indexOf(label)));
        // The tick lets the menu rebuild before the next screen read.
        server.run("tick");
    }

    private static String ring() {
        String mem = server.run("/spellcraft mem");
        // Cuts the "Memorized" line up to its newline; this needs a later line in the output, such
        // as the Mana line.
        return mem.substring(mem.indexOf("Memorized"), mem.indexOf("\n", mem.indexOf("Memorized")));
    }

    @Test
    void yOpensTheMenuWhoseButtonsChangeTheRingAndQuickSlots() {
        server.run("key menu press");
        server.run("tick");
        server.run("key menu release");
        String screen = server.run("screen");
        // Without the weapon-arts mod the menu must show no Weapon Art row.
        assertTrue(screen.contains("screen SpellMenuScreen") && !screen.contains("Weapon Art"), screen);
        click("Memorize Glintstone Pebble", "Memorize Glintstone Pebble");
        click("Memorize Heal", "Memorize Heal");
        assertEquals("Memorized (2/8): 1:glintstone_pebble, 2:heal", ring());
        // "Down" is searched from Glintstone Pebble's row, so it moves that spell below Heal.
        click("Unmemorize Glintstone Pebble", "Down");
        assertEquals("Memorized (2/8): 1:heal, 2:glintstone_pebble", ring());
        // Q2 in Heal's row binds Heal to quick slot 2, stored at index 1.
        click("Unmemorize Heal", "Q2");
        SpellMemory memory = SpellMemoryCapability.of(server.player());
        assertEquals("heal", memory.quickSpell(1));
        assertEquals("heal", ClientSpellState.quick().get(1));
        click("Unmemorize Glintstone Pebble", "Unmemorize Glintstone Pebble");
        assertEquals("Memorized (1/8): 1:heal", ring());
        // Clear Q2 empties index 1 in the same memory object read above.
        click("Clear Q2", "Clear Q2");
        assertNull(memory.quickSpell(1));
    }
}
