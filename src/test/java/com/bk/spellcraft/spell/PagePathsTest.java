package com.bk.spellcraft.spell;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** Each page path (and the spell kind casting it) hurts a creature ahead and sends its flight packets to the client. */
class PagePathsTest {

    static StandInServer server;

    @BeforeAll
    static void boot() {
        // Every row shares this player: Epic Fight mode and the glintstone staff are set once,
        // before any cast.
        server = StandInServer.boot();
        server.run("mode epicfight");
        server.run("tick");
        server.run("hold bks_spellcraft:academy_glintstone_staff");
    }

    /** A zombie {@code ahead} blocks in front of the player. */
    static LivingEntity summon(int ahead) {
        String out = server.run("summon minecraft:zombie " + ahead);
        // Takes the entity id from the digits after "zombie#" in the summon reply. A reply without
        // that pattern is left whole and fails parseInt.
        return (LivingEntity) server.level().m_6815_(Integer.parseInt(out.replaceAll("(?s).*zombie#(\\d+).*", "$1")));
    }

    /**
     * Columns are the spell id, the zombie's distance ahead in blocks, and the particle id without
     * the mod prefix. The spew and the storm get a zombie 2 blocks away, the rest 6.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
        "fire_bolt, 6, fire_ring24",           // thrown: a straight volley, landing burst
        "fireball, 6, fire_ring24",            // thrown: a lob
        "catch_flame, 2, fire_lick",           // spew: the hand spew
        "burn_o_flame, 6, fire_crack",         // ground strike: a ground erupt (geysers)
        "glintstone_phalanx, 6, glint_ring",   // summon: a hover, then launch at the foe
        "flame_fall_upon_them, 6, fire_ring24", // a rain
        "fire_tornado, 2, fire_smoke"})        // a storm (client vortex script)
    void castHurtsTheCreatureAndFliesToTheClient(String spell, int ahead, String particle) {
        // A running count of the particles added on the client. It is never reset, so each row
        // compares against the count taken before its cast.
        Map<String, Integer> made = Minecraft.m_91087_().f_91061_.added;
        String key = "bks_spellcraft:" + particle;
        int before = made.getOrDefault(key, 0);
        LivingEntity zombie = summon(ahead);
        try {
            assertTrue(server.run("/spellcraft cast " + spell).contains("command returned 1"));
            server.run("tick 80");
            assertTrue(zombie.m_21223_() < zombie.m_21233_(), spell + " left the zombie unhurt");
            assertTrue(made.getOrDefault(key, 0) > before, spell + " drew no " + particle + " on the client");
        } finally {
            // Removed in finally so that a failed row leaves no zombie in front of the next one.
            zombie.m_146870_();
        }
    }
}
