package com.bk.spellcraft.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Spawn-point convention for weapon-art animations: points are anchored to the caster's
 * position and aimed yaw. A cast can be wrapped in {@link #castFrom} to override the origin
 * (and optionally the aim pitch) for everything spawned inside it.
 */
public final class ArtOrigin {

    private ArtOrigin() {}

    /** Default distance of the anchor ahead of the caster, in blocks. */
    public static final double FORWARD = 1.8;

    /** Fraction of the caster's eye height used as the striking height. */
    public static final double HEIGHT = 0.82;

    /** The staged origin if one is set, else the default striking point ahead of the caster. */
    public static Vec3 blade(LivingEntity caster) {
        // An explicit origin also wins over the default forward distance. The three-argument
        // overload never consults it.
        Vec3 forced = OVERRIDE.get();
        return forced != null ? forced : blade(caster, FORWARD, 0.0);
    }

    /**
     * A striking point {@code forward} blocks ahead along the caster's aimed yaw
     * ({@link AimLock#yawOr}), at eye height times {@link #HEIGHT}, lowered by {@code drop}.
     */
    public static Vec3 blade(LivingEntity caster, double forward, double drop) {
        // Offset is (-sin, cos) times forward. At yaw 0 the point is +1.8 on z; at yaw 90 it is
        // -1.8 on x.
        double yawRad = Math.toRadians(AimLock.yawOr(caster));
        // With an eye height of 1.62 and no drop, the point sits about 1.33 above the caster's
        // position.
        return caster.m_20182_().m_82520_(
                -Math.sin(yawRad) * forward,
                caster.m_20192_() * HEIGHT - drop,
                 Math.cos(yawRad) * forward);
    }

    /** An explicit world point for the art currently casting, if any. */
    private static final ThreadLocal<Vec3> OVERRIDE = new ThreadLocal<>();

    /** Aim pitch bias (degrees) for the art currently casting, if any. */
    private static final ThreadLocal<Float> PITCH_BIAS = new ThreadLocal<>();

    /** The staged aim-pitch bias, or 0 when none is staged. */
    public static float currentPitch() {
        Float b = PITCH_BIAS.get();
        // A staged bias of 0 reads the same as no bias.
        return b == null ? 0f : b;
    }

    /** {@link #castFrom(Vec3, Runnable)} with an aim-pitch bias staged as well. */
    public static void castFrom(Vec3 origin, float pitchDegrees, Runnable body) {
        // The previous bias is restored afterwards, so nested calls unwind to the outer value.
        Float prevBias = PITCH_BIAS.get();
        PITCH_BIAS.set(pitchDegrees);
        try {
            castFrom(origin, body);
        } finally {
            if (prevBias == null) PITCH_BIAS.remove();
            else PITCH_BIAS.set(prevBias);
        }
    }

    /** The currently staged origin, or null when none is staged. */
    public static Vec3 current() {
        return OVERRIDE.get();
    }

    /** Run {@code body} with {@code origin} overriding the default striking point,
     *  restoring the previous origin afterwards. */
    public static void castFrom(Vec3 origin, Runnable body) {
        Vec3 prev = OVERRIDE.get();
        // A null origin stages "no override": blade() then uses the default point, and any outer
        // origin is hidden until this returns.
        OVERRIDE.set(origin);
        try {
            body.run();
        } finally {
            // Removing rather than setting null leaves no entry on the thread once the outermost
            // call ends.
            if (prev == null) OVERRIDE.remove();
            else OVERRIDE.set(prev);
        }
    }

    /** A ground-level point {@link #FORWARD} blocks ahead of {@code caster}. */
    public static Vec3 ground(LivingEntity caster) {
        // Same bearing convention as blade(), but at the caster's own height. It ignores any
        // staged origin.
        double yawRad = Math.toRadians(AimLock.yawOr(caster));
        return new Vec3(
                caster.m_20185_() - Math.sin(yawRad) * FORWARD,
                caster.m_20186_(),
                caster.m_20189_() + Math.cos(yawRad) * FORWARD);
    }
}
