/*
 * Computes a strength multiplier for spells from what the caster holds, a per-thread cast stage
 * and whether the caster is flagged as casting from a socket. stage and socketCast set that state
 * before factor reads it; the stage lives in a ThreadLocal and the socket flags in a shared set.
 */
package com.bk.spellcraft.power;

import com.bk.spellcraft.registry.SpellTags;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public final class SpellPower {
    private SpellPower() {
    }

    private static final float STAFF_FACTOR = 1.25f;

    public static final float BALANCE = 0.5f;

    private static final float SOCKET_FACTOR = 1.15f;
    /**
     * A UUID stays in this set until socketCast is called again with false for that caster.
     */
    private static final java.util.Set<UUID> SOCKET_CASTERS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static void socketCast(LivingEntity caster, boolean fromSocket) {
        if (fromSocket) {
            SOCKET_CASTERS.add(caster.m_20148_());
        } else {
            SOCKET_CASTERS.remove(caster.m_20148_());
        }
    }

    /**
     * Starts at 1 on each thread and keeps whatever was last set there, since nothing here resets
     * it.
     */
    private static final ThreadLocal<Integer> STAGE = ThreadLocal.withInitial(() -> 1);

    public static void stage(int stage) {
        // Values below 1, including 0 and negatives, are stored as 1.
        STAGE.set(Math.max(1, stage));
    }

    public static int stage() {
        return STAGE.get();
    }

    public static float stageFactor() {
        // Only stage 3 and above earn the 1.2 bonus; stages 1 and 2 give 1.0.
        return STAGE.get() >= 3 ? 1.2f : 1.0f;
    }

    public static float factor(LivingEntity caster) {
        // A null caster gets 1.0, above anything a real caster can get (at most 0.8625).
        if (caster == null) {
            return 1.0f;
        }
        // Either of the two held items carrying the staff or the seal tag counts, and both tags
        // give the same bonus.
        boolean staff = caster.m_21205_().m_204117_(SpellTags.STAVES)
                || caster.m_21206_().m_204117_(SpellTags.STAVES)
                || caster.m_21205_().m_204117_(SpellTags.SEALS)
                || caster.m_21206_().m_204117_(SpellTags.SEALS);
        if (!staff) {
            return BALANCE * stageFactor();
        }
        float staffFactor = SOCKET_CASTERS.contains(caster.m_20148_())
                ? STAFF_FACTOR * SOCKET_FACTOR
                : STAFF_FACTOR;
        // Worked values: no staff 0.5, or 0.6 at stage 3; staff 0.625; staff with the socket flag
        // 0.71875, or 0.8625 at stage 3.
        return BALANCE * stageFactor() * staffFactor;
    }
}
