/*
 * Casts for a group of blood spell pages, each a nested subclass of a spell base that fixes a
 * display name, mana cost and damage and overrides cast to pass the work to the FlightCast,
 * FlightSpells, PageCast and Spectacle helpers. Several casts test stage > 1 to pick a charged
 * spec and larger numbers; the page-based casts pass stage straight to PageCast. The shared drink
 * helper counts targets in a radius and passes a capped amount to caster.m_5634_. BloodSpray,
 * BloodTide and BloodBurst call drink after their main effect, while LifehuntScythe sums its own
 * damage per target instead.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.BuffSpell;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Blood spell-page bodies. Several of them heal the caster for the targets they catch.
 */
public final class BloodFlightSpells {

    /**
     * Only static members and nested classes live here, so the constructor is private and the
     * class is never instantiated.
     */
    private BloodFlightSpells() {}

    /** Drain: heal {@code perTarget} health for each living target caught in the radius, capped at 4 in total */
    static void drink(ServerLevel level, ServerPlayer caster, Vec3 at, double radius, float perTarget) {
        // Only the count is used: each target adds perTarget and Math.min caps the total at 4, so
        // with perTarget 1 five targets give 4, and with perTarget 0.75 three targets give 2.25.
        int n = Bursts.targets(level, caster, at, radius).size();
        // With no targets the call is skipped, so m_5634_ is never called with zero.
        if (n > 0) caster.m_5634_(Math.min(4F, n * perTarget));
    }

    /** Lifehunt Scythe: a blade whose hits heal the caster for a share of the damage dealt. */
    public static final class LifehuntScythe extends SpewSpell {
        public LifehuntScythe() { super("lifehunt_scythe"); }
        @Override public String displayName() { return "Blood Scythe"; }
        @Override public float manaCost() { return 20F; }
        @Override public float damage() { return 14F; }
        private static final float DRAIN = 0.35F;   // fraction of the dealt damage healed

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // The aim and a point 0.8 out from the hand are taken once, and the same look feeds
            // both the entity's heading and the spec lookup below.
            Vec3 look = FlightCast.aim(caster);
            Vec3 from = FlightCast.hand(caster, 0.8);
            // A stage above 1 picks the charged spec, and further down a range of 8 instead of 6.
            FlightSpec spec = FlightSpells.LIFEHUNT.charged(stage > 1);
            // Copied to a local so the callback and the hits(...) setting below both use the same
            // value.
            float dmg = damage();
            // The callback hits every target within 2.4 of the point it is given and adds the full
            // dmg for each to drawn, whatever hurtOne actually does; three targets give drawn 42,
            // and 42 × 0.35 = 14.7 goes to m_5634_ with no cap, unlike drink.
            SurgeEntity blade = FlightSpells.body(level, caster, spec, from, look, at -> {
                float drawn = 0;
                for (net.minecraft.world.entity.LivingEntity t : Bursts.targets(level, caster, at, 2.4)) {
                    Bursts.hurtOne(caster, t, dmg);
                    drawn += dmg;
                }
                if (drawn > 0) caster.m_5634_(drawn * DRAIN);
                FlightCast.sounds(level, spec, at, true);
            }).heading(look, 1.1F).range(stage > 1 ? 8 : 6).hits(caster, dmg).stopOnHit();
            // The entity is fully configured by the chained calls before it is added to the level.
            level.m_7967_(blade);
            FlightCast.sound(level, caster, SoundEvents.f_12317_, 1.0F, 0.7F);
        }
    }

    /** Blood Spray: a short spray from the hand that heals the caster for every target it catches. */
    public static final class BloodSpray extends SpewSpell {
        public BloodSpray() { super("blood_spray"); }
        @Override public String displayName() { return "Blood Spray"; }
        @Override public float manaCost() { return 8F; }
        @Override public float damage() { return 6F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // A charged cast gets a spew of 4.8 instead of 4.0 and damage 6 × 1.3 = 7.8 instead of
            // 6.
            FlightCast.handSpew(level, caster, FlightSpells.BLOOD_SPRAY.charged(stage > 1),
                    stage > 1 ? 4.8 : 4.0, damage() * (stage > 1 ? 1.3F : 1F), true);
            // The drain is a separate check 2.2 ahead of the hand with radius 2.8, so it counts
            // targets on its own rather than using whatever handSpew hit.
            drink(level, caster, FlightCast.hand(caster, 2.2), 2.8, 1F);   // 1 health per target caught
            // Sounds use the uncharged BLOOD_SPRAY spec even when the cast was charged.
            FlightCast.sounds(level, FlightSpells.BLOOD_SPRAY, caster.m_20182_(), false);
        }
    }

    /** Blood Bolt: a single thrown bolt of blood. */
    public static final class BloodBolt extends ThrownSpell {
        public BloodBolt() { super("blood_bolt"); }
        @Override public String displayName() { return "Blood Bolt"; }
        @Override public float manaCost() { return 7F; }
        @Override public float damage() { return 7F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // Passes null in the slot where FlySwarm and CrimsonRain pass the foe found by
            // FlightCast.foe.
            PageCast.cast(level, caster, PageSpells.row("bloodbolt"), stage, damage(),
                    1.6, 28, null);
            FlightCast.sounds(level, FlightSpells.BLOOD_BOLT, caster.m_20182_(), false);
        }
    }

    /** Crimson Fan: a thrown blood spell. */
    public static final class CrimsonFan extends ThrownSpell {
        public CrimsonFan() { super("crimson_fan"); }
        @Override public String displayName() { return "Crimson Fan"; }
        @Override public float manaCost() { return 18F; }
        @Override public float damage() { return 8F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            PageCast.cast(level, caster, PageSpells.row("crimsonfan"), stage, damage(),
                    2.0, 24, null);
            FlightCast.sounds(level, FlightSpells.CRIMSON, caster.m_20182_(), false);
        }
    }

    /** Blood Talons: twin claws fired side by side. */
    public static final class BloodTalons extends ThrownSpell {
        public BloodTalons() { super("blood_talons"); }
        @Override public String displayName() { return "Blood Talons"; }
        @Override public float manaCost() { return 20F; }
        @Override public float damage() { return 11F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            Vec3 aim = FlightCast.aim(caster);
            // side is built from aim's outer two components with the middle one zero and 0.35 as
            // its factor; it is added for one talon and subtracted for the other, so the two shots
            // start at mirrored points about the same hand point.
            Vec3 side = new Vec3(-aim.f_82481_, 0, aim.f_82479_).m_82541_().m_82490_(0.35);
            // Both shots share spec, speed 1.4, 24, damage and 2.0; only the start point differs.
            FlightCast.shot(level, caster, FlightSpells.TALON.charged(stage > 1),
                    FlightCast.hand(caster, 0.6).m_82549_(side), aim, 1.4F, 24, damage(), 2.0);
            FlightCast.shot(level, caster, FlightSpells.TALON.charged(stage > 1),
                    FlightCast.hand(caster, 0.6).m_82546_(side), aim, 1.4F, 24, damage(), 2.0);
            FlightCast.sounds(level, FlightSpells.TALON, caster.m_20182_(), false);
        }
    }

    /** Swarm of Flies: a swarm sent at a nearby foe. */
    public static final class FlySwarm extends ThrownSpell {
        public FlySwarm() { super("fly_swarm"); }
        @Override public String displayName() { return "Swarm of Flies"; }
        @Override public float manaCost() { return 26F; }
        @Override public float damage() { return 4F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // The foe is looked up with 24, the same number passed as the page's fifth argument.
            PageCast.cast(level, caster, PageSpells.row("flyswarm"), stage, damage(),
                    1.0, 28, FlightCast.foe(level, caster, patch, 24));
            FlightCast.sounds(level, FlightSpells.FLY, caster.m_20182_(), false);
        }
    }

    /** Blood Tide: a rolling wave; targets caught along its path heal the caster. */
    public static final class BloodTide extends GroundStrikeSpell {
        public BloodTide() { super("blood_tide"); }
        @Override public String displayName() { return "Blood Tide"; }
        @Override public float manaCost() { return 30F; }
        @Override public float damage() { return 5F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // len drives both the tide and the number of heal steps below, so the two stay in
            // step.
            int len = stage > 1 ? 44 : 34;
            FlightCast.tide(level, caster, FlightSpells.BLOOD_TIDE.charged(stage > 1),
                    len, stage > 1 ? 2.6F : 2F, 0.55F, damage());
            // heal 0.75 per target caught at points stepping forward along the wave
            Vec3 look = FlightCast.aim(caster);
            // flat keeps look's outer two components and zeroes the middle one, so the heal points
            // follow the aim direction.
            Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            // len / 8 is integer division, so 34 gives 4 steps and 44 gives 5; step k drains at
            // distance 1.2 + 0.55 × 8 × k along flat (1.2, 5.6, 10.0, 14.4, ...), reusing the
            // tide's 0.55 times the repeat interval of 8. The caster's position is read again
            // inside the callback each time, so the points follow the caster if it moves.
            Spectacle.at(level, caster, caster.m_20182_(), damage()).repeat(4, len / 8, 8,
                    (c, k) -> drink(level, caster, caster.m_20182_().m_82549_(flat.m_82490_(1.2 + 0.55 * k * 8)), 2.6, 0.75F))
                    .play();
            FlightCast.sound(level, caster, SoundEvents.f_12389_, 1.2F, 0.6F);
        }
    }

    /** Crimson Rain: a shower of blood sent at a nearby foe. */
    public static final class CrimsonRain extends GroundStrikeSpell {
        public CrimsonRain() { super("crimson_rain"); }
        @Override public String displayName() { return "Crimson Rain"; }
        @Override public float manaCost() { return 24F; }
        @Override public float damage() { return 4F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            PageCast.cast(level, caster, PageSpells.row("crimsonrain"), stage, damage(),
                    1.6, 24, FlightCast.foe(level, caster, patch, 24));
            FlightCast.sounds(level, FlightSpells.CRIMSON_RAIN, caster.m_20182_(), false);
        }
    }

    /** Blood Burst: a field around the caster that also heals for the targets it catches. */
    public static final class BloodBurst extends BuffSpell {
        public BloodBurst() { super("blood_burst"); }
        @Override public String displayName() { return "Blood Burst"; }
        @Override public float manaCost() { return 20F; }
        @Override public float damage() { return 6F; }

        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {
            // The field radius 3.2 matches the drain radius below, so the heal counts the same
            // area the field covers.
            FlightCast.field(level, caster, FlightSpells.BLOOD_BURST.charged(stage > 1),
                    3, 30, 3, 1.2F, 8, 3, damage(), 3.2, false);
            // heal 1 per target around the caster on each of three pulses
            Spectacle.at(level, caster, caster.m_20182_(), damage()).repeat(0, 3, 8,
                    (c, k) -> drink(level, caster, caster.m_20182_(), 3.2, 1F)).play();
        }
    }
}
