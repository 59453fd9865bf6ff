/*
 * Holds a catalogue of named FlightSpec constants, built from FlightSpec factories (glint, fire,
 * holy, arc, ring, of) with chained modifiers, and static helpers that turn a spec into effects.
 * body builds a SurgeEntity that carries a spec and attaches an impact handler, then sends the
 * launch packet. On arrival the handler picks either a dissolve or a full landing, and only after
 * that hands the impact point to the caller's callback. landing, handBurst and rite pass their
 * spec, position and direction straight to FlightPacket. The class keeps no state beyond its
 * static final fields.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.entity.SurgePalette;
import com.bk.spellcraft.vfx.entity.SurgeShape;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The shared library of {@link FlightSpec}s for flying spell bodies, plus the helpers that
 * launch a body from a spec and paint its landing, hand burst or held rite through
 * {@link FlightPacket}.
 */
public final class FlightSpells {
    /**
     * Never instantiated; every member is reached statically.
     */
    private FlightSpells() {
    }

    // ——— glint ·
    public static final FlightSpec PEBBLE = FlightSpec.glint(FlightSpec.Tier.SMALL, 0.45f, 0.10f, 10, 1.0f, 6, 6);
    /**
     * Specs in this block differ only in tier and numbers, so PEBBLE and SWIFT, both SMALL, are
     * near twins: only the first three numbers change (0.45f, 0.10f, 10 against 0.50f, 0.12f, 12).
     */
    public static final FlightSpec SWIFT = FlightSpec.glint(FlightSpec.Tier.SMALL, 0.50f, 0.12f, 12, 1.0f, 6, 6);
    public static final FlightSpec GREAT_SHARD = FlightSpec.glint(FlightSpec.Tier.MID, 1.1f, 0.22f, 14, 2.0f, 10, 8);
    public static final FlightSpec STARS = FlightSpec.glint(FlightSpec.Tier.SMALL, 0.40f, 0.09f, 8, 1.0f, 5, 4);
    public static final FlightSpec COMETSHARD = FlightSpec.glint(FlightSpec.Tier.LARGE, 1.6f, 0.6f, 24, 2.0f, 14, 10);
    public static final FlightSpec COMET = FlightSpec.glint(FlightSpec.Tier.HUGE, 2.4f, 0.85f, 30, 2.0f, 18, 12);
    /**
     * withShatter chains onto the base spec; SHATTER uses 14, the smaller SHATTER_SHARD 6, and
     * BIG_BANG further down 24.
     */
    public static final FlightSpec SHATTER = FlightSpec.glint(FlightSpec.Tier.LARGE, 1.2f, 0.28f, 14, 2.0f, 16, 10)
            .withShatter(14);
    public static final FlightSpec SHATTER_SHARD = FlightSpec.glint(FlightSpec.Tier.SMALL, 0.62f, 0.16f, 8, 1.0f, 7, 5)
            .withShatter(6);
    public static final FlightSpec HAIMA = FlightSpec.glint(FlightSpec.Tier.LARGE, 1.4f, 0.45f, 16, 2.0f, 22, 6);
    /**
     * The charged form raises the tier from LARGE to HUGE and every number over HAIMA, and of the
     * pair only it adds withShatter(10).
     */
    public static final FlightSpec HAIMA_CHARGED = FlightSpec.glint(FlightSpec.Tier.HUGE, 2.3f, 0.72f, 20, 3.0f, 34, 12)
            .withShatter(10);
    /**
     * arc takes a school and a tier, then eight numbers ending in a float that is 0, π/4 or π/2
     * across this file; FROST_ARC below repeats these numbers under School.FROST with π/4 in place
     * of 0.
     */
    public static final FlightSpec GLINT_ARC = FlightSpec.arc(School.GLINT, FlightSpec.Tier.MID,
            1.2f, 2.4f, 1.9f, 9, 3.0f, 12, 8, 0.0f);

    // ——— big arcs, each with its own figure ·
    public static final FlightSpec ARC_BIG = FlightSpec.arc(School.GLINT, FlightSpec.Tier.LARGE,
            1.6f, 3.8f, 2.6f, 10, 4.0f, 16, 10, (float) Math.PI / 2f).withFigure(FlightSpec.Figure.ARC_BIG);
    /**
     * withFigure attaches a named Figure, and body's arrival test reads spec.figure().curve, so
     * changing a figure can move an arc between a dissolve and a full landing.
     */
    public static final FlightSpec ARC_HUGE = FlightSpec.arc(School.GLINT, FlightSpec.Tier.HUGE,
            2.2f, 5.6f, 3.6f, 11, 5.0f, 24, 12, 0.0f).withFigure(FlightSpec.Figure.ARC_HUGE);
    public static final FlightSpec ARC_COLOSSAL = FlightSpec.arc(School.GLINT, FlightSpec.Tier.HUGE,
            3.0f, 8.0f, 5.0f, 12, 6.0f, 32, 16, (float) Math.PI / 2f).withFigure(FlightSpec.Figure.ARC_COLOSSAL);
    public static final FlightSpec ARC_TITAN = FlightSpec.arc(School.GLINT, FlightSpec.Tier.HUGE,
            3.6f, 11.0f, 6.5f, 12, 7.0f, 36, 18, (float) Math.PI / 4f).withFigure(FlightSpec.Figure.ARC_TITAN);
    /**
     * From ARC_BIG to ARC_HORIZON the first number climbs 1.6f, 2.2f, 3.0f, 3.6f, 4.2f, and the
     * two floats after it and the last two integers rise with it.
     */
    public static final FlightSpec ARC_HORIZON = FlightSpec.arc(School.GLINT, FlightSpec.Tier.HUGE,
            4.2f, 14.0f, 8.0f, 12, 8.0f, 40, 20, 0.0f).withFigure(FlightSpec.Figure.ARC_HORIZON);

    // ——— fire ·
    public static final FlightSpec FIREBALL = FlightSpec.fire(FlightSpec.Tier.LARGE, 1.3f, 0.40f, 16, 2.0f, 22, 6);
    /**
     * withPool chains onto the fire base; GIANTSFLAME below starts from the same seven base
     * arguments and adds a larger pool (3.2f), a pillar and withAfter.
     */
    public static final FlightSpec GREAT_FIREBALL = FlightSpec.fire(FlightSpec.Tier.HUGE, 1.9f, 0.55f, 18, 3.0f, 30, 8)
            .withPool(2.6f);
    public static final FlightSpec FLAME_SLING = FlightSpec.fire(FlightSpec.Tier.SMALL, 0.55f, 0.14f, 10, 1.0f, 8, 3);
    /**
     * Modifiers chain left to right on the returned spec, so METEOR carries both a pool of 3.4f
     * and a pillar of 4.2f.
     */
    public static final FlightSpec METEOR = FlightSpec.fire(FlightSpec.Tier.HUGE, 2.2f, 0.60f, 14, 3.0f, 34, 10)
            .withPool(3.4f).withPillar(4.2f);
    public static final FlightSpec GIANTSFLAME = FlightSpec.fire(FlightSpec.Tier.HUGE, 1.9f, 0.55f, 18, 3.0f, 30, 8)
            .withPool(3.2f).withPillar(3.8f).withAfter(0.7f, 8);

    // ——— fire, no travel ·
    public static final FlightSpec CATCH_FLAME = FlightSpec.fire(FlightSpec.Tier.SMALL, 0.75f, 0.20f, 0, 0, 12, 3);
    /**
     * The three steps rise SMALL, MID, LARGE with first floats 0.75f, 1.05f, 1.55f while the 0, 0
     * pair stays; FROSTBITE, FROSTBITE_CHARGED and GREATER_FROSTBITE repeat these exact numbers
     * through FlightSpec.of with School.FROST.
     */
    public static final FlightSpec CATCH_FLAME_CHARGED = FlightSpec.fire(FlightSpec.Tier.MID, 1.05f, 0.20f, 0, 0, 16, 4);
    public static final FlightSpec O_FLAME = FlightSpec.fire(FlightSpec.Tier.LARGE, 1.55f, 0.20f, 0, 0, 22, 5);

    // ——— holy ·
    public static final FlightSpec DISCUS = FlightSpec.ring(School.HOLY, FlightSpec.Tier.MID,
            1.10f, 2.2f, 0.16f, 10, 2.0f, 12, 6, (float) Math.PI / 2f);
    /**
     * ring takes a school, a tier and eight numbers; TRIPLE_RINGS and CIRCLING_RING share all but
     * the second number (1.5f against 1.4f) and the final value (π/2 against 0).
     */
    public static final FlightSpec TRIPLE_RINGS = FlightSpec.ring(School.HOLY, FlightSpec.Tier.MID,
            0.9f, 1.5f, 0.14f, 10, 1.0f, 10, 5, (float) Math.PI / 2f);
    public static final FlightSpec CIRCLING_RING = FlightSpec.ring(School.HOLY, FlightSpec.Tier.MID,
            0.9f, 1.4f, 0.14f, 10, 1.0f, 10, 5, 0.0f);
    public static final FlightSpec ELDEN_STARS = FlightSpec.holy(FlightSpec.Tier.HUGE,
            1.8f, 0.45f, 24, 4.0f, 22, 8);
    public static final FlightSpec ORDERS_BOLT = FlightSpec.holy(FlightSpec.Tier.SMALL, 0.55f, 0.15f, 10, 1.0f, 8, 4);
    /**
     * WRATH_OF_GOLD, RADAGONS_RINGS, REJECTION and HEAL share the 0, 0 pair of the no-travel fire
     * block; WRATH_OF_GOLD and RADAGONS_RINGS differ only in 1.3f against 1.2f, REJECTION and HEAL
     * only in 12 against 10.
     */
    public static final FlightSpec WRATH_OF_GOLD = FlightSpec.holy(FlightSpec.Tier.LARGE, 1.3f, 0.2f, 0, 0, 14, 6);
    public static final FlightSpec RADAGONS_RINGS = FlightSpec.holy(FlightSpec.Tier.LARGE, 1.2f, 0.2f, 0, 0, 14, 6);
    public static final FlightSpec REJECTION = FlightSpec.holy(FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 12, 4);
    public static final FlightSpec HEAL = FlightSpec.holy(FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 10, 4);
    public static final FlightSpec SPEAR_OF_LIGHT = FlightSpec.holy(FlightSpec.Tier.MID, 0.9f, 0.09f, 20, 1.0f, 10, 5);

    // ——— more fire ·
    public static final FlightSpec FIRE_BOLT = FlightSpec.fire(FlightSpec.Tier.SMALL, 0.5f, 0.12f, 10, 1.0f, 8, 3);
    public static final FlightSpec FELL_GOD = FlightSpec.fire(FlightSpec.Tier.HUGE, 2.1f, 0.62f, 20, 3.0f, 36, 10)
            .withPool(3.8f).withPillar(4.4f).withAfter(1.0f, 12);
    public static final FlightSpec SUNFIRE = FlightSpec.fire(FlightSpec.Tier.MID, 0.63f, 0.155f, 10, 2.0f, 12, 4);
    public static final FlightSpec TRIAL_FLAME = FlightSpec.fire(FlightSpec.Tier.SMALL, 0.65f, 0.16f, 10, 1.0f, 10, 4);

    // ——— more glint ·
    public static final FlightSpec BIG_BANG = FlightSpec.glint(FlightSpec.Tier.HUGE, 3.0f, 0.95f, 30, 3.0f, 40, 16)
            .withShatter(24);
    public static final FlightSpec MICROCOSM = FlightSpec.glint(FlightSpec.Tier.HUGE, 2.2f, 0.7f, 20, 3.0f, 30, 12);
    public static final FlightSpec GREATBLADE = FlightSpec.arc(School.GLINT, FlightSpec.Tier.MID,
            1.0f, 1.7f, 1.3f, 8, 2.0f, 10, 6, (float) Math.PI / 2f);

    // ——— gravity / basalt ·
    public static final FlightSpec GRAVITY_MISSILE = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.HUGE,
            1.9f, 0.6f, 22, 3.0f, 30, 10);
    /**
     * FlightSpec.of takes the school as an argument, unlike glint, fire and holy, which take none.
     */
    public static final FlightSpec ASTEL_METEOR = FlightSpec.of(School.BASALT, FlightSpec.Tier.LARGE,
            1.5f, 0.5f, 26, 3.0f, 24, 10);
    public static final FlightSpec STONE_PUSH = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.HUGE,
            2.6f, 0.60f, 0, 0, 30, 12);
    public static final FlightSpec STONE = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.MID, 1.2f, 0.2f, 0, 0, 12, 6);

    // ——— frost ·
    public static final FlightSpec ICE_SHARD = FlightSpec.of(School.FROST, FlightSpec.Tier.SMALL, 0.55f, 0.13f, 10, 1.0f, 8, 5);
    public static final FlightSpec ICE_STORM = FlightSpec.of(School.FROST, FlightSpec.Tier.LARGE, 1.4f, 0.3f, 12, 2.0f, 16, 8);
    public static final FlightSpec BLIZZARD = FlightSpec.of(School.FROST, FlightSpec.Tier.MID, 0.8f, 0.18f, 12, 1.0f, 10, 6);

    // ——— dark ·
    public static final FlightSpec DEEP_SOUL = FlightSpec.of(School.DARK, FlightSpec.Tier.MID, 1.1f, 0.30f, 14, 2.0f, 12, 6);
    public static final FlightSpec GREAT_DEEP_SOUL = FlightSpec.of(School.DARK, FlightSpec.Tier.LARGE, 1.6f, 0.5f, 18, 3.0f, 18, 8);
    public static final FlightSpec DREG_SOUL = FlightSpec.of(School.DARK, FlightSpec.Tier.MID, 0.9f, 0.24f, 12, 2.0f, 10, 5);
    public static final FlightSpec STAR_OF_RUIN = FlightSpec.of(School.DARK, FlightSpec.Tier.SMALL, 0.5f, 0.11f, 8, 1.0f, 6, 4);

    // ——— blood ·
    public static final FlightSpec LIFEHUNT = FlightSpec.arc(School.BLOOD, FlightSpec.Tier.MID, 1.2f, 2.2f, 1.6f, 8, 3.0f, 12, 6, (float) Math.PI / 2f);

    // ——— poison / rot ·
    public static final FlightSpec BLACK_FLAME = FlightSpec.of(School.POISON, FlightSpec.Tier.MID, 1.0f, 0.30f, 14, 2.0f, 14, 6);
    public static final FlightSpec GNAW = FlightSpec.of(School.ROT, FlightSpec.Tier.MID, 0.9f, 0.26f, 14, 2.0f, 12, 5);
    public static final FlightSpec PUTRESCENCE = FlightSpec.of(School.POISON, FlightSpec.Tier.LARGE, 1.5f, 0.5f, 16, 2.0f, 22, 8);
    public static final FlightSpec PUTRID_PULSE = FlightSpec.of(School.POISON, FlightSpec.Tier.SMALL, 0.7f, 0.20f, 0, 0, 10, 4);
    public static final FlightSpec PUTRID_VORTEX = FlightSpec.of(School.POISON, FlightSpec.Tier.LARGE, 1.4f, 0.4f, 0, 0, 20, 8);

    // ——— frost, continued ·
    public static final FlightSpec FROST_BREATH = FlightSpec.of(School.FROST, FlightSpec.Tier.MID, 1.05f, 0.20f, 0, 0, 14, 4);
    public static final FlightSpec ICE_LANCE = FlightSpec.of(School.FROST, FlightSpec.Tier.MID, 1.0f, 0.12f, 16, 2.0f, 12, 6);
    public static final FlightSpec FROST_ARC = FlightSpec.arc(School.FROST, FlightSpec.Tier.MID,
            1.2f, 2.4f, 1.9f, 9, 3.0f, 12, 8, (float) Math.PI / 4f);
    public static final FlightSpec HAIL = FlightSpec.of(School.FROST, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 8, 1.0f, 6, 4);

    // ——— dark, continued ·
    public static final FlightSpec NIGHT_SHARD = FlightSpec.of(School.DARK, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 10, 1.0f, 6, 4);
    public static final FlightSpec NIGHT_COMET = FlightSpec.of(School.DARK, FlightSpec.Tier.LARGE, 1.5f, 0.45f, 20, 3.0f, 18, 8);
    public static final FlightSpec SOUL_BREATH = FlightSpec.of(School.DARK, FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 14, 4);
    public static final FlightSpec ABYSS = FlightSpec.of(School.DARK, FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 12, 6);

    // ——— blood, continued ·
    public static final FlightSpec BLOOD_SPRAY = FlightSpec.of(School.BLOOD, FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 14, 4);
    public static final FlightSpec BLOOD_BOLT = FlightSpec.of(School.BLOOD, FlightSpec.Tier.MID, 0.7f, 0.2f, 6, 1.0f, 10, 4);
    public static final FlightSpec CRIMSON = FlightSpec.of(School.BLOOD, FlightSpec.Tier.MID, 0.9f, 0.22f, 12, 2.0f, 12, 6);
    public static final FlightSpec FLY = FlightSpec.of(School.BLOOD, FlightSpec.Tier.SMALL, 0.45f, 0.1f, 6, 1.0f, 5, 3);
    /**
     * TALON and LIFEHUNT are blood arcs ending in π/2 with no withFigure call, so they keep
     * whatever figure arc gives them, and body still tests that figure's curve on arrival.
     */
    public static final FlightSpec TALON = FlightSpec.arc(School.BLOOD, FlightSpec.Tier.MID,
            1.0f, 1.8f, 1.4f, 8, 2.0f, 10, 5, (float) Math.PI / 2f);

    // ——— poison / rot, continued ·
    public static final FlightSpec POISON_MIST = FlightSpec.of(School.POISON, FlightSpec.Tier.MID, 1.05f, 0.2f, 0, 0, 14, 4);
    public static final FlightSpec ROT_BOLT = FlightSpec.of(School.ROT, FlightSpec.Tier.SMALL, 0.55f, 0.13f, 10, 1.0f, 8, 4);
    public static final FlightSpec ROT_BREATH = FlightSpec.of(School.ROT, FlightSpec.Tier.MID, 0.8f, 0.2f, 8, 1.0f, 10, 4);
    /**
     * SCARLET shares GREAT_FIREBALL's tier and first five numbers but ends in 10 and has no pool.
     */
    public static final FlightSpec SCARLET = FlightSpec.of(School.ROT, FlightSpec.Tier.HUGE, 1.9f, 0.55f, 18, 3.0f, 30, 10);
    public static final FlightSpec PEST = FlightSpec.of(School.ROT, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 8, 1.0f, 6, 4);

    // ——— gravity / basalt, continued ·
    public static final FlightSpec GRAVITY_BOLT = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.SMALL, 0.6f, 0.14f, 10, 1.0f, 8, 4);
    public static final FlightSpec ROCK = FlightSpec.of(School.BASALT, FlightSpec.Tier.MID, 1.0f, 0.3f, 14, 2.0f, 12, 6);
    public static final FlightSpec COLLAPSING = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 10, 1.0f, 6, 4);
    /**
     * GRAVITY_WELL and PUTRID_VORTEX share every number and differ only in school.
     */
    public static final FlightSpec GRAVITY_WELL = FlightSpec.of(School.GRAVITY, FlightSpec.Tier.LARGE, 1.4f, 0.4f, 0, 0, 20, 8);
    public static final FlightSpec ROCK_BLAST = FlightSpec.of(School.BASALT, FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 12, 6);

    // ——— frostbite ·
    public static final FlightSpec FROSTBITE = FlightSpec.of(School.FROST, FlightSpec.Tier.SMALL, 0.75f, 0.2f, 0, 0, 12, 3);
    public static final FlightSpec FROSTBITE_CHARGED = FlightSpec.of(School.FROST, FlightSpec.Tier.MID, 1.05f, 0.2f, 0, 0, 16, 4);
    public static final FlightSpec GREATER_FROSTBITE = FlightSpec.of(School.FROST, FlightSpec.Tier.LARGE, 1.55f, 0.2f, 0, 0, 22, 5);

    // ——— blood rites ·
    public static final FlightSpec BLOOD_TIDE = FlightSpec.of(School.BLOOD, FlightSpec.Tier.LARGE, 1.3f, 0.3f, 0, 0, 16, 6);
    /**
     * CRIMSON_RAIN, HAIL and PEST share the same tier and all six numbers, differing only in
     * school.
     */
    public static final FlightSpec CRIMSON_RAIN = FlightSpec.of(School.BLOOD, FlightSpec.Tier.SMALL, 0.5f, 0.12f, 8, 1.0f, 6, 4);
    public static final FlightSpec BLOOD_BURST = FlightSpec.of(School.BLOOD, FlightSpec.Tier.MID, 1.0f, 0.2f, 0, 0, 14, 6);

    /** The spec-driven fly-and-land: a body carries the spec, and on impact paints the spec's
     *  landing (or a dissolve for straight blades) at the arrival point before calling onImpact. */
    public static SurgeEntity body(ServerLevel level, LivingEntity caster, FlightSpec spec, Vec3 from, Vec3 dir, Consumer<Vec3> onImpact) {
        // Shape and palette are fixed to NONE and FIRE for every spec, so differences between
        // specs reach the body through flight(spec) and the FlightPacket calls.
        SurgeEntity body = SurgeEntity.of(level, from, SurgeShape.NONE, SurgePalette.FIRE)
                .flight(spec)
                .onImpact(at -> {
                    // d is the offset from the launch point, captured from body's own from, to the
                    // impact point. A squared length below 1.0e-6 means a length under 0.001; for
                    // example, launched at (0,64,0) and landing at (0,64,0.0005) gives 2.5e-7, so
                    // dir is used as given. A non-ring blade with curve 0.5 dissolves; at curve
                    // 0.7 or above, or for any ring, the full landing is painted.
                    Vec3 d = at.m_82546_(from);
                    // Blades with little curve dissolve on arrival; everything else gets the full landing.
                    // The travel direction falls back to the aim when the body landed where it started.
                    if (spec.isBlade() && !spec.isRing() && spec.figure().curve < 0.7f)
                        FlightPacket.dissolve(level, spec, at, d.m_82556_() < 1.0e-6 ? dir : d.m_82541_());
                    else
                        landing(level, spec, at, d.m_82556_() < 1.0e-6 ? dir : d.m_82541_());
                    // The caller's callback runs only after the dissolve or landing packet has
                    // gone out, and a null onImpact is skipped.
                    if (onImpact != null) onImpact.accept(at);
                });
        // The launch packet is sent after the impact handler is attached and before the entity is
        // returned.
        FlightPacket.launch(level, spec, from, dir);
        return body;
    }

    /**
     * The full landing that body uses for rings and for non-blade or well-curved arrivals; it
     * always passes false as FlightPacket.landing's last flag, so callers here cannot set it.
     */
    public static void landing(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir) {
        FlightPacket.landing(level, spec, at, dir, false);
    }

    /** The spec's burst at the casting hand. */
    public static void handBurst(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir) {
        // Uses the four-argument FlightPacket.hand overload, while rite below reaches the
        // five-argument one with a caller-chosen mode.
        FlightPacket.hand(level, spec, at, dir);
    }

    /** The spec's hand packet with an explicit rite mode. */
    public static void rite(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir, int mode) {
        // mode is passed through unchecked, so its valid range is whatever FlightPacket.hand
        // accepts.
        FlightPacket.hand(level, spec, at, dir, mode);
    }
}
