/*
 * Boots with er_animations in Epic Fight mode and checks client visuals. It reads item model
 * properties and tints from the text of the render command, and flight particles from the client
 * particle engine's added map.
 */
package com.bk.spellcraft.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.spell.Spells;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Client visuals (job 18): flight particles, the cast glow, the conjure and book model properties. */
class ClientVisualsTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        // The extra mod is loaded with the --mods argument.
        server = StandInServer.boot("--mods", "er_animations");
        server.run("mode epicfight");
    }

    @Test
    void aCastPutsFlightParticlesInTheClientLevelAndLightsTheStaff() {
        // The staff is held before the cast so the render output reports that staff's casting
        // properties.
        server.run("hold bks_spellcraft:meteorite_staff");
        server.run("/spellcraft cast fireball");
        server.run("tick 8");
        String render = server.run("render");
        assertTrue(render.contains("casting=1.0, cast_blend=1.0"), "the staff glows while casting: " + render);
        // Any added particle key starting with "bks_spellcraft:fire_" counts; the message prints
        // the whole map on failure.
        assertTrue(Minecraft.m_91087_().f_91061_.added.keySet().stream().anyMatch(k -> k.startsWith("bks_spellcraft:fire_")),
                "flight packets put particles in the client level: " + Minecraft.m_91087_().f_91061_.added);
        // 60 more ticks (68 in all) let the fireball cast finish, so both glow values drop back to
        // 0.0.
        server.run("tick 60");
        render = server.run("render");
        assertTrue(render.contains("casting=0.0, cast_blend=0.0"), "the glow ends with the cast: " + render);
    }

    @Test
    void conjuredFormAndBookTintFeedTheItemModels() {
        // Learning the knight form and attacking with the glintblade staff sets both conjure and
        // blade_phase to 1.0.
        server.run("/spellcraft learn carian_knight");
        server.run("hold bks_spellcraft:carian_glintblade_staff");
        server.run("tick 5");
        server.run("attack");
        String render = server.run("render");
        assertTrue(render.contains("conjure=1.0, blade_phase=1.0"), "the knight's blade is conjured: " + render);

        // (?m) lets ^ match at each line of the tab listing; group 1 captures the index of the
        // first entry whose data names blood_tide.
        Matcher book = Pattern.compile("(?m)^(\\d+): .*\\{Spell:\"blood_tide\"}").matcher(server.run("tab"));
        assertTrue(book.find());
        server.run("take " + book.group(1));
        // %06X pads the school colour to at least six uppercase hex digits, e.g. 0xFF0000 gives
        // "tint #FF0000" and 0x00A0FF gives "tint #00A0FF".
        String tint = String.format("tint #%06X", Spells.byId("blood_tide").school().color());
        render = server.run("render");
        assertTrue(render.contains("properties {tier=1.0}, " + tint), tint + ": " + render);
        // A freshly held blank book must report tier 0.0 and a white tint.
        server.run("hold bks_spellcraft:spell_book");
        render = server.run("render");
        assertTrue(render.contains("properties {tier=0.0}, tint #FFFFFF"), "a blank book is plain: " + render);
    }
}
