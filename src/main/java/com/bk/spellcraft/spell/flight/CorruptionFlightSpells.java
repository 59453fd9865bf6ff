package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.BuffSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Corruption spell-page bodies: poison and wither spells. */
public final class CorruptionFlightSpells {

    private CorruptionFlightSpells() {}

    /** Applies {@code poison}/{@code wither} ticks to every living target in the radius;
     *  pass zero to skip an effect */
    static void sicken(ServerLevel level, ServerPlayer caster, Vec3 at, double radius,
            int poison, int wither) {
        for (net.minecraft.world.entity.LivingEntity t : Bursts.targets(level, caster, at, radius)) {
            // Each effect is added as its own MobEffectInstance with amplifier 0 and the given
            // duration; a value of zero or less skips it, so BlackFlame passing (0, 120) applies
            // only the second effect.
            if (poison > 0) t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, poison, 0));
            if (wither > 0) t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, wither, 0));
        }
    }

    /** Black Flame (shown as Poison Sling): withers the targets around where it lands. */
    public static final class BlackFlame extends ThrownSpell {
        public BlackFlame() { super("black_flame"); }
        @Override public String displayName() { return "Poison Sling"; }
        @Override public float manaCost() { return 27F; }
        @Override public float damage() { return 12F; }

        @Override
        public void cast(net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer caster,
                yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch patch,
                com.bk.spellcraft.spell.Spell.CastHand hand, int stage) {
            // The same 2.6 goes to PageCast and to sicken, and the callback passes 0 for poison
            // with 120 or 80 ticks for the second effect depending on stage.
            PageCast.cast(level, caster, PageSpells.row("blackflame"), stage, damage(), 2.6, 24, null,
                    at -> sicken(level, caster, at, 2.6, 0, stage > 1 ? 120 : 80));
            FlightCast.sound(level, caster, SoundEvents.f_11773_, 1.2F, 0.6F);
        }
    }

    /** Pestilent Bite: poisons the targets around where it lands. */
    public static final class Gnaw extends Spell {
        public Gnaw() { super("gnaw"); }
        /**
         * Gnaw extends Spell directly rather than one of the spell bases and sets its
         * AnimationGroup here.
         */
        @Override public com.bk.spellcraft.spell.AnimationGroup group() { return com.bk.spellcraft.spell.AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Pestilent Bite"; }
        @Override public float manaCost() { return 22F; }
        @Override public float damage() { return 9F; }

        @Override
        public void cast(net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer caster,
                yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch patch,
                com.bk.spellcraft.spell.Spell.CastHand hand, int stage) {
            // Mirror of BlackFlame: poison for 160 or 100 ticks and 0 for the second effect, in a
            // radius of 2.2.
            PageCast.cast(level, caster, PageSpells.row("gnaw"), stage, damage(), 2.2, 22, null,
                    at -> sicken(level, caster, at, 2.2, stage > 1 ? 160 : 100, 0));
            FlightCast.sound(level, caster, SoundEvents.f_12393_, 1.2F, 0.6F);
        }
    }

    /** Mass of Putrescence: a thrown mass that pulses damage and poison where it lands. */
    public static final class MassOfPutrescence extends ThrownSpell {
        public MassOfPutrescence() { super("mass_of_putrescence"); }
        @Override public String displayName() { return "Putrid Mass"; }
        @Override public float manaCost() { return 22F; }
        @Override public float damage() { return 5F; }

        @Override
        public void cast(net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer caster,
                yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch patch,
                com.bk.spellcraft.spell.Spell.CastHand hand, int stage) {
            // A charged cast runs 12 pulses instead of 8.
            int pulses = stage > 1 ? 12 : 8;
            // The throw itself deals damage() × 2 = 10, while each later pulse passes damage() =
            // 5.
            PageCast.cast(level, caster, PageSpells.row("putrescence"), stage, damage() * 2.0F, 3.0, 24, null,
                    at -> {
                        // pulse damage and poison on the ground below the landing point
                        Vec3 g = new Vec3(at.f_82479_, Bursts.groundNear(level, at), at.f_82481_);
                        // Each pulse re-runs the burst, hit, sicken and sound, so a target that
                        // stays in range is passed damage 5 eight times, or twelve when charged,
                        // and has its poison refreshed to 60 ticks each time.
                        Spectacle.at(level, caster, g, damage()).repeat(10, pulses, 10, (c, k) -> {
                            FlightCast.burst(level, FlightSpells.PUTRID_PULSE,
                                    g.m_82520_((level.f_46441_.m_188500_() - 0.5) * 2, 0.3,
                                    (level.f_46441_.m_188500_() - 0.5) * 2), new Vec3(0, 1, 0));
                            Bursts.hit(level, caster, g.m_82520_(0, 0.5, 0), 2.8, damage());
                            sicken(level, caster, g.m_82520_(0, 0.5, 0), 2.8, 60, 0);
                        Sfx.play(level, g.f_82479_, g.f_82480_, g.f_82481_, SoundEvents.f_12390_, SoundSource.PLAYERS, 0.8F, 0.7F);
                        }).play();
                    });
            FlightCast.sound(level, caster, SoundEvents.f_12392_, 1.2F, 0.5F);
        }
    }

    /** Putrid Vortex: a vortex at the caster that damages and poisons nearby targets. */
    public static final class VortexOfPutrescence extends BuffSpell {
        public VortexOfPutrescence() { super("vortex_of_putrescence"); }
        @Override public String displayName() { return "Putrid Vortex"; }
        @Override public float manaCost() { return 36F; }
        @Override public float damage() { return 6F; }

        @Override
        public void cast(net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer caster,
                yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch patch,
                com.bk.spellcraft.spell.Spell.CastHand hand, int stage) {
            // len also sets the pulse count below: 60 / 10 = 6 pulses, 80 / 10 = 8.
            int len = stage > 1 ? 80 : 60;
            Vec3 look = FlightCast.aim(caster);
            // The vortex direction is look with its middle component zeroed, then passed through
            // m_82541_.
            FlightCast.vortexFrom(level, caster, FlightSpells.PUTRID_VORTEX, caster.m_20182_(),
                    new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_(), len, 3.6F, 1.6F, 0, 12, 0.45F, 0);
            FlightCast.ring(level, caster, FlightSpells.GNAW, 10, 0.9F, 7, damage(), 1.4);
            // damage and poison around the cast point for the vortex's duration
            Vec3 foot = caster.m_20182_();
            Spectacle.at(level, caster, foot, damage()).repeat(0, len / 10, 10, (c, k) -> {
                Vec3 g = foot.m_82520_(0, 0.5, 0);
                Bursts.hit(level, caster, g, 3.2, damage());
                // Every pulse re-applies 60 ticks of poison in radius 3.2, matching the hit radius
                // on the line before.
                sicken(level, caster, g, 3.2, 60, 0);
            }).play();
            FlightCast.sound(level, caster, SoundEvents.f_11777_, 1.6F, 0.6F);
        }
    }

    /** Poison Mist: a short spray from the hand that poisons what it reaches. */
    public static final class PoisonMist extends SpewSpell {
        public PoisonMist() { super("poison_mist"); }
        @Override public String displayName() { return "Poison Mist"; }
        @Override public float manaCost() { return 8F; }
        @Override public float damage() { return 3F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // The spew length is 3.2 when charged and 2.6 otherwise, but the poison search below
            // always uses radius 2.6.
            FlightCast.handSpew(level, caster, FlightSpells.POISON_MIST.charged(stage > 1),
                    stage > 1 ? 3.2 : 2.6, damage());
            // poison the targets in front of the hand
            for (net.minecraft.world.entity.LivingEntity t : Bursts.targets(level, caster, FlightCast.hand(caster, 1.8), 2.6)) {
                // Targets are found 1.8 ahead of the hand on their own, and poison lasts 140 ticks
                // when charged, 100 otherwise.
                t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, stage > 1 ? 140 : 100, 0));
            }
            FlightCast.sounds(level, FlightSpells.POISON_MIST, caster.m_20182_(), false);
        }
    }

    /** Rot Bolt: a single thrown bolt of rot. */
    public static final class RotBolt extends ThrownSpell {
        public RotBolt() { super("rot_bolt"); }
        @Override public String displayName() { return "Rot Bolt"; }
        @Override public float manaCost() { return 7F; }
        @Override public float damage() { return 6F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            PageCast.cast(level, caster, PageSpells.row("rotbolt"), stage, damage(),
                    1.4, 28, null);
            FlightCast.sounds(level, FlightSpells.ROT_BOLT, caster.m_20182_(), false);
        }
    }

    /** Scarlet Bloom: a heavy throw that knocks back the targets around where it lands. */
    public static final class ScarletBloom extends ThrownSpell {
        public ScarletBloom() { super("scarlet_bloom"); }
        @Override public String displayName() { return "Scarlet Bloom"; }
        @Override public float manaCost() { return 40F; }
        @Override public float damage() { return 18F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // The knock-out radius 4.6 matches the value passed to PageCast, so it reaches the
            // same area around the landing point.
            PageCast.cast(level, caster, PageSpells.row("scarlet"), stage, damage(),
                    4.6, 24, null, at -> Bursts.knockOut(level, caster, at, 4.6, 0.6, 0.3));
            FlightCast.sounds(level, FlightSpells.SCARLET, caster.m_20182_(), false);
        }
    }

    /** Pest Threads: a thrown skein of threads. */
    public static final class PestThreads extends ThrownSpell {
        public PestThreads() { super("pest_threads"); }
        @Override public String displayName() { return "Pest Threads"; }
        @Override public float manaCost() { return 16F; }
        @Override public float damage() { return 4F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            PageCast.cast(level, caster, PageSpells.row("pest"), stage, damage(),
                    1.2, 26, null);
            FlightCast.sounds(level, FlightSpells.PEST, caster.m_20182_(), false);
        }
    }

    /** Rotten Breath: a breath stream that poisons the targets it touches. */
    public static final class RotBreath extends StreamSpell {
        public RotBreath() { super("rot_breath"); }
        @Override public String displayName() { return "Rotten Breath"; }
        @Override public float manaCost() { return 14F; }
        @Override public float damage() { return 3F; }

        @Override
        public void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int tick) {
            // Runs on even ticks only, and tick / 2 numbers those runs 0, 1, 2 for ticks 0, 2, 4,
            // so the index rises by one per page fired.
            if (tick % 2 == 0) PageCast.one(level, caster, PageSpells.row("rotbreath"),
                    1, tick / 2, damage(), 1.6, range(), null);
            // Sound plays once every 8 ticks rather than on each page.
            if (tick % 8 == 0) FlightCast.sounds(level, FlightSpells.ROT_BREATH, caster.m_20182_(), false);
        }

        @Override
        public void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir,
                java.util.List<net.minecraft.world.entity.LivingEntity> targets) {
            // Every target handed to the pulse gets 80 ticks of poison; no stage is available
            // here, so the duration never changes with charge.
            for (net.minecraft.world.entity.LivingEntity t : targets)
                t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
        }
    }
}
