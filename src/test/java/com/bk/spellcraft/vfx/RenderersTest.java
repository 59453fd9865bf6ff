package com.bk.spellcraft.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bk.spellcraft.vfx.effect.Art;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Issue 10 part 1, job 18: `render` draws each of the five entity types while a spell's entities are alive. */
class RenderersTest {
    private static final Pattern DRAWN = Pattern.compile("(?m)^(\\w+)#\\d+ at [^:]*: \\d+ vertices");
    private static StandInServer server;

    @BeforeAll
    static void boot() {
        server = StandInServer.boot();
        server.run("mode epicfight");
        server.run("hold bks_spellcraft:meteorite_staff");
        server.run("tick 2");
    }

    /** Ticks and renders {@code renders} times; the entity types drawn with vertices go into {@code drawn}. */
    private static void render(int renders, Set<String> drawn) {
        for (int i = 0; i < renders; i++) {
            server.run("tick 5");
            String out = server.run("render");
            assertFalse(out.contains("! "), out);
            for (Matcher m = DRAWN.matcher(out); m.find(); ) drawn.add(m.group(1));
        }
    }

    @Test
    void everyEntityTypeIsDrawnByItsRenderer() {
        Set<String> drawn = new TreeSet<>();
        // a thrown body (surge), a spike wall, a lifted ground (heave)
        for (String spell : new String[] {"glintstone_pebble", "blades_of_stone", "all_mighty_push"}) {
            server.run("/spellcraft cast " + spell);
            render(12, drawn);
        }
        // no spell of this mod spawns the effect and beam bodies: the mod's own art scripts do
        Art.SUNDERING.cast(server.level(), server.player(), server.player().m_20182_(), 0F);
        Art.LASER.cast(server.level(), server.player(), server.player().m_20182_(), 0F);
        render(6, drawn);
        assertEquals(Set.of("beam", "heave", "spike", "surge", "vfx"), drawn);
    }
}
