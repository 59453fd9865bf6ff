/*
 * Defines the gravity and stone spells as nested spell classes, each with a fixed name, mana cost
 * and damage, and a cast method that turns a cast stage into effects. A stage above 1 is the
 * charged form throughout. It selects the charged FlightSpec, a longer row of blades, a wider
 * push, a larger collapse count or a longer surge line. Page spells look up a PageSpells row by
 * key and hand it to PageCast.cast, some with a callback that starts a FlightCast.collapse at the
 * position it receives. The others build their effect directly from Spectacle schedules, spawned
 * SpikeEntity instances, Bursts helpers and FlightCast. The only state that outlives a single step
 * is the per-cast set of struck entities in AllMightyPush.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.BuffSpell;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;
import com.bk.spellcraft.vfx.entity.SpikeEntity;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class GravityFlightSpells {
    /**
     * The private constructor keeps this holder of nested spell classes from being instantiated.
     */
    private GravityFlightSpells() {}

    public static final class GravitationalMissile extends GroundStrikeSpell {
        public GravitationalMissile() { super("gravitational_missile"); }

        @Override public String displayName() { return "Gravitational Missile"; }
        @Override public float manaCost() { return 36f; }
        @Override public float damage() { return 18f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            PageSpells.Row page = PageSpells.row("gravmissile");
            // The spec is resolved before the cast so the collapse callback captures the charged
            // or plain form chosen here.
            FlightSpec spec = page.spec().charged(stage > 1);
            // The damage passed up front is 40% of damage(), so 18 * 0.4 = 7.2. The callback turns
            // the position at into the centre of a collapse that deals the full 18. The target
            // slot is null here, where MeteoriteOfAstel passes a FlightCast.foe lookup.
            PageCast.cast(level, caster, page, stage, damage() * 0.4f, 3.0, 24.0, null, at ->
                    FlightCast.collapse(level, caster, spec, at, 26, 6.8f, damage(), 7.0));
            FlightCast.sound(level, caster, SoundEvents.f_144108_, 1.2f, 0.5f);
        }
    }


    public static final class MeteoriteOfAstel extends GroundStrikeSpell {
        public MeteoriteOfAstel() { super("meteorite_of_astel"); }

        @Override public String displayName() { return "Meteorite of Astel"; }
        @Override public float manaCost() { return 50f; }
        @Override public float damage() { return 16f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            PageSpells.Row page = PageSpells.row("astel");
            FlightSpec spec = page.spec().charged(stage > 1);
            // Same pattern as GravitationalMissile, with 16 * 0.4 = 6.4 up front. A FlightCast.foe
            // lookup with range 24.0 fills the slot the missile leaves null, and the collapse gets
            // smaller numbers (16, 2.4f, 4.0).
            PageCast.cast(level, caster, page, stage, damage() * 0.4f, 2.5, 24.0,
                    FlightCast.foe(level, caster, patch, 24.0), at ->
                            FlightCast.collapse(level, caster, spec, at, 16, 2.4f, damage(), 4.0));
            FlightCast.sound(level, caster, SoundEvents.f_144245_, 1.4f, 0.5f);
        }
    }

    /** Stone blades rising in a line ahead. */
    public static final class BladesOfStone extends BuffSpell {
        public BladesOfStone() { super("blades_of_stone"); }

        @Override public String displayName() { return "Stone Blades"; }
        @Override public float manaCost() { return 24f; }
        @Override public float damage() { return 10f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            Vec3 aim = FlightCast.aim(caster);
            // The middle Vec3 component is zeroed so the line follows the aim's heading but not
            // its pitch. side is that heading turned a quarter turn in the same plane, and yaw is
            // its atan2 angle in degrees, shared by every spike.
            Vec3 fwd = new Vec3(aim.f_82479_, 0, aim.f_82481_).m_82541_();
            Vec3 side = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
            float yaw = (float) Math.toDegrees(Math.atan2(-fwd.f_82479_, fwd.f_82481_));
            // Charged casts lay 9 rows instead of 7.
            int segments = stage > 1 ? 9 : 7;
            Spectacle.at(level, caster, caster.m_20182_(), damage())
                    .repeat(2, segments, 2, (c, k) -> {
                        // Row k sits 1.5 + 1.2k along fwd, so k = 0 is at 1.5 and the last charged
                        // row (k = 8) is at 11.1. caster.m_20182_() is read inside the callback,
                        // so it is taken again for each row rather than fixed when the cast
                        // starts.
                        Vec3 base = caster.m_20182_().m_82549_(fwd.m_82490_(1.5 + k * 1.2));
                        // One ground height gy serves all three spikes and the row's centre burst,
                        // so they share a base even though each p is jittered.
                        double gy = Bursts.groundNear(level, base);
                        // Three spikes per row sit at side offsets -0.9, 0 and 0.9. Each is nudged
                        // along fwd by up to 0.2 either way and given a random rise between 1.0
                        // and 1.8.
                        for (int i = -1; i <= 1; i++) {
                            Vec3 p = base.m_82549_(side.m_82490_(i * 0.9)).m_82549_(fwd.m_82490_((level.f_46441_.m_188500_() - 0.5) * 0.4));
                            float rise = 1.0f + level.f_46441_.m_188501_() * 0.8f;
                            SpikeEntity s = new SpikeEntity(level, p.f_82479_, gy, p.f_82481_, rise, level.f_46441_.m_188501_() * 360f,
                                    yaw, i * 18f, (level.f_46441_.m_188501_() - 0.5f) * 16f, 2, 14, 6);
                            s.setBlockId("minecraft:deepslate");
                            s.setNeedle(true);
                            s.setBuried(0.5f);
                            level.m_7967_(s);
                        }
                        // The row centre on the ground height anchors the burst, the 1.8-radius
                        // hit and the knock-out.
                        Vec3 cp = new Vec3(base.f_82479_, gy, base.f_82481_);
                        FlightCast.burst(level, FlightSpells.STONE, cp.m_82520_(0, 0.4, 0), new Vec3(0, 1, 0));
                        Bursts.hit(level, caster, cp.m_82520_(0, 0.6, 0), 1.8, damage());
                        Bursts.knockOut(level, caster, cp, 1.8, 0.4, 0.5);
                        // Pitch climbs 0.04 per row, from 0.6 up to 0.92 on a charged cast's ninth
                        // row.
                        Sfx.play(level, cp.f_82479_, cp.f_82480_, cp.f_82481_, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0f, 0.6f + k * 0.04f);
                    })
                    .play();
            FlightCast.sound(level, caster, SoundEvents.f_144111_, 1.2f, 0.5f);
        }
    }

    /** A whole-area push: the floor heaves in a ring that rolls outward from the caster, up to 32 blocks when charged. */
    public static final class AllMightyPush extends GroundStrikeSpell {
        public AllMightyPush() { super("all_mighty_push"); }

        @Override public String displayName() { return "Mighty Push"; }
        @Override public float manaCost() { return 58f; }
        @Override public float damage() { return 14f; }

        private static final double RADIUS = 32.0;   // charged reach
        /**
         * TELL is the number of warning steps scheduled before the sweep starts at TELL, and SWEEP
         * is how many steps the ring takes to reach radius.
         */
        private static final int DEPTH = 4, SWEEP = 22, TELL = 6;

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            Vec3 feet = caster.m_20182_();
            // The centre keeps the caster's horizontal position but takes its height from
            // Bursts.groundNear, so the tell, ring and hit box all share it.
            Vec3 centre = new Vec3(feet.f_82479_, Bursts.groundNear(level, feet), feet.f_82481_);
            // Uncharged casts reach 24.
            double radius = stage > 1 ? RADIUS : 24.0;
            // One set per cast, shared by every sweep step. Each step's band runs past the next
            // step's rIn, so without this set a target could be damaged and shoved again as the
            // rim passes over it.
            final Set<Integer> struck = new HashSet<>();

            Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_12090_, SoundSource.PLAYERS, 2.5f, 0.45f);
            FlightCast.burst(level, FlightSpells.STONE_PUSH, centre.m_82520_(0, 0.6, 0), new Vec3(0, 1, 0));

            Spectacle.at(level, caster, centre, damage())
                    // a deep rumble of settling stone before the floor moves
                    .repeat(0, TELL, 1, (c, k) -> Bursts.heaveDust(level, centre, 0, 6.0 + k * 1.5, 8, 0.06))
                    .on(TELL - 1, c ->
                            Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 4.0f, 0.5f))
                    // the push: a ring of heaved ground that rolls outward and decays as it travels
                    .repeat(TELL, SWEEP, 1, (c, k) -> {
                        // For a charged cast, k = 0 gives t = 1/22 ≈ 0.045 and rOut ≈ 32 * 0.115 ≈
                        // 3.7. k = 21 gives t = 1 and rOut = 32.
                        double t = (k + 1) / (double) SWEEP;          // 0 -> 1 over the push
                        // fast at first, slowing toward the far edge
                        double rOut = radius * Math.pow(t, 0.7);
                        // rIn equals the previous step's rOut, so the bands tile the radius
                        // without gaps. width keeps at least 1.5 once steps shrink near the edge;
                        // for example, charged k = 21 has rIn ≈ 30.98 and uses width 1.5 instead
                        // of 1.02.
                        double rIn  = radius * Math.pow(k / (double) SWEEP, 0.7);
                        double width = Math.max(1.5, rOut - rIn);

                        // the heave gets shallower and sparser as the ring spreads out
                        int cols, wall;
                        // With SWEEP = 22, the first tier covers k = 0..6, the second k = 7..13
                        // and the last k = 14..21.
                        if (t < 0.33) { cols = 6; wall = 4; }     // tight inner hump at the centre
                        else if (t < 0.68) { cols = 5; wall = 2; }
                        else { cols = 4; wall = 1; }              // settling band
                        // The height factor falls linearly from 0.62 at the centre to about 0.341
                        // at t = 1, while the last argument grows from 0.3 to 0.55.
                        Bursts.heave(level, centre, rIn, rOut + width, cols, wall, 0.62 * (1.0 - t * 0.45), 0.3 + t * 0.25);

                        // dust shoved along outward with the leading lip
                        int dust = (int) Math.max(6, Math.min(40, rOut * 0.9));
                        // The dust count is rOut * 0.9 clamped to 6..40. That gives 6 at the first
                        // charged step (rOut ≈ 3.7) and 28 at the last (rOut = 32).
                        Bursts.heaveDust(level, centre, rIn, rOut + width, dust, 0.34 + t * 0.2);

                        // a few stone bursts pop out around the rolling edge
                        if (k % 3 == 0) for (int i = 0; i < 6; i++) {
                            // This runs on k = 0, 3, ..., 21, which is eight steps of a 22-step
                            // sweep. Each run places six bursts 60 degrees apart on the rOut
                            // circle, with the set turned 0.3 radians further per k.
                            double a = i * Math.PI / 3.0 + k * 0.3;
                            Vec3 e = centre.m_82520_(Math.cos(a) * rOut, 0, Math.sin(a) * rOut);
                            FlightCast.burst(level, FlightSpells.STONE, new Vec3(e.f_82479_, Bursts.groundNear(level, e) + 0.4, e.f_82481_), new Vec3(0, 1, 0));
                        }

                        // hit and knock back only the band the rim is passing over this tick, each target once
                        AABB moved = new AABB(
                                centre.f_82479_ - rOut - width, centre.f_82480_ - 4, centre.f_82481_ - rOut - width,
                                centre.f_82479_ + rOut + width, centre.f_82480_ + 5, centre.f_82481_ + rOut + width);
                        // The box is only a coarse square query from 4 below to 5 above the centre
                        // height. The horizontal-distance test below trims it to the ring band and
                        // ignores height.
                        for (LivingEntity e : level.m_45976_(LivingEntity.class, moved)) {
                            if (e == caster || !e.m_6084_()) continue;
                            double d = Math.sqrt(Math.pow(e.m_20185_() - centre.f_82479_, 2) + Math.pow(e.m_20189_() - centre.f_82481_, 2));
                            if (d < rIn || d > rOut + width) continue;
                            // add returns false for an id already in the set, so each target takes
                            // damage and a shove only on the first step whose band contains it.
                            if (struck.add(e.m_19879_())) {
                                // fall drops from 1 at the centre to 0.45 at or beyond radius. At
                                // d = 16 with radius 32 it is 0.725, giving 14 * 0.725 = 10.15
                                // damage and a vertical term of 0.72 * 0.725 ≈ 0.52.
                                float fall = (float) (1.0 - Math.min(1, d / radius) * 0.55);
                                Bursts.hurtOne(caster, e, damage() * fall);
                                Vec3 away = e.m_20182_().m_82546_(centre);
                                Vec3 flat = new Vec3(away.f_82479_, 0, away.f_82481_);
                                // A target with almost no horizontal offset from the centre gets a
                                // random horizontal direction, so the shove still has a direction
                                // to scale.
                                if (flat.m_82556_() < 1.0E-4) flat = new Vec3(level.f_46441_.m_188500_() - 0.5, 0, level.f_46441_.m_188500_() - 0.5);
                                // Outward strength is 1.5 times a factor falling from 1 to 0.6
                                // with distance. At d = 16 of 32 it is 1.2.
                                Vec3 shove = flat.m_82541_().m_82490_(1.5 * (1.0 - Math.min(1, d / radius) * 0.4));
                                e.m_20256_(e.m_20184_().m_82520_(shove.f_82479_, 0.72 * fall, shove.f_82481_));
                                e.f_19864_ = true;
                            }
                        }
                    })
                    // settle pass: computes its inner ring but spawns nothing
                    .repeat(10, 20, 1, (c, k) -> {
                        double t = (k + 1) / 20.0;
                        double r = radius * Math.pow(t, 0.7) * 0.82;
                        double rIn = radius * Math.pow(k / 20.0, 0.7) * 0.82;
                        int dust = (int) Math.max(4, Math.min(26, r * 0.7));
                    })
                    .play();
        }
    }

    // --- page-placed spells ---------------------------------------------

    public static final class GravityBolt extends ThrownSpell {
        public GravityBolt() { super("gravity_bolt"); }
        @Override public String displayName() { return "Gravity Bolt"; }
        @Override public float manaCost() { return 7f; }
        @Override public float damage() { return 6f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Thrown spells pass their full damage rather than the 40% share the collapse spells
            // pass up front, and use the PageCast.cast form with no impact callback.
            PageCast.cast(level, caster, PageSpells.row("gravbolt"), stage, damage(), 1.4, 28.0, null);
            FlightCast.sounds(level, FlightSpells.GRAVITY_BOLT, caster.m_20182_(), false);
        }
    }

    public static final class RockSling extends ThrownSpell {
        public RockSling() { super("rock_sling"); }
        @Override public String displayName() { return "Rock Sling"; }
        @Override public float manaCost() { return 16f; }
        @Override public float damage() { return 8f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Same shape as GravityBolt, with 2.2 and 24.0 in place of 1.4 and 28.0.
            PageCast.cast(level, caster, PageSpells.row("rocksling"), stage, damage(), 2.2, 24.0, null);
            FlightCast.sounds(level, FlightSpells.ROCK, caster.m_20182_(), false);
        }
    }

    public static final class CollapsingStars extends ThrownSpell {
        public CollapsingStars() { super("collapsing_stars"); }
        @Override public String displayName() { return "Collapsing Stars"; }
        @Override public float manaCost() { return 20f; }
        @Override public float damage() { return 4f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Only the page key, the low damage of 4 and the sound set differ from GravityBolt.
            PageCast.cast(level, caster, PageSpells.row("collapsing"), stage, damage(), 1.4, 28.0, null);
            FlightCast.sounds(level, FlightSpells.COLLAPSING, caster.m_20182_(), false);
        }
    }

    public static final class GravityWell extends GroundStrikeSpell {
        public GravityWell() { super("gravity_well"); }
        @Override public String displayName() { return "Gravity Well"; }
        @Override public float manaCost() { return 30f; }
        @Override public float damage() { return 14f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            Vec3 aim = FlightCast.aim(caster);
            Vec3 fwd = new Vec3(aim.f_82479_, 0, aim.f_82481_).m_82541_();
            // The well is centred 3 along the flattened aim, so its placement ignores pitch.
            // Charged casts pass 70 instead of 52 to collapse.
            Vec3 centre = caster.m_20182_().m_82549_(fwd.m_82490_(3.0));
            FlightCast.collapse(level, caster, PageSpells.row("gravitywell").spec().charged(stage > 1),
                    centre, stage > 1 ? 70 : 52, 3.84f, damage(), 6.6);
        }
    }

    public static final class RockBlast extends GroundStrikeSpell {
        public RockBlast() { super("rock_blast"); }
        @Override public String displayName() { return "Rock Blast"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 9f; }
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, Spell.CastHand hand, int stage) {
            // Charged casts pass 12 instead of 9 to surgeLine. The other numbers are fixed for
            // both stages.
            FlightCast.surgeLine(level, caster, FlightSpells.ROCK_BLAST, stage > 1 ? 12 : 9, 2, 1.3, 1.25f, damage(), 1.6);
            FlightCast.sounds(level, FlightSpells.ROCK_BLAST, caster.m_20182_(), false);
        }
    }
}
