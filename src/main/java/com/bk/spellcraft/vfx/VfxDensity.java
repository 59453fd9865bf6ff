package com.bk.spellcraft.vfx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Central dial for the volume of mass (area-of-effect huge-count) spell particles. Every count
 * that goes through the helpers below is scaled — in one place — by {@link #DENSITY}, so the
 * rings/blooms/veils keep their shape while sending far fewer packets per cast.
 *
 * <p>Counts of 0 or 1 are passed through unscaled.
 */
public final class VfxDensity {
    private VfxDensity() {}

    /** Fraction of each area effect that actually renders. 0.35 ≈ the kept-particle share. */
    public static final double DENSITY = 0.35;

    /** Extra multiplier applied on top of {@link #DENSITY}; 1 outside {@link #withFactor}. */
    private static double effectFactor = 1.0;

    /**
     * Run {@code action} with the effect factor temporarily set to {@code factor}, restoring the
     * previous value afterwards.
     */
    public static void withFactor(double factor, Runnable action) {
        double before = effectFactor;
        effectFactor = factor;
        // The finally restores the previous factor even when the action throws, so nested calls
        // unwind one level at a time.
        try { action.run(); } finally { effectFactor = before; }
    }

    /**
     * Scale a huge particle count by {@link #DENSITY} and the current effect factor, with a
     * floor of 1 so the shape never fully disappears. Counts of 0 or 1 (the condensed/aimed
     * particles) pass through untouched.
     */
    public static int scale(ServerLevel level, int count) {
        // Negative counts also come back unchanged. Example: 40 becomes round(40 × 0.35) = 14, or
        // 7 under a factor of 0.5, and 2 rounds to 1.
        if (count <= 1) return count;
        return Math.max(1, (int) Math.round(count * DENSITY * effectFactor));
    }

    /** Sends particles through the level with the count scaled down. A count of 0 is the
     *  direct-velocity form and is sent untouched. */
    public static <T extends ParticleOptions> void send(ServerLevel level, T type,
            double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (level == null) return;
        if (count == 0) {
            level.m_8767_(type, x, y, z, 0, dx, dy, dz, speed);
            return;
        }
        int n = scale(level, count);
        // Reached only for negative counts, which scale returns as they are.
        if (n <= 0) return;
        level.m_8767_(type, x, y, z, n, dx, dy, dz, speed);
    }

    /** Like {@link #send}, but sent to every player with {@code forced} set so the particle
     *  reaches distant viewers. */
    public static <T extends ParticleOptions> void sendForced(ServerLevel level, T type,
            double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (level == null) return;
        int n = count;
        if (count != 0) {
            n = scale(level, count);
            if (n <= 0) return; // 0 would switch ServerLevel into the unwanted direct-velocity mode
        }
        for (ServerPlayer viewer : level.m_6907_()) {
            // The third argument is the forced flag, and the particle is sent to each player
            // separately.
            level.m_8624_(viewer, type, true, x, y, z, n, dx, dy, dz, speed);
        }
    }

    /** Direct-aim a single particle by passing the velocity; NOT density-scaled, so the fired
     *  orbs stay visible. */
    public static <T extends ParticleOptions> void aim(ServerLevel level, T type, Vec3 at, Vec3 velocity) {
        // Count 0 makes the velocity the particle's motion, and speed 1.0 leaves that velocity
        // unscaled.
        sendForced(level, type, at.f_82479_, at.f_82480_, at.f_82481_, 0, velocity.f_82479_, velocity.f_82480_,
                velocity.f_82481_, 1.0);
    }
}
