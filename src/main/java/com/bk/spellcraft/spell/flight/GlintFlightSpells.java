/*
 * Defines the glintstone spell set. Each nested class fixes a display name, mana cost and damage,
 * and its cast method passes those numbers to shared helpers. Most casts fire a named PageSpells
 * row through PageCast.cast and then play glint sounds at the caster. The rest use FlightCast.lob,
 * FlightCast.hover, a Spectacle timeline or, for the stream spell, a page shot every second tick.
 * Several spells treat stage > 1 as charged and raise damage, blast, count or pick the charged
 * FlightSpec; no state is shared between casts.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.BuffSpell;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class GlintFlightSpells {
    /**
     * Not instantiable; the class only groups the spell types.
     */
    private GlintFlightSpells() {}

    /**
     * Table-driven base for single-row page shots: a subclass only passes id, display name,
     * PageSpells row key, mana, damage, range and blast, in that order.
     */
    abstract static class Shot extends Spell {
        /**
         * page is the PageSpells row key; Shot applies no stage scaling to dmg itself, and stage
         * goes straight to PageCast.
         */
        final String name, page; final float mana, dmg; final double range, blast;
        Shot(String id, String name, String page, float mana, float dmg, double range, double blast) {
            super(id); this.name = name; this.page = page; this.mana = mana; this.dmg = dmg; this.range = range; this.blast = blast;
        }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return name; }
        @Override public float manaCost() { return mana; }
        @Override public float damage() { return dmg; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // The argument order is blast before range, the reverse of the constructor, so Pebble
            // sends blast 1.6 and range 20. The null last argument is the target slot that
            // Phalanx, CrystalBarrage and StarShower fill with FlightCast.foe.
            PageCast.cast(level, caster, PageSpells.row(page), stage, dmg, blast, range, null);
            // Shots pass false here; FleetingMicrocosm passes true for its mid-air burst.
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Glintstone Pebble. */
    public static final class Pebble extends Shot { public Pebble() { super("glintstone_pebble", "Glintstone Pebble", "pebble", 6f, 6f, 20, 1.6); } }

    /** The Swift Glintstone Shard; a slightly stronger, longer-ranged Pebble. */
    public static final class SwiftShard extends Shot { public SwiftShard() { super("glintstone_shard", "Swift Glintstone Shard", "swift", 7f, 6.5f, 24, 1.6); } }

    /** The Great Glintstone Shard. */
    public static final class GreatShard extends Shot { public GreatShard() { super("great_glintstone_shard", "Great Glintstone Shard", "great", 12f, 11f, 22, 2.4); } }

    /** The Glintstone Cometshard. */
    public static final class Cometshard extends Shot { public Cometshard() { super("glintstone_comet", "Glintstone Cometshard", "cometshard", 20f, 16f, 26, 3.0); } }

    /** The Great Glintstone Comet — hits hard. */
    public static final class Comet extends Shot { public Comet() { super("great_glintstone_comet", "Comet", "comet", 32f, 24f, 30, 3.8); } }

    /** The Academy's marble. */
    public static final class AcademyMarble extends Shot { public AcademyMarble() { super("academy_marble", "Glintstone Marble", "marble", 9f, 8f, 18, 2.0); } }

    /** A heavy bolt that knocks foes away where it lands; a charge widens the blast and raises the damage. */
    public static final class CannonOfHaima extends ThrownSpell {
        /**
         * A ThrownSpell rather than a Shot, so it takes the animation group its base provides
         * instead of STAFF_SWING.
         */
        public CannonOfHaima() { super("cannon_of_haima"); }
        @Override public String displayName() { return "Cannon of Haima"; }
        @Override public float manaCost() { return 28; }
        @Override public float damage() { return 20; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Stage 2 or above counts as charged: the blast grows from 4.0 to 5.5, and the same
            // value is reused as the knock-out radius below.
            double hit = stage > 1 ? 5.5 : 4.0;
            // Charged damage is 20 × 1.4 = 28, uncharged stays 20, with range 24. The extra
            // callback gets the impact point and knocks out everything within the blast radius,
            // passing 0.7 and 0.3 to Bursts.knockOut.
            PageCast.cast(level, caster, PageSpells.row("haima"), stage, damage() * (stage > 1 ? 1.4f : 1f), hit, 24, null,
                    at -> Bursts.knockOut(level, caster, at, hit, 0.7, 0.3));
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Glintstone Arc. */
    public static final class GlintstoneArc extends Shot { public GlintstoneArc() { super("glintstone_arc", "Glintstone Arc", "glintarc", 13f, 9f, 26, 2.4); } }

    /** The Great Arc — large-bodied. */
    public static final class GreatArc extends Shot { public GreatArc() { super("great_arc", "Great Glintstone Arc", "arcbig", 20f, 14f, 40, 3.0); } }

    /**
     * The arc tiers grow in every column, from Grand at 32 mana, 22 damage, range 44 and blast 4.0
     * up to Horizon at 75, 48, 56 and 8.0.
     */
    public static final class GrandArc extends Shot { public GrandArc() { super("grand_arc", "Grand Arc", "archuge", 32f, 22f, 44, 4.0); } }
    /**
     * Colossal tier: 48 mana for 32 damage, range 48 and blast 5.5, drawn from the arccolossal
     * row.
     */
    public static final class ColossalArc extends Shot { public ColossalArc() { super("colossal_arc", "Colossal Arc", "arccolossal", 48f, 32f, 48, 5.5); } }
    /**
     * Titan tier: 60 mana for 40 damage, range 52 and blast 6.5.
     */
    public static final class TitanArc extends Shot { public TitanArc() { super("titan_arc", "Titan Arc", "arctitan", 60f, 40f, 52, 6.5); } }
    /**
     * Horizon tier, the top of the arc table: 75 mana, 48 damage, range 56 and blast 8.0.
     */
    public static final class HorizonArc extends Shot { public HorizonArc() { super("horizon_arc", "Horizon Arc", "archorizon", 75f, 48f, 56, 8.0); } }

    /** The Shard Spiral. */
    public static final class ShardSpiral extends Spell {
        public ShardSpiral() { super("shard_spiral"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Shard Spiral"; }
        @Override public float manaCost() { return 10; }
        @Override public float damage() { return 7; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Blast 2.0 and range 22, with no target; stage is forwarded so the spiral row can
            // vary with charge.
            PageCast.cast(level, caster, PageSpells.row("spiral"), stage, damage(), 2.0, 22, null);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** Glintstone Stars. */
    public static final class Stars extends Spell {
        public Stars() { super("glintstone_stars"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Glintstone Stars"; }
        @Override public float manaCost() { return 12; }
        @Override public float damage() { return 4; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Low per-hit damage 4 with a small 1.2 blast over range 22.
            PageCast.cast(level, caster, PageSpells.row("stars"), stage, damage(), 1.2, 22, null);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Crystal Burst. */
    public static final class CrystalBurst extends Spell {
        public CrystalBurst() { super("crystal_burst"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Crystal Burst"; }
        @Override public float manaCost() { return 12; }
        @Override public float damage() { return 2.5f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Shorter reach than the other swing spells: range 16 with blast 1.2 at damage 2.5.
            PageCast.cast(level, caster, PageSpells.row("burst"), stage, damage(), 1.2, 16, null);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** A short-reach crystal thrust forward — the Crystal Release. */
    public static final class CrystalRelease extends Spell {
        public CrystalRelease() { super("crystal_release"); }
        /**
         * Uses the forward thrust animation, unlike the swing spells around it.
         */
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_FORWARD; }
        @Override public String displayName() { return "Crystal Release"; }
        @Override public float manaCost() { return 14; }
        @Override public float damage() { return 5; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Range 3.2 keeps this a close-quarters spell, against 16 to 56 for the other page
            // shots here.
            PageCast.cast(level, caster, PageSpells.row("release"), stage, damage(), 1.2, 3.2, null);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Shard Phalanx, aimed at a nearby foe. */
    public static final class Phalanx extends Spell {
        public Phalanx() { super("glintstone_phalanx"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SUMMON; }
        @Override public String displayName() { return "Shard Phalanx"; }
        @Override public float manaCost() { return 15; }
        @Override public float damage() { return 5; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // The target comes from FlightCast.foe with a search radius of 24, slightly wider than
            // the 22 range passed for the shots.
            PageCast.cast(level, caster, PageSpells.row("phalanx"), stage, damage(), 1.4, 22, FlightCast.foe(level, caster, p, 24));
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Crystal Barrage, aimed at a nearby foe. */
    public static final class CrystalBarrage extends Spell {
        public CrystalBarrage() { super("crystal_barrage"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SUMMON; }
        @Override public String displayName() { return "Crystal Barrage"; }
        @Override public float manaCost() { return 16; }
        @Override public float damage() { return 3.5f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Same pattern as Phalanx: foe search within 24, range 22, blast 1.5 at damage 3.5.
            PageCast.cast(level, caster, PageSpells.row("barrage"), stage, damage(), 1.5, 22, FlightCast.foe(level, caster, p, 24));
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** Star Shower, aimed at a nearby foe. */
    public static final class StarShower extends Spell {
        public StarShower() { super("star_shower"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SUMMON; }
        @Override public String displayName() { return "Star Shower"; }
        @Override public float manaCost() { return 22; }
        @Override public float damage() { return 3; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Searches wider than the other aimed spells (28) while keeping range 22.
            PageCast.cast(level, caster, PageSpells.row("shower"), stage, damage(), 1.2, 22, FlightCast.foe(level, caster, p, 28));
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** The Shattering Crystal; each page shot deals a fraction of the listed damage. */
    public static final class ShatteringCrystals extends ThrownSpell {
        public ShatteringCrystals() { super("shattering_crystals"); }
        @Override public String displayName() { return "Shattering Crystal"; }
        @Override public float manaCost() { return 18; }
        @Override public float damage() { return 12; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Each page shot deals 12 × 0.4 = 4.8, so damage() reports the listed value rather
            // than the per-shot hit. Range 10 keeps the crystals close.
            PageCast.cast(level, caster, PageSpells.row("shatter"), stage, damage() * 0.4f, 1.4, 10, null);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

    /** A stream of small shards — the Crystal Torrent. Damage comes from the shards, not the pulse. */
    public static final class CrystalTorrent extends StreamSpell {
        public CrystalTorrent() { super("crystal_torrent"); }
        @Override public String displayName() { return "Crystal Torrent"; }
        @Override public float manaCost() { return 10; }
        /**
         * Mana drawn per pulse, with a pulse every pulseTicks() ticks, on top of the manaCost() of
         * 10.
         */
        @Override public float pulseCost() { return 3; }
        @Override public int pulseTicks() { return 4; }
        @Override public double range() { return 20; }
        @Override public float damage() { return 3; }
        @Override public double beamRadius() { return 0.8; }
        /**
         * Called with a running tick count t; all damage is dealt here by page shots, not by the
         * beam.
         */
        @Override public void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int t) {
            // Fires on even ticks only, so one shard goes out every two ticks. t / 2 climbs by one
            // per shard, so t = 6 passes 3.
            if (t % 2 == 0) {
                // The fourth argument is fixed at 1 instead of a charge stage, and no target is
                // given, so every shard follows the aim.
                PageCast.one(level, caster, PageSpells.row("torrent"), 1, t / 2, damage(), 1.0, range(), null);
            }
            // Every eighth tick, that is once per four shards, so the sound does not stack on each
            // shot.
            if (t % 8 == 0) {
                FlightCast.sound(level, caster, SoundEvents.f_144245_, 0.7F, 1.6F);
            }
        }
        @Override public void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, List<LivingEntity> hits) {}
    }

    /**
     * Great Burst: lobs a heavy glintstone body from the caster's hand along the aim.
     */
    public static final class BigBang extends GroundStrikeSpell {
        public BigBang() { super("big_bang"); }
        @Override public String displayName() { return "Great Burst"; }
        @Override public float manaCost() { return 60; }
        @Override public float damage() { return 28; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Only the FlightSpec changes with charge; the damage of 28 and the other launch
            // numbers are the same at every stage. The body starts from a point 0.9 out from the
            // caster's hand and follows the current aim.
            FlightCast.lob(level, caster, FlightSpells.BIG_BANG.charged(stage > 1), FlightCast.hand(caster, 0.9),
                    FlightCast.aim(caster), 0.9f, 0.45, 90, damage(), 6.0, 1.4);
            // Low pitch 0.4 at volume 1.6 marks the heavy launch.
            FlightCast.sound(level, caster, SoundEvents.f_144245_, 1.6f, 0.4f);
        }
    }

    /**
     * Star rain: a body hovers above the caster and bursts, then stars fall from it onto random spots
     * around the caster — the Fleeting Microcosm.
     */
    public static final class FleetingMicrocosm extends BuffSpell {
        public FleetingMicrocosm() { super("fleeting_microcosm"); }

        @Override
        public String displayName() {
            return "Star Rain";
        }

        @Override
        public float manaCost() {
            return 52f;
        }

        @Override
        public float damage() {
            return 6f;
        }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, CastHand hand, int stage) {
            // The charged spec is chosen once and used for both the hovering body and its burst,
            // so both match the charge level.
            FlightSpec spec = FlightSpells.MICROCOSM.charged(stage > 1);
            // The pad is fixed 3.2 above the caster at cast time; the burst and every star start
            // from here even if the caster moves.
            Vec3 pad = caster.m_20182_().m_82520_(0, 3.2, 0);
            Vec3 aim = FlightCast.aim(caster);
            // The body lives 24 ticks, just past the burst at 22, and is given the caster with 0
            // for hits.
            SurgeEntity microcosm = FlightSpells.body(level, caster, spec, pad, aim, null)
                    .lifetime(24).hits(caster, 0);
            // Points the body straight up with zero speed so it hangs in place over the pad.
            microcosm.heading(new Vec3(0, 1, 0), 0);
            // The body only appears in the world once it is added to the level here.
            level.m_7967_(microcosm);
            // A charged cast rains 20 stars, an uncharged one 14.
            int total = stage > 1 ? 20 : 14;
            Spectacle.at(level, caster, pad, damage())
                    .on(22, c -> {
                        // The body is removed early, unless it has already gone.
                        if (!microcosm.m_213877_()) microcosm.m_146870_();
                        FlightCast.burst(level, spec, pad, new Vec3(0, -1, 0));
                        // The burst hits within 4.0 of the pad for damage() × 2 = 12.
                        Bursts.hit(level, caster, pad, 4.0, damage() * 2);
                        FlightCast.glintSounds(level, pad, true);
                    })
                    .repeat(24, total, 1, (c, k) -> {
                        // The spot is read from the caster's current position, not the pad, so the
                        // rain follows a moving caster. Each axis gets (random - 0.5) × 12, a
                        // range of -6 to +6, so a random value of 0.75 shifts it by +3.
                        Vec3 spot = caster.m_20182_().m_82520_((level.f_46441_.m_188500_() - 0.5) * 12, 0,
                                (level.f_46441_.m_188500_() - 0.5) * 12);
                        // The normalised vector from the raised pad to a ground-level spot always
                        // tilts downward, so stars fall outward onto the ring.
                        Vec3 dir = spot.m_82546_(pad).m_82541_();
                        // Each star carries the spell's base damage of 6, not the doubled burst
                        // value.
                        FlightCast.shot(level, caster, FlightSpells.STARS, pad, dir, 1.3f, 18, damage(), 1.4);
                    })
                    .play();
            FlightCast.sound(level, caster, SoundEvents.f_144245_, 1.2f, 0.6f);
        }
    }

    /**
     * The Greatblade Phalanx: greatblades hovering around the caster; charge for more blades.
     */
    public static final class GreatbladePhalanx extends Spell {
        public GreatbladePhalanx() { super("greatblade_phalanx"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SUMMON; }
        @Override public String displayName() { return "Greatblade Phalanx"; }
        @Override public float manaCost() { return 25; }
        @Override public float damage() { return 12; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch p, CastHand hand, int stage) {
            // Charge decides the number of blades hovering around the caster: 5 when stage > 1,
            // otherwise 3. The remaining numbers and damage 12 are the same at both stages.
            FlightCast.hover(level, caster, FlightSpells.GREATBLADE, stage > 1 ? 5 : 3, 24, 6, 1.4f, 24, damage(), 2.0);
            FlightCast.glintSounds(level, caster.m_20182_(), false);
        }
    }

}
