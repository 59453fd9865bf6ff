/*
 * Defines the fire spells as small subclasses of ThrownSpell, GroundStrikeSpell, StreamSpell,
 * SpewSpell and Spell, and each one fixes an id, a display name, a mana cost and a damage value.
 * Most one-shot spells look up a named row with PageSpells.row and pass it to PageCast.cast along
 * with the cast stage, a damage figure, a radius, a reach and an optional target, then play a
 * sound through FlightCast. The rest call FlightCast ring, eruption, storm or hand-spew helpers,
 * or the Art wave methods, directly. Two package-private bases share their parameters: Ball adds
 * knockback on impact, and Jet drives a held stream whose visual effect is opened, re-aimed and
 * closed through FlightPacket. Wherever a spell tests stage > 1, a higher stage raises counts,
 * reach or damage.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.StreamSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.effect.Art;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.WaveVariant;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpec;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Fire spells: thrown balls, ground strikes, held streams and hand spews.
 */
public final class FireFlightSpells {
    /**
     * Private constructor: the class only groups nested spell types and is never instantiated.
     */
    private FireFlightSpells() {}

    /**
     * Shared base for the thrown balls; subclasses only pass constants to the constructor, so
     * tuning a ball means editing one super call.
     */
    abstract static class Ball extends ThrownSpell {
        /**
         * The id given to super and the display name are separate values, and page is the
         * PageSpells row key; mana and dmg feed manaCost and damage, blast is used both as the
         * cast radius and the knockback radius, and knock is the knockback strength.
         */
        final String name; final String page; final float mana, dmg; final double blast, knock;
        Ball(String id, String name, String page, float mana, float dmg, double blast, double knock) {
            super(id); this.name = name; this.page = page; this.mana = mana;
            this.dmg = dmg; this.blast = blast; this.knock = knock;
        }
        @Override public String displayName() { return name; }
        @Override public float manaCost() { return mana; }
        @Override public float damage() { return dmg; }

        /**
         * Passes the stored dmg rather than calling damage(), so a subclass that overrides
         * damage() would not change what this cast deals; the reach is fixed at 24 and no target
         * is passed, and the knockback callback is skipped entirely when knock is 0 or less.
         */
        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // On impact, knock nearby entities away from the blast point.
            PageCast.cast(level, caster, PageSpells.row(page), stage, dmg, blast, 24, null,
                    at -> { if (knock > 0) Bursts.knockOut(level, caster, at, blast, knock, 0.3); });
            // The fire sound is played at the caster's position from m_20182_, not at the impact
            // point, with false as the third flag.
            FlightCast.fireSounds(level, caster.m_20182_(), false);
        }
    }

    /** Fireball. */
    public static final class Fireball extends Ball {
        /**
         * Fireball: 18 mana, 13 damage, blast radius 3.6 and knock 0.5, all forwarded to Ball in
         * constructor order.
         */
        public Fireball() { super("fireball", "Fireball", "fireball", 18, 13, 3.6, 0.5); }
    }

    /** Great Fireball — wider, stronger detonation. */
    public static final class GreatFireball extends Ball {
        /**
         * Compared with Fireball this costs 30 mana instead of 18, raises damage to 22 and the
         * blast radius to 4.6, and keeps knock at 0.5.
         */
        public GreatFireball() { super("great_fireball", "Great Fireball", "greatfire", 30, 22, 4.6, 0.5); }
    }

    /** Fire Bolt — the small quick one. */
    public static final class FireBolt extends ThrownSpell {
        public FireBolt() { super("fire_bolt"); }
        @Override public String displayName() { return "Fire Bolt"; }
        @Override public float manaCost() { return 6f; }
        @Override public float damage() { return 6f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Unlike Ball this passes damage() and a small radius of 1.6 with reach 26, and there
            // is no impact callback, so the bolt never knocks anything back.
            PageCast.cast(level, caster, PageSpells.row("firebolt"), stage, damage(), 1.6, 26, null);
            FlightCast.fireSounds(level, caster.m_20182_(), false);
        }
    }

    /** Flame of the Fell God. */
    public static final class FlameOfTheFellGod extends Ball {
        /**
         * Knock 0.9 is the strongest knockback of any ball here; its blast of 5.2 is also wider
         * than Giantsflame's 5.0, even though Giantsflame deals more damage.
         */
        public FlameOfTheFellGod() { super("flame_of_the_fell_god", "Flame of the Fell God", "fellgod", 38, 17, 5.2, 0.9); }
    }

    /** Flame Ritual. */
    public static final class FlameRitual extends GroundStrikeSpell {
        public FlameRitual() { super("flame_ritual"); }
        @Override public String displayName() { return "Flame Ritual"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 8f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Only 30 percent of damage() reaches the page cast, so the 8 damage becomes 2.4 per
            // hit; the reach of 0 and the null target match the other ground casts that work
            // around the caster.
            PageCast.cast(level, caster, PageSpells.row("ritual"), stage, damage() * 0.3f, 1.8, 0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.2f, 0.6f);
        }
    }

    /** Red Prince's Trial — a ring of fire plus eruptions around the caster. */
    public static final class RedPrinceTrial extends GroundStrikeSpell {
        /**
         * The display name "Ring of Fire" is independent of the id, so saved or lookup references
         * keep using "red_prince_trial".
         */
        public RedPrinceTrial() { super("red_prince_trial"); }
        @Override public String displayName() { return "Ring of Fire"; }
        @Override public float manaCost() { return 46f; }
        @Override public float damage() { return 8f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Stage above 1 raises the ring count from 14 to 18; the ring uses the shared
            // TRIAL_FLAME spec with 0.9, a radius-like 7, damage() and 1.5.
            FlightCast.ring(level, caster, FlightSpells.TRIAL_FLAME, stage > 1 ? 18 : 14,
                    0.9f, 7, damage(), 1.5);
            // Eruptions scale with stage separately from the ring: stage 1 gives 12 and stage 2 or
            // higher gives 18, with the remaining sizes fixed.
            FlightCast.eruptAround(level, caster, stage > 1 ? 18 : 12, 40, 4.5, 6, 3.5f, damage(), 1.8);
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.4f, 0.4f);
        }
    }

    /** Sunfire — held: a stream of bolts that sets its targets alight. */
    public static final class Sunfire extends StreamSpell {
        /**
         * Display name "Flame Barrage" differs from both the id and the class name.
         */
        public Sunfire() { super("sunfire"); }
        @Override public String displayName() { return "Flame Barrage"; }
        @Override public float manaCost() { return 20f; }
        /**
         * pulseCost is paid per pulse while held, on top of the 20 manaCost, and pulses come every
         * 5 ticks per pulseTicks.
         */
        @Override public float pulseCost() { return 6f; }
        @Override public int pulseTicks() { return 5; }
        @Override public double range() { return 22; }
        @Override public float damage() { return 5f; }
        @Override public double beamRadius() { return 1.0; }

        @Override
        public void streamTick(ServerLevel level, ServerPlayer caster, net.minecraft.world.phys.Vec3 from,
                               net.minecraft.world.phys.Vec3 hit, net.minecraft.world.phys.Vec3 dir, int tick) {
            // One bolt every other tick.
            if (tick % 2 == 0) {
                // Bolts fire only on even ticks, and tick / 2 gives them a running index: ticks 0,
                // 2 and 4 become bolts 0, 1 and 2. Each bolt uses the stream's range() of 22 as
                // its reach.
                PageCast.one(level, caster, PageSpells.row("sunfire"), 1, tick / 2,
                        damage(), 1.2, range(), null);
            }
            // A sound on every eighth tick lands on every fourth bolt, which keeps the sound
            // sparser than the bolts.
            if (tick % 8 == 0) {
                FlightCast.sound(level, caster, SoundEvents.f_11705_, 0.8f, 0.7f);
            }
        }

        /**
         * Pulses here do no direct damage; damage comes from the bolts sent in streamTick, and
         * this only passes 4 to m_20254_ on each target, so an empty list does nothing.
         */
        @Override
        public void streamPulse(ServerLevel level, ServerPlayer caster, net.minecraft.world.phys.Vec3 from,
                                net.minecraft.world.phys.Vec3 hit, net.minecraft.world.phys.Vec3 dir,
                                java.util.List<net.minecraft.world.entity.LivingEntity> targets) {
            for (net.minecraft.world.entity.LivingEntity le : targets) {
                le.m_20254_(4);
            }
        }
    }

    /** Sunfire Burst. */
    public static final class SunfireBurst extends ThrownSpell {
        public SunfireBurst() { super("sunfire_burst"); }
        @Override public String displayName() { return "Sunfire Burst"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 5f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Same path as Fire Bolt but with the "sunburst" row, radius 1.2 and reach 26.
            PageCast.cast(level, caster, PageSpells.row("sunburst"), stage, damage(), 1.2, 26, null);
            FlightCast.fireSounds(level, caster.m_20182_(), false);
        }
    }

    /** Flame Sling — cheap quick throw. */
    public static final class FlameSling extends Ball {
        /**
         * The cheapest ball at 8 mana and 7 damage, with a 2.0 blast and only 0.2 knock.
         */
        public FlameSling() { super("flame_sling", "Flame Sling", "sling", 8, 7, 2.0, 0.2); }
    }

    /** Giantsflame, Take Thee — the largest ball. */
    public static final class Giantsflame extends Ball {
        /**
         * Highest ball damage at 28 for 40 mana; its display name drops the comma that the comment
         * uses.
         */
        public Giantsflame() { super("giantsflame_take_thee", "Giantsflame Take Thee", "giants", 40, 28, 5.0, 0.8); }
    }

    /** Flame Fan. */
    public static final class FlameFan extends ThrownSpell {
        public FlameFan() { super("flame_fan"); }
        @Override public String displayName() { return "Flame Fan"; }
        @Override public float manaCost() { return 14; }
        @Override public float damage() { return 5f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Fan spread is decided by the "fan" row; this only supplies radius 1.8 and reach 24.
            PageCast.cast(level, caster, PageSpells.row("fan"), stage, damage(), 1.8, 24, null);
            FlightCast.fireSounds(level, caster.m_20182_(), false);
        }
    }

    /** Flame, Fall Upon Them — aimed at the nearest foe. */
    public static final class FlameFall extends ThrownSpell {
        public FlameFall() { super("flame_fall_upon_them"); }
        @Override public String displayName() { return "Flame, Fall Upon Them"; }
        @Override public float manaCost() { return 22; }
        @Override public float damage() { return 4f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // The foe lookup uses a 24 range that matches the cast reach, so targeting never looks
            // further than the spell travels.
            PageCast.cast(level, caster, PageSpells.row("flamefall"), stage, damage(), 1.8, 24,
                    FlightCast.foe(level, caster, patch, 24));
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.2f, 0.8f);
        }
    }

    /** Fire Meteor — aimed at the nearest foe. */
    public static final class FireMeteor extends GroundStrikeSpell {
        public FireMeteor() { super("fire_meteor"); }
        @Override public String displayName() { return "Fire Meteor"; }
        @Override public float manaCost() { return 36f; }
        @Override public float damage() { return 26f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // A radius of 5 with the full 26 damage makes this the heaviest single page cast in
            // the class; the foe search range of 24 matches the reach.
            PageCast.cast(level, caster, PageSpells.row("meteor"), stage, damage(), 5, 24,
                    FlightCast.foe(level, caster, patch, 24));
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.4f, 0.4f);
        }
    }

    /**
     * Jet — a held stream of fire from the caster's hand that damages and ignites
     * whatever it hits.
     */
    abstract static class Jet extends StreamSpell {
        /**
         * name, mana, pulse and dmg back the overridden getters; cone, speed, density and size
         * only shape the visual jet sent in streamStart, while range and beamRadius are fixed at
         * 14 and 1.6 for every jet.
         */
        final String name; final float mana, pulse, dmg, cone, speed, size;
        /**
         * density is the particle count forwarded to the jet packet, and burn is the value each
         * pulse passes to m_20254_ on every target.
         */
        final int density, burn;
        Jet(String id, String name, float mana, float pulse, float dmg, float cone,
            float speed, int density, float size, int burn) {
            super(id); this.name = name; this.mana = mana; this.pulse = pulse; this.dmg = dmg;
            this.cone = cone; this.speed = speed; this.density = density;
            this.size = size; this.burn = burn;
        }
        @Override public String displayName() { return name; }
        @Override public float manaCost() { return mana; }
        @Override public float pulseCost() { return pulse; }
        /**
         * All jets pulse every 5 ticks, so the per-pulse cost and damage set the sustained rate;
         * for example Dracarys pays 4.5 mana and deals 5.5 per target per 5 ticks.
         */
        @Override public int pulseTicks() { return 5; }
        @Override public double range() { return 14; }
        @Override public float damage() { return dmg; }
        @Override public double beamRadius() { return 1.6; }

        /**
         * Builds a new large fire spec each call with the particle size doubled; Dracarys at 1.015
         * gives 2.03.
         */
        private FlightSpec spec() {
            return FlightSpec.fire(FlightSpec.Tier.LARGE, size * 2f, 0.2f, 0, 0f, 16, 4);
        }

        @Override
        public void streamStart(ServerLevel level, ServerPlayer caster) {
            // The start point is the caster's hand offset by 0.5, which is the same offset
            // streamTick uses so the jet does not jump when re-aimed.
            net.minecraft.world.phys.Vec3 from = FlightCast.hand(caster, 0.5);
            // The end point is the hand plus the aim direction scaled by range(), so it sits 14
            // blocks out regardless of what is actually hit.
            net.minecraft.world.phys.Vec3 to = from.m_82549_(FlightCast.aim(caster).m_82490_(range()));
            // Every jet packet is keyed by the caster's m_19879_ value, which links this start to
            // the jetAim and jetEnd packets; 1200 and 26 are fixed for every jet, and the rest
            // comes from the subclass.
            com.bk.spellcraft.vfx.flight.FlightPacket.jet(level, caster.m_19879_(), spec(),
                    from, to, 1200, cone, speed, density, size, 26);
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.1f, 0.7f);
        }

        @Override
        public void streamTick(ServerLevel level, ServerPlayer caster, net.minecraft.world.phys.Vec3 from,
                               net.minecraft.world.phys.Vec3 hit, net.minecraft.world.phys.Vec3 dir, int tick) {
            // Re-aims the jet every tick at the current hit point instead of the fixed end
            // computed at start, so the visual follows where the stream actually lands.
            com.bk.spellcraft.vfx.flight.FlightPacket.jetAim(level, caster.m_19879_(),
                    FlightCast.hand(caster, 0.5), hit);
            // The hit sound plays every sixth tick at the hit point; its pitch is 1.0 plus 0.3
            // times a value drawn from the level's f_46441_ field.
            if (tick % 6 == 0) {
                com.bk.spellcraft.vfx.Sfx.play(level, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                        SoundEvents.f_11936_, net.minecraft.sounds.SoundSource.PLAYERS,
                        0.5f, 1.0f + level.f_46441_.m_188501_() * 0.3f);
            }
        }

        @Override
        public void streamPulse(ServerLevel level, ServerPlayer caster, net.minecraft.world.phys.Vec3 from,
                                net.minecraft.world.phys.Vec3 hit, net.minecraft.world.phys.Vec3 dir,
                                java.util.List<net.minecraft.world.entity.LivingEntity> targets) {
            // Each target in the pulse takes dmg through Bursts.hurtOne and then gets burn passed
            // to m_20254_; an empty target list skips both.
            for (net.minecraft.world.entity.LivingEntity le : targets) {
                Bursts.hurtOne(caster, le, dmg);
                le.m_20254_(burn);
            }
        }

        @Override
        public void streamEnd(ServerLevel level, ServerPlayer caster) {
            // Closes the jet opened by streamStart under the same caster key; if this were not
            // sent, the jet effect would have no closing packet.
            com.bk.spellcraft.vfx.flight.FlightPacket.jetEnd(level, caster.m_19879_(), caster.m_20182_());
        }
    }

    /** Fire Surge — the smallest jet. */
    public static final class FireSurge extends Jet {
        /**
         * Constructor order is id, name, mana, pulse, dmg, cone, speed, density, size, burn; this
         * is the smallest jet, with 10 particles, size 0.42 and burn 3.
         */
        public FireSurge() { super("fire_surge", "Fire Surge", 10f, 3f, 3.5f, 0.10f, 0.95f, 10, 0.42f, 3); }
    }
    /** Dragonfire — wider and hotter. */
    public static final class Dragonfire extends Jet {
        public Dragonfire() { super("dragonfire", "Dragonfire", 14f, 4f, 4.5f, 0.11f, 1.0f, 16, 0.715f, 4); }
    }
    /** Dracarys — the largest jet. */
    public static final class Dracarys extends Jet {
        /**
         * Dracarys shows as "Dragon's Breath" and tops every jet value: cone 0.15, speed 1.05,
         * density 22, size 1.015 and burn 5.
         */
        public Dracarys() { super("dracarys", "Dragon's Breath", 15f, 4.5f, 5.5f, 0.15f, 1.05f, 22, 1.015f, 5); }
    }

    /** Burn, O Flame! — pillars of fire. */
    public static final class BurnOFlame extends GroundStrikeSpell {
        public BurnOFlame() { super("burn_o_flame"); }
        @Override public String displayName() { return "Burn, O Flame!"; }
        @Override public float manaCost() { return 24f; }
        @Override public float damage() { return 6f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Reach 0 and a null target keep the pillars on the caster's page layout, with a
            // radius of 1.6.
            PageCast.cast(level, caster, PageSpells.row("pillars"), stage, damage(), 1.6, 0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.2f, 0.6f);
        }
    }

    /** Volcanic Path — a wave of cinders along the ground. */
    public static final class VolcanicPath extends GroundStrikeSpell {
        public VolcanicPath() { super("volcanic_path"); }
        @Override public String displayName() { return "Volcanic Path"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 9f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Bypasses PageCast and uses the fixed WAVE_OF_CINDERS art; stage above 1 multiplies
            // damage by 1.3, so the 9 becomes 11.7.
            Art.WAVE_OF_CINDERS.cast(level, caster, caster.m_20182_(),
                    damage() * (stage > 1 ? 1.3f : 1f));
        }
    }

    /**
     * Volcanic Path at another size (percent) — the same wave via the themed generator.
     */
    public static final class VolcanicPathSize extends GroundStrikeSpell {
        /**
         * A percent value with no range check here; it becomes part of the id and display name and
         * is passed to WaveVariant.volcanicAt.
         */
        private final int scale;
        /**
         * The id comes from the scale, so a scale of 150 gives "volcanic_path_150" and two
         * instances built with the same scale share an id.
         */
        public VolcanicPathSize(int scale) { super("volcanic_path_" + scale); this.scale = scale; }
        @Override public String displayName() { return "Volcanic Path " + scale + "%"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 9f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Uses the same stage multiplier as VolcanicPath, but goes through Art.themedWave with
            // a scaled volcanic variant instead of the fixed wave art.
            Art.themedWave(level, caster, caster.m_20182_(),
                    damage() * (stage > 1 ? 1.3f : 1f), WaveVariant.volcanicAt(scale));
        }
    }

    /** The Way of Fire. */
    public static final class WayOfFire extends GroundStrikeSpell {
        public WayOfFire() { super("way_of_fire"); }
        @Override public String displayName() { return "Flame Path"; }
        @Override public float manaCost() { return 20f; }
        @Override public float damage() { return 7f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Differs from the other ground casts mainly in its row key and its f_11913_ sound.
            PageCast.cast(level, caster, PageSpells.row("wayoffire"), stage, damage(), 1.6, 0, null);
            FlightCast.sound(level, caster, SoundEvents.f_11913_, 1.0f, 0.7f);
        }
    }

    /** Flame Whirl — a ring of fire around the caster. */
    public static final class WhirlOFlame extends GroundStrikeSpell {
        public WhirlOFlame() { super("whirl_o_flame"); }
        @Override public String displayName() { return "Flame Whirl"; }
        @Override public float manaCost() { return 16f; }
        @Override public float damage() { return 5f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Builds a small fire spec inline instead of using a shared one, and unlike
            // RedPrinceTrial the count of 14 does not change with stage; the radius is 4.2 with
            // 1.2.
            FlightCast.ring(level, caster, FlightSpec.fire(FlightSpec.Tier.SMALL, 0.42f,
                            0.12f, 8, 1f, 5, 2), 14, 0.5f, 4.2, damage(), 1.2);
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.0f, 0.9f);
        }
    }

    /** Fire Storm — a fire vortex. */
    public static final class FireTornado extends GroundStrikeSpell {
        public FireTornado() { super("fire_tornado"); }
        @Override public String displayName() { return "Fire Storm"; }
        @Override public float manaCost() { return 34f; }
        @Override public float damage() { return 6f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Stage above 1 raises this argument from 3 to 4; the 60 next to it and the large
            // 1.4-size spec stay fixed for every stage.
            FlightCast.storm(level, caster, FlightSpec.fire(FlightSpec.Tier.LARGE, 1.4f,
                    0.2f, 0, 0f, 14, 3), 60, 2.4f, stage > 1 ? 4f : 3f,
                    0f, 14, 0.5f, damage());
        }
    }

    /** Fire Serpent — aimed at the nearest foe. */
    public static final class FireSerpent extends Spell {
        public FireSerpent() { super("fire_serpent"); }
        /**
         * Extends Spell directly, so it must name its animation group itself, whereas the spell
         * bases used elsewhere in this class do not override group.
         */
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_FORWARD; }
        @Override public String displayName() { return "Fire Serpent"; }
        @Override public float manaCost() { return 14f; }
        @Override public float damage() { return 9f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // The foe range and the cast reach are both 24, with radius 2.2.
            PageCast.cast(level, caster, PageSpells.row("serpent"), stage, damage(), 2.2, 24,
                    FlightCast.foe(level, caster, patch, 24));
            FlightCast.sound(level, caster, SoundEvents.f_11705_, 1.0f, 0.8f);
        }
    }

    /** Floating Chaos — aimed at the nearest foe. */
    public static final class FloatingChaos extends Spell {
        public FloatingChaos() { super("floating_chaos"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SUMMON; }
        @Override public String displayName() { return "Floating Flames"; }
        @Override public float manaCost() { return 20f; }
        @Override public float damage() { return 6f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Uses 26 for both the foe search and the reach, unlike the 24 used by the other
            // foe-aimed spells, and plays f_11874_ rather than the usual fire sound.
            PageCast.cast(level, caster, PageSpells.row("chaos"), stage, damage(), 1.8, 26,
                    FlightCast.foe(level, caster, patch, 26));
            FlightCast.sound(level, caster, SoundEvents.f_11874_, 1.0f, 1.1f);
        }
    }

    /** Catch Flame — a short spew from the hand. */
    public static final class CatchFlame extends SpewSpell {
        public CatchFlame() { super("catch_flame"); }
        @Override public String displayName() { return "Catch Flame"; }
        /**
         * The cheapest spew at 6 mana, yet it deals 8 base damage, and stage 2 raises this to
         * 10.8.
         */
        @Override public float manaCost() { return 6f; }
        @Override public float damage() { return 8f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // Higher stages use a larger row, reach further and hit harder.
            FlightCast.handSpew(level, caster, PageSpells.row(stage > 1 ? "catchch" : "catch").spec(),
                    stage > 1 ? 2.8 : 2.2, damage() * (stage > 1 ? 1.35f : 1f));
        }
    }

    /** O, Flame! — a larger spew from the hand. */
    public static final class OFlame extends SpewSpell {
        public OFlame() { super("o_flame"); }
        @Override public String displayName() { return "O, Flame!"; }
        @Override public float manaCost() { return 12f; }
        @Override public float damage() { return 14f; }

        @Override
        public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                         CastHand hand, int stage) {
            // A single fixed reach of 3.6 and full damage with no stage branch, so every stage
            // casts this the same way.
            FlightCast.handSpew(level, caster, PageSpells.row("oflame").spec(), 3.6, damage());
        }
    }
}
