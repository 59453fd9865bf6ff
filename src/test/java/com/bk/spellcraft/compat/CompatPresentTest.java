package com.bk.spellcraft.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.bk.arts.mana.ManaPools;
import com.bk.spellcraft.client.ConjureClient;
import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.staff.CarianForm;
import com.bk.spellcraft.staff.StaffSkills;
import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;
import com.er.skill.GreatswordHeavySkill;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Each compat bridge with its mod loaded; {@link CompatAbsentTest} runs the same bridges without. */
class CompatPresentTest {
    static StandInServer server;
    static ServerPlayer p;

    /** Ring: LMB the duelist form, RMB fire bolt, the knight form fifth (on V); a Carian staff in hand, Epic Fight mode. */
    @BeforeAll
    static void boot() {
        // All four compat mods load together, so each bridge runs with its mod present.
        server = StandInServer.boot("--mods", "er_animations,bks_weapon_arts,bk_levels,epicfight_poise");
        p = server.player();
        // Learn and slot in this order. The duelist goes to LMB, fire bolt to RMB, and the knight,
        // fifth, to V.
        for (String id : new String[] {"carian_duelist", "fire_bolt", "catch_flame", "glintstone_arc", "carian_knight"}) {
            server.run("/spellcraft learn " + id);
            server.run("/spellcraft slot " + id);
        }
        server.run("hold bks_spellcraft:carian_glintstone_staff");
        server.run("tick");
        server.run("mode epicfight");
    }

    static LivingEntity zombie(double ahead) {
        Matcher m = Pattern.compile("#(\\d+)").matcher(server.run("summon minecraft:zombie " + ahead));
        assertTrue(m.find());
        return (LivingEntity) server.level().m_6815_(Integer.parseInt(m.group(1)));
    }

    /** Cycles V until the HUD shows {@code name}. */
    static void select(String name) {
        // At most three presses, so a missing name cannot loop. The checks after it then fail
        // instead.
        for (int i = 0; i < 3 && !server.run("hud").contains("V  " + name); i++) {
            server.run("key key.bks_spellcraft.cycle_next press");
            server.run("tick");
            server.run("key key.bks_spellcraft.cycle_next release");
        }
    }

    /** Armaments: the Carian spells and four heavy skills exist, the staff swings Armaments' duelist style and
     *  V the knight's conjured combo; each swing costs mana, conjures its form and hits for the form's damage. */
    @Test
    void armamentsPresent() {
        for (CarianForm f : CarianForm.values()) assertInstanceOf(GreatswordHeavySkill.class, StaffSkills.heavy(f));
        LivingEntity z = zombie(1.5);
        server.run("tick 20");
        float mana = ManaPools.mana(p);
        assertTrue(server.run("attack").contains("playing er_animations:biped/sword/oh_auto1"));
        // A duelist swing costs 4 mana. The 0.5 tolerance leaves room for regeneration during the
        // call.
        assertEquals(mana - 4f, ManaPools.mana(p), 0.5);
        server.run("tick 12");
        // 20 - 7 * 0.625 = 15.625 health after the duelist's hit.
        assertEquals(20f - 7f * 0.625f, z.m_21223_(), 0.01);
        assertEquals(CarianForm.DUELIST.modelIndex(), ConjureClient.formOf(server.clientPlayer()));
        select("Carian Knight");
        mana = ManaPools.mana(p);
        server.run("key key.bks_spellcraft.cast press");
        server.run("tick");
        assertTrue(server.run("status").contains("playing er_animations:biped/colossal_greatsword/oh_auto"));
        // The knight's combo costs 6 mana.
        assertEquals(mana - 6f, ManaPools.mana(p), 0.5);
        server.run("key key.bks_spellcraft.cast release");
        assertEquals(CarianForm.KNIGHT.modelIndex(), ConjureClient.formOf(server.clientPlayer()));
        z.m_146870_();
    }

    /** Weapon Arts: its pool is the one, the own bar stays off; weapon_art heads V, and a press reaches WeaponArts.input:
     *  the art (the duelist's heavy) charges, the pool pays the art and this mod's heavy swing, and it strikes at heavy damage;
     *  the menu's leading Weapon Art row binds it to a quick slot, whose key sends it as V does. */
    @Test
    void weaponArtsPresent() {
        assertTrue(server.run("/spellcraft mem").contains("(shared pool)"));
        assertFalse(server.run("hud").contains("#E0739FFF"));
        // weapon_art heads the V scroll whenever Weapon Arts is loaded.
        assertEquals("weapon_art", SlotRules.scroll(p, SpellMemoryCapability.of(p)).get(0));
        LivingEntity z = zombie(1.5);
        select("Weapon Art");
        float mana = ManaPools.mana(p);
        server.run("key key.bks_spellcraft.cast press");
        server.run("tick 4");
        assertTrue(server.run("status").contains("playing er_animations:biped/thrust/katana_oh_charge"));
        // The pool pays 10 for the art plus 8 for this mod's heavy swing, 18 in all.
        assertEquals(mana - 10f - 8f, ManaPools.mana(p), 0.5);
        server.run("key key.bks_spellcraft.cast release");
        server.run("tick 10");
        // 7 * 1.5 * 1.2 * 0.625 = 7.875, leaving 12.125 health.
        assertEquals(20f - 7f * 1.5f * 1.2f * 0.625f, z.m_21223_(), 0.01);
        z.m_146870_();
        server.run("key menu press");
        server.run("tick");
        server.run("key menu release");
        String screen = server.run("screen");
        // The Weapon Art row has only buttons 0-4 (Q1-Q5), with its name drawn as text. The
        // duelist's row follows at 5.
        assertTrue(screen.contains("  0: Q1\n  1: Q2\n  2: Q3\n  3: Q4\n  4: Q5\n  5: Unmemorize Carian Duelist\n")
                && screen.contains("text \"Weapon Art\""), screen);
        // Button 1 is Q2, which binds the art to quick slot 2.
        assertTrue(server.run("click 1").contains("Weapon Art -> quick slot 2."));
        server.run("close");
        server.run("tick 20");
        server.run("key quick_2 press");
        server.run("tick 4");
        // The quick key starts the same art charge clip as V.
        assertTrue(server.run("status").contains("playing er_animations:biped/thrust/katana_oh_charge"));
        server.run("key quick_2 release");
        server.run("tick 10");
    }

    /** BK's Levels: the ring's capacity follows mind. */
    @Test
    void levelsPresent() {
        AttributeInstance mind = p.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("bk_levels", "mind")));
        // Capacity follows the mind attribute: 6 at the start, 10 with mind set to 30.
        assertTrue(server.run("/spellcraft mem").contains("/6)"));
        mind.m_22100_(30);
        assertTrue(server.run("/spellcraft mem").contains("/10)"));
        // Sets mind back to 10 for the later tests.
        mind.m_22100_(10);
    }

    /** Poise: a spell hit takes poise and stance; a cast gives the caster 20 poise, a Carian swing 40. */
    @Test
    void poisePresent() {
        LivingEntity z = zombie(5);
        server.run("tick 20");
        server.run("/spellcraft cast glintstone_pebble");
        // A spell cast gives the caster a poise bonus of 20.
        assertEquals(new AnimationPoiseBonuses.Bonus(20, false), AnimationPoiseBonuses.bonusOf(p));
        server.run("tick 40");
        ExternalHitPoise.State s = ExternalHitPoise.of(z);
        // The spell hit took both poise and stance below 100.
        assertTrue(s.poise < 100 && s.stance < 100, s.toString());
        server.run("attack");
        // A Carian staff swing gives the caster 40.
        assertEquals(new AnimationPoiseBonuses.Bonus(40, false), AnimationPoiseBonuses.bonusOf(p));
        z.m_146870_();
    }
}
