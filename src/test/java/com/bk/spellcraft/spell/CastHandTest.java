/*
 * Checks SpellCasting.resolveHand over pairs of items. hand() sets both hands by command and then
 * asks for the casting hand. An empty or catalyst main hand gives RIGHT. A non-catalyst main hand
 * gives LEFT when the off hand is empty, a catalyst or the phantom grip. It gives RIGHT when the
 * off hand also holds a real non-catalyst item. The spell book is the non-catalyst item in these
 * cases.
 */
package com.bk.spellcraft.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The casting hand (SpellCasting.resolveHand): only a non-catalyst main hand looks at the off hand. */
class CastHandTest {
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
    }

    private static Spell.CastHand hand(String main, String off) {
        // Both hands are set on every call, so no item from the previous case stays in either
        // hand.
        server.run("hold " + main);
        server.run("hold " + off + " off");
        return SpellCasting.resolveHand(server.player());
    }

    @Test
    void theOffHandDecidesOnlyBehindAWeapon() {
        String book = "bks_spellcraft:spell_book", staff = "bks_spellcraft:crystal_staff";
        assertEquals(Spell.CastHand.RIGHT, hand("air", book), "empty main hand");
        assertEquals(Spell.CastHand.RIGHT, hand(staff, "air"), "catalyst main hand");
        assertEquals(Spell.CastHand.LEFT, hand(book, "air"), "weapon, empty off hand");
        assertEquals(Spell.CastHand.LEFT, hand(book, staff), "weapon, catalyst off hand");
        assertEquals(Spell.CastHand.LEFT, hand(book, "bks_spellcraft:phantom_grip"), "weapon, phantom off hand");
        assertEquals(Spell.CastHand.RIGHT, hand(book, book), "weapon, real item off hand");
    }
}
