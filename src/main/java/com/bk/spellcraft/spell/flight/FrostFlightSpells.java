/*
 * Defines the frost spells as nested subclasses of the ground strike, stream, spew and thrown
 * spell bases. Each one supplies a display name, mana cost and base damage, and builds its cast
 * from FlightCast, PageCast, FlightPacket, Spectacle and sound calls. The shared chill helper
 * gives a timed, amplified slowing effect to the targets that Bursts.targets finds around a point.
 * In the spells that branch on stage, a stage above 1 selects the charged values. FrostBreath
 * splits its work across four stream hooks that all drive one jet, keyed by the caster's
 * m_19879_() value.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightPacket;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;
import com.bk.spellcraft.vfx.flight.School;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Frost school spells: Zamor Ice Storm, Blizzard, Frost Breath, Frostbite,
 * Greater Frostbite, Ice Lance, Frost Arc, Hail Volley and Rime Burst.
 */
public final class FrostFlightSpells {
    /**
     * The private constructor keeps the outer class a holder for the nested spells and the chill
     * helper, so it is never instantiated.
     */
    private FrostFlightSpells() {}

    /** Slows every target within {@code radius} of {@code centre} at amplifier {@code amp}, for {@code ticks}. */
    static void chill(ServerLevel level, ServerPlayer caster, Vec3 centre,
                      double radius, int ticks, int amp) {
        // Only entities that Bursts.targets returns for this caster are affected, so its filtering
        // decides who gets chilled; an empty result does nothing.
        for (LivingEntity e : Bursts.targets(level, caster, centre, radius)) {
            // MobEffectInstance takes duration then amplifier, so ticks is the length of the
            // effect and amp its amplifier, with 0 being the weakest level.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, amp));
        }
    }

    /** Zamor Ice Storm page: a vortex storm plus a ring of ice shards, with
        periodic chilling just ahead of the caster. Charge makes the storm
        wider and longer-lasting. */
    public static final class ZamorIceStorm extends GroundStrikeSpell {
        public ZamorIceStorm() { super("zamor_ice_storm"); }
        @Override public String displayName() { return "Zamor Ice Storm"; }
        @Override public float manaCost() { return 24f; }
        @Override public float damage() { return 9f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // The storm length is 50 uncharged and 70 charged; it also sets how many chill repeats
            // run below.
            int len = stage > 1 ? 70 : 50;
            PageSpells.Row r = PageSpells.row("icestorm");
            PageSpells.Sub vx = r.sub("vortex");
            // The vortex values come from the "icestorm" page row with fallbacks. Uncharged, the
            // radius is the row value or 6, and charged it is multiplied by 1.25 (6 becomes 7.5).
            // Storm damage is half of base, 9 × 0.5 = 4.5.
            FlightCast.storm(level, caster, r.spec().charged(stage > 1), len,
                vx.f("height", 4f), vx.f("radius", 6f) * (stage > 1 ? 1.25f : 1f),
                0f, vx.i("density", 20), vx.f("turn", 0.5f), damage() * 0.5f);
            // The ring fires 8 shards, or 12 when charged, each dealing 9 × 0.6 = 5.4.
            FlightCast.ring(level, caster, FlightSpells.ICE_SHARD,
                stage > 1 ? 12 : 8, 1.1f, 9.0, damage() * 0.6f, 1.4);
            Vec3 aim = FlightCast.aim(caster);
            // Builds a direction from the aim's first and third components with the vertical one
            // set to zero, so the chill point stays at the caster's height when they look up or
            // down.
            Vec3 fwd = new Vec3(aim.f_82479_, 0, aim.f_82481_).m_82541_();
            // The centre is computed once at cast time and captured by the lambda below, so later
            // chills land at this fixed point even if the caster moves.
            Vec3 centre = caster.m_20182_().m_82549_(fwd.m_82490_(1.5));
            Spectacle.at(level, caster, caster.m_20182_(), damage())
                .repeat(0, len / 5, 5, (c, i) -> chill(level, caster, centre, 4.0, 60, 1)).play();
            FlightCast.sound(level, caster, SoundEvents.f_11983_, 1.2f, 0.7f);
        }
    }

    /** Blizzard page: a page cast at the nearest foe plus a long ice storm,
        with periodic chilling 8 blocks ahead of the caster. Charge widens
        and lengthens the storm. */
    public static final class LongNightBlizzard extends GroundStrikeSpell {
        public LongNightBlizzard() { super("long_night_blizzard"); }
        @Override public String displayName() { return "Blizzard"; }
        @Override public float manaCost() { return 55f; }
        @Override public float damage() { return 5f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // n is 32 uncharged and 44 charged. It feeds both the storm length and the chill
            // repeat count.
            int n = stage > 1 ? 44 : 32;
            // This is the only page cast in this class that receives a target, namely the foe
            // FlightCast.foe finds within 24 of the caster.
            PageCast.cast(level, caster, PageSpells.row("blizzard"), stage, damage(), 1.8, 24.0,
                FlightCast.foe(level, caster, patch, 24.0));
            // The storm lasts n * 2 + 20, which is 84 uncharged and 108 charged. Its radius is 5.5
            // or 6.5, and it deals 5 × 0.3 = 1.5 damage.
            FlightCast.storm(level, caster, FlightSpells.ICE_STORM, n * 2 + 20,
                2.8f, stage > 1 ? 6.5f : 5.5f, 0f, 18, 0.4f, damage() * 0.3f);
            Vec3 aim = FlightCast.aim(caster);
            Vec3 fwd = new Vec3(aim.f_82479_, 0, aim.f_82481_).m_82541_();
            // The chill point sits 8 blocks ahead along the flattened aim, and unlike Zamor Ice
            // Storm the Spectacle is anchored at that point rather than at the caster.
            Vec3 centre = caster.m_20182_().m_82549_(fwd.m_82490_(8.0));
            Spectacle.at(level, caster, centre, damage())
                .repeat(10, n / 5, 10, (c, i) -> chill(level, caster, centre, 6.0, 80, 2)).play();
            FlightCast.sound(level, caster, SoundEvents.f_144200_, 1.4f, 0.5f);
        }
    }

    /** Frost Breath: a freezing beam with a 14 block range; each pulse
        damages and slows the targets it hits. */
    public static final class FrostBreath extends StreamSpell {
        /**
         * A single static spec is shared by every FrostBreath instance and passed to the jet each
         * time the stream starts.
         */
        static final FlightSpec SPEC = FlightSpec.of(School.FROST,
            FlightSpec.Tier.LARGE, 1.4f, 0.2f, 0, 0f, 16, 4);

        public FrostBreath() { super("frost_breath"); }
        @Override public String displayName() { return "Frost Breath"; }
        @Override public float manaCost() { return 15f; }
        @Override public float pulseCost() { return 4.5f; }
        @Override public int pulseTicks() { return 5; }
        @Override public double range() { return 14.0; }
        @Override public float damage() { return 4.5f; }
        @Override public double beamRadius() { return 1.6; }

        @Override
        public void streamStart(ServerLevel level, ServerPlayer caster) {
            Vec3 mouth = FlightCast.hand(caster, 0.5);
            // The end point is only an estimate of full range along the aim; streamTick later
            // re-aims the jet at the end it is given.
            Vec3 endApprox = mouth.m_82549_(FlightCast.aim(caster).m_82490_(range()));
            FlightPacket.jet(level, caster.m_19879_(), SPEC, mouth, endApprox,
                1200, 0.15f, 1.05f, 22, 0.7f, 26);
            FlightCast.sound(level, caster, SoundEvents.f_144200_, 1.1f, 0.7f);
        }

        @Override
        public void streamTick(ServerLevel level, ServerPlayer caster,
                                  Vec3 mouth, Vec3 end, Vec3 dir, int tick) {
            // The hand position is recomputed each tick, so the jet's start follows the caster
            // while its end tracks the supplied end point.
            FlightPacket.jetAim(level, caster.m_19879_(), FlightCast.hand(caster, 0.5), end);
            // The sound plays on ticks 0, 6, 12 and so on. Its pitch is 0.8 plus 0.3 times a value
            // taken from level.f_46441_.
            if (tick % 6 == 0) {
                Sfx.play(level, end.f_82479_, end.f_82480_, end.f_82481_,
                    SoundEvents.f_12474_, SoundSource.PLAYERS, 0.5f,
                    0.8f + level.f_46441_.m_188501_() * 0.3f);
            }
        }

        @Override
        public void streamPulse(ServerLevel level, ServerPlayer caster,
                                   Vec3 mouth, Vec3 end, Vec3 dir, List<LivingEntity> hit) {
            // Each entity in the hit list takes the full 4.5 base damage and 60 ticks of the
            // slowing effect at amplifier 2. An empty list does nothing.
            for (LivingEntity e : hit) {
                Bursts.hurtOne(caster, e, damage());
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            }
        }

        @Override
        public void streamEnd(ServerLevel level, ServerPlayer caster) {
            // This uses the same m_19879_() key as jet and jetAim, so it ends the jet those calls
            // created.
            FlightPacket.jetEnd(level, caster.m_19879_(), caster.m_20182_());
        }
    }

    /** Frostbite: a spew of frost from the hand that also chills targets just ahead. */
    public static final class Frostbite extends SpewSpell {
        public Frostbite() { super("frostbite"); }
        @Override public String displayName() { return "Frostbite"; }
        @Override public float manaCost() { return 6f; }
        @Override public float damage() { return 7f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // The charged cast switches to the FROSTBITE_CHARGED spec, reaches 5.5 instead of 4.5,
            // and deals 7 × 1.35 = 9.45 instead of 7.
            FlightCast.handSpew(level, caster, stage > 1
                    ? FlightSpells.FROSTBITE_CHARGED : FlightSpells.FROSTBITE, 
                    stage > 1 ? 5.5 : 4.5,
                    damage() * (stage > 1 ? 1.35f : 1f), true);
            // The chill centre is the hand point at offset 2.4, covering a 3 block radius for 80
            // ticks at amplifier 1, whatever the stage.
            chill(level, caster, FlightCast.hand(caster, 2.4), 3.0, 80, 1);
            FlightCast.sound(level, caster, SoundEvents.f_144200_, 1.0f, 0.9f);
        }
    }

    /** Greater Frostbite: a stronger, longer spew of frost from the hand. */
    public static final class GreaterFrostbite extends SpewSpell {
        public GreaterFrostbite() { super("greater_frostbite"); }
        @Override public String displayName() { return "Greater Frostbite"; }
        @Override public float manaCost() { return 12f; }
        @Override public float damage() { return 13f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // Stage is ignored here, so every cast uses the same spec, a reach of 6.5 and the full
            // 13 damage.
            FlightCast.handSpew(level, caster, FlightSpells.GREATER_FROSTBITE, 6.5, damage(), true);
            // This chill is stronger than Frostbite's: a 4 block radius at hand offset 3.2,
            // lasting 100 ticks at amplifier 2.
            chill(level, caster, FlightCast.hand(caster, 3.2), 4.0, 100, 2);
            FlightCast.sound(level, caster, SoundEvents.f_144200_, 1.2f, 0.7f);
        }
    }

    /** Ice Lance: a long-range page cast. */
    public static final class IceLance extends ThrownSpell {
        public IceLance() { super("ice_lance"); }
        @Override public String displayName() { return "Ice Lance"; }
        @Override public float manaCost() { return 12f; }
        @Override public float damage() { return 9f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // Passing null as the last argument gives PageCast no preselected foe, unlike
            // Blizzard, which passes FlightCast.foe.
            PageCast.cast(level, caster, PageSpells.row("icelance"), stage, damage(), 2.0, 36.0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11983_, 0.9f, 1.1f);
        }
    }

    /** Frost Arc: a thrown frost page cast. */
    public static final class FrostArc extends ThrownSpell {
        public FrostArc() { super("frost_arc"); }
        @Override public String displayName() { return "Frost Arc"; }
        @Override public float manaCost() { return 16f; }
        @Override public float damage() { return 12f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // Apart from the row, damage and the two numeric arguments, this matches the other
            // untargeted page casts.
            PageCast.cast(level, caster, PageSpells.row("frostarc"), stage, damage(), 3.0, 26.0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11983_, 1.0f, 0.8f);
        }
    }

    /** Hail Volley: a thrown volley of hail. */
    public static final class HailVolley extends ThrownSpell {
        public HailVolley() { super("hail_volley"); }
        @Override public String displayName() { return "Hail Volley"; }
        @Override public float manaCost() { return 14f; }
        @Override public float damage() { return 5f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // Uses the "hail" row with 5 base damage and no preselected foe.
            PageCast.cast(level, caster, PageSpells.row("hail"), stage, damage(), 1.4, 24.0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11983_, 0.8f, 1.3f);
        }
    }

    /** Rime Burst: a short-range frost burst that chills targets around the caster. */
    public static final class RimeBurst extends GroundStrikeSpell {
        public RimeBurst() { super("rime_burst"); }
        @Override public String displayName() { return "Rime Burst"; }
        @Override public float manaCost() { return 20f; }
        @Override public float damage() { return 8f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                            Spell.CastHand hand, int stage) {
            // The page cast gets 6.0 as its second numeric argument, the smallest in this class,
            // where Ice Lance gets 36.0.
            PageCast.cast(level, caster, PageSpells.row("rimeburst"), stage, damage(), 1.4, 6.0, null);
            // The chill is centred on the caster's own position rather than a point ahead. It
            // covers 4 blocks for 80 ticks at amplifier 2 and does not vary with stage.
            chill(level, caster, caster.m_20182_(), 4.0, 80, 2);
            FlightCast.sound(level, caster, SoundEvents.f_11983_, 1.2f, 0.7f);
        }
    }
}
