/*
 * Drives a booted server through text commands to check the spell book item. The creative tab
 * listing is fetched once in boot, and both tests share it along with the same server and player.
 * takeBook finds a book's numbered line in that listing by spell id and takes that entry into the
 * main hand. One test checks that there is exactly one book per registered spell, and that using
 * the fireball book teaches and slots the spell on the server and the client and uses up the book.
 * The other checks that blank books and books of a known spell are refused and kept, and that
 * creative mode keeps the book after learning.
 */
package com.bk.spellcraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.spellcraft.client.ClientSpellState;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.spell.Spells;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The spell book: one per spell in the creative tab; use commits its spell to memory; its tooltip and gates. */
class SpellBookTest {

    static StandInServer server;
    static String tab;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        tab = server.run("tab");
    }

    /** Takes the tab's book of {@code spell} into the main hand. */
    static void takeBook(String spell) {
        // The multiline pattern matches a listing line that starts with "<number>: " and contains
        // the exact {Spell:"id"} tag; group 1 is that number. For example, a line "7: ...
        // {Spell:"fireball"}" leads to the command "take 7".
        Matcher m = Pattern.compile("(?m)^(\\d+): .*\\{Spell:\"" + spell + "\"}").matcher(tab);
        assertTrue(m.find(), "no book of " + spell + " in the tab");
        server.run("take " + m.group(1));
    }

    @Test
    void tabHoldsOneBookPerSpellAndUseCommitsItsSpell() {
        for (String id : Spells.ids()) {
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one
            // equals the number of times the tag occurs, even when the tag ends the text. Two
            // books of one spell would give 2 and fail.
            assertEquals(1, tab.split("\\{Spell:\"" + id + "\"}", -1).length - 1, "books of " + id);
        }
        takeBook("fireball");
        String tip = server.run("tooltip");
        // The expected mana line is built from the spell's own manaCost cast to int, so it follows
        // the registered cost rather than a fixed number.
        assertTrue(tip.contains("Adept Spell Book: Fireball\n  Fire · Adept\n  Right-click to commit to memory.\n  Mana: "
                + (int) Spells.byId("fireball").manaCost() + "\n  3 charge versions - hold V."), tip);
        assertTrue(server.run("use").contains("[action bar] Learned Fireball - memorized."));
        SpellMemory memory = SpellMemoryCapability.of(server.player());
        assertTrue(memory.knows("fireball") && memory.isSlotted("fireball"));
        assertTrue(server.player().m_21205_().m_41619_(), "the book is used up");
        assertTrue(ClientSpellState.learned().contains("fireball") && ClientSpellState.slots().contains("fireball"));
    }

    @Test
    void blankOrKnownBooksStayAndCreativeKeepsTheBook() {
        // The learned count is taken first so that, after the two refused uses, the test can
        // confirm that neither use added anything. The creative learn happens only after that
        // check.
        int learned = SpellMemoryCapability.of(server.player()).learned().size();
        server.run("hold bks_spellcraft:spell_book");
        assertTrue(server.run("tooltip").contains("  Blank."));
        assertTrue(server.run("use").contains("This book's pages are blank."));
        assertFalse(server.player().m_21205_().m_41619_());
        takeBook("fire_bolt");
        assertTrue(server.run("use").contains("Fire Bolt is already inscribed in your memory."));
        assertFalse(server.player().m_21205_().m_41619_());
        assertEquals(learned, SpellMemoryCapability.of(server.player()).learned().size());

        takeBook("floating_chaos");
        String tip = server.run("tooltip");
        assertTrue(tip.contains("Cast with a staff.") && !tip.contains("charge versions"), tip);
        // This flag is what the test treats as creative mode. It is cleared at the end so that
        // later tests sharing this player do not inherit it.
        server.player().m_150110_().f_35937_ = true;
        server.run("use");
        assertTrue(SpellMemoryCapability.of(server.player()).knows("floating_chaos"));
        assertFalse(server.player().m_21205_().m_41619_(), "creative keeps the book");
        server.player().m_150110_().f_35937_ = false;
    }
}
