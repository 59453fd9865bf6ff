/*
 * Keeps every spell in one insertion-ordered map keyed by its id. bootstrap fills the map, and
 * byId, ids and all read it. Until bootstrap has run, byId returns null and both lists are empty.
 * The order of the register calls in bootstrap is the order in which ids() and all() list the
 * spells.
 */
package com.bk.spellcraft.spell;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.bk.spellcraft.spell.flight.BloodFlightSpells;
import com.bk.spellcraft.spell.flight.CorruptionFlightSpells;
import com.bk.spellcraft.spell.flight.DarkFlightSpells;
import com.bk.spellcraft.spell.flight.FireFlightSpells;
import com.bk.spellcraft.spell.flight.FrostFlightSpells;
import com.bk.spellcraft.spell.flight.GlintFlightSpells;
import com.bk.spellcraft.spell.flight.GravityFlightSpells;
import com.bk.spellcraft.spell.flight.HolyFlightSpells;
import com.bk.spellcraft.spell.spells.CarianSpells;
import com.bk.spellcraft.spell.spells.CometAzurSpell;
import com.bk.spellcraft.spell.spells.PageBeamSpell;
import com.bk.spellcraft.spell.spells.WeaponArtSpell;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spell registry: every spell keyed by its {@link Spell#id() id}, in registration order.
 */
public final class Spells {

    /**
     * LinkedHashMap keeps first-insertion order. A second spell with an id already present
     * replaces the earlier spell but keeps its old position, so a repeated id shrinks the registry
     * instead of adding an entry. Running bootstrap again swaps in new instances under the same
     * ids and leaves the order as it was.
     */
    private static final Map<String, Spell> BY_ID = new LinkedHashMap<>();

    private Spells() {}

    /**
     * Registers every spell; the first is the creative tab's icon. The Carian melee forms are registered
     * only when BK's Armaments is present.
     */
    public static void bootstrap() {
        // The register calls run one spell family at a time, so each family's spells sit together,
        // in this order, in ids() and all().
        register(new BloodFlightSpells.LifehuntScythe(), new BloodFlightSpells.BloodSpray(),
                new BloodFlightSpells.BloodBolt(), new BloodFlightSpells.CrimsonFan(),
                new BloodFlightSpells.BloodTalons(), new BloodFlightSpells.FlySwarm(),
                new BloodFlightSpells.BloodTide(), new BloodFlightSpells.CrimsonRain(),
                new BloodFlightSpells.BloodBurst());
        register(new CorruptionFlightSpells.BlackFlame(), new CorruptionFlightSpells.Gnaw(),
                new CorruptionFlightSpells.MassOfPutrescence(),
                new CorruptionFlightSpells.VortexOfPutrescence(), new CorruptionFlightSpells.PoisonMist(),
                new CorruptionFlightSpells.RotBolt(), new CorruptionFlightSpells.ScarletBloom(),
                new CorruptionFlightSpells.PestThreads(), new CorruptionFlightSpells.RotBreath());
        register(new DarkFlightSpells.DeepSoul(), new DarkFlightSpells.GreatDeepSoul(),
                new DarkFlightSpells.GreatSoulsOfDregs(), new DarkFlightSpells.StarsOfRuin(),
                new DarkFlightSpells.NightShard(), new DarkFlightSpells.NightComet(),
                new DarkFlightSpells.SoulBreath(), new DarkFlightSpells.AbyssEruption());
        // This is the largest family. Its order here is kept as is in ids() and all(), between the
        // dark and frost groups.
        register(new FireFlightSpells.Fireball(), new FireFlightSpells.GreatFireball(),
                new FireFlightSpells.FireBolt(), new FireFlightSpells.FlameOfTheFellGod(),
                new FireFlightSpells.FlameRitual(), new FireFlightSpells.RedPrinceTrial(),
                new FireFlightSpells.Sunfire(), new FireFlightSpells.SunfireBurst(),
                new FireFlightSpells.FlameSling(), new FireFlightSpells.Giantsflame(),
                new FireFlightSpells.FlameFan(), new FireFlightSpells.FlameFall(),
                new FireFlightSpells.FireMeteor(), new FireFlightSpells.FireSurge(),
                new FireFlightSpells.Dragonfire(), new FireFlightSpells.Dracarys(),
                new FireFlightSpells.BurnOFlame(), new FireFlightSpells.VolcanicPath(),
                new FireFlightSpells.WayOfFire(), new FireFlightSpells.WhirlOFlame(),
                new FireFlightSpells.FireTornado(), new FireFlightSpells.FireSerpent(),
                new FireFlightSpells.FloatingChaos(), new FireFlightSpells.CatchFlame(),
                new FireFlightSpells.OFlame());
        register(new FrostFlightSpells.ZamorIceStorm(), new FrostFlightSpells.LongNightBlizzard(),
                new FrostFlightSpells.FrostBreath(), new FrostFlightSpells.Frostbite(),
                new FrostFlightSpells.GreaterFrostbite(), new FrostFlightSpells.IceLance(),
                new FrostFlightSpells.FrostArc(), new FrostFlightSpells.HailVolley(),
                new FrostFlightSpells.RimeBurst());
        // Listing order inside a call matters the same way as across calls. Swapping two
        // constructors here swaps their places in ids() and all().
        register(new GlintFlightSpells.Pebble(), new GlintFlightSpells.SwiftShard(),
                new GlintFlightSpells.GreatShard(), new GlintFlightSpells.Cometshard(),
                new GlintFlightSpells.Comet(), new GlintFlightSpells.AcademyMarble(),
                new GlintFlightSpells.CannonOfHaima(), new GlintFlightSpells.GlintstoneArc(),
                new GlintFlightSpells.GreatArc(), new GlintFlightSpells.GrandArc(),
                new GlintFlightSpells.ColossalArc(), new GlintFlightSpells.TitanArc(),
                new GlintFlightSpells.HorizonArc(), new GlintFlightSpells.ShardSpiral(),
                new GlintFlightSpells.Stars(), new GlintFlightSpells.CrystalBurst(),
                new GlintFlightSpells.CrystalRelease(), new GlintFlightSpells.Phalanx(),
                new GlintFlightSpells.CrystalBarrage(), new GlintFlightSpells.StarShower(),
                new GlintFlightSpells.ShatteringCrystals(), new GlintFlightSpells.CrystalTorrent(),
                new GlintFlightSpells.BigBang(), new GlintFlightSpells.FleetingMicrocosm(),
                new GlintFlightSpells.GreatbladePhalanx());
        register(new GravityFlightSpells.GravitationalMissile(), new GravityFlightSpells.MeteoriteOfAstel(),
                new GravityFlightSpells.BladesOfStone(), new GravityFlightSpells.AllMightyPush(),
                new GravityFlightSpells.GravityBolt(), new GravityFlightSpells.RockSling(),
                new GravityFlightSpells.CollapsingStars(), new GravityFlightSpells.GravityWell(),
                new GravityFlightSpells.RockBlast());
        register(new HolyFlightSpells.OrdersBolt(), new HolyFlightSpells.EldenStars(),
                new HolyFlightSpells.CrucibleBreath(), new HolyFlightSpells.Rejection(),
                new HolyFlightSpells.GoldenArcs(), new HolyFlightSpells.LightOfMiquella(),
                new HolyFlightSpells.WrathOfGold(), new HolyFlightSpells.RadagonsRingsOfLight(),
                new HolyFlightSpells.Heal(), new HolyFlightSpells.RiteOfSpears());
        // These are three instances of one class, differing only in the size argument. Each stays
        // a separate entry only if its id() differs from the others. If two ids were equal, the
        // later instance would replace the earlier one in that first slot.
        register(new FireFlightSpells.VolcanicPathSize(80), new FireFlightSpells.VolcanicPathSize(65),
                new FireFlightSpells.VolcanicPathSize(50));
        // goldenRay and lanceOfLight are factory calls on one class, so they too need distinct ids
        // to stay separate entries.
        register(new CometAzurSpell(), PageBeamSpell.goldenRay(), PageBeamSpell.lanceOfLight(), new WeaponArtSpell());
        // The check runs once, at bootstrap time. When it is false, the Carian ids are never put
        // in the map, so byId returns null for them and neither list contains them.
        if (ArmamentsLink.present()) {
            register(CarianSpells.assassin(), CarianSpells.duelist(), CarianSpells.queensguard(), CarianSpells.knight());
        }
    }

    /**
     * The varargs let each family register in one call. An empty call adds nothing.
     */
    private static void register(Spell... spells) {
        for (Spell spell : spells) {
            // The key comes from the spell itself, so a null element in the arguments throws a
            // NullPointerException at id(). Any spells put before it stay registered.
            BY_ID.put(spell.id(), spell);
        }
    }

    /** The spell registered under {@code id}, or null. */
    public static Spell byId(String id) {
        // Returns null both for an unknown id and for any id looked up before bootstrap. Callers
        // have to handle null.
        return BY_ID.get(id);
    }

    /** Every registered id, in registration order. */
    public static List<String> ids() {
        // List.copyOf returns an unmodifiable snapshot. Changing it throws, and spells registered
        // after the call do not appear in it.
        return List.copyOf(BY_ID.keySet());
    }

    /** Every registered spell, in registration order. */
    public static List<Spell> all() {
        // This is a snapshot in registration order, like ids(). Its index i holds the spell whose
        // id is at index i of an ids() list taken at the same moment.
        return List.copyOf(BY_ID.values());
    }
}
