/*
 * Describes how hard a hit staggers its target, as a stance and a poise amount plus two flags, and
 * lets a caster carry one such value while a piece of spell code runs. with installs the value for
 * a caster, runs the body and restores what was there before; current reads it back from inside
 * that body and returns NONE when nothing is installed.
 */
package com.bk.spellcraft.power;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

public record Impact(double stance, double poise, boolean longStagger, boolean perSecond) {

    /**
     * In every preset poise is ten times stance; longStagger is set on BIG, COLOSSAL, SPEW_CHARGED
     * and PATH, and perSecond only on BEAM and PATH.
     */
    public static final Impact NONE = new Impact(0, 0, false, false);

    public static final Impact SMALL = new Impact(4, 40, false, false);

    public static final Impact MEDIUM = new Impact(6, 60, false, false);

    public static final Impact BIG = new Impact(10, 100, true, false);

    public static final Impact COLOSSAL = new Impact(36, 360, true, false);

    public static final Impact SPEW_CHARGED = new Impact(16, 160, true, false);

    public static final Impact BEAM = new Impact(4, 40, false, true);

    public static final Impact PATH = new Impact(36, 360, true, true);

    /**
     * Factor used by many(): MEDIUM.many() gives stance 1.8 and poise 18 with both flags
     * unchanged.
     */
    public static final double MANY = 0.3;

    /**
     * True only when neither amount is positive, so negative stance with zero poise also counts as
     * none.
     */
    public boolean none() {
        return this.stance <= 0 && this.poise <= 0;
    }

    public Impact scaled(double factor) {
        return new Impact(this.stance * factor, this.poise * factor, this.longStagger, this.perSecond);
    }

    public Impact many() {
        return scaled(MANY);
    }

    /**
     * Shared across threads and keyed by caster UUID; an entry exists only while a with call for
     * that caster is running.
     */
    private static final Map<UUID, Impact> CURRENT = new ConcurrentHashMap<>();

    public static Impact current(LivingEntity caster) {
        if (caster == null) {
            return NONE;
        }
        Impact live = CURRENT.get(caster.m_20148_());
        return live == null ? NONE : live;
    }

    public static void with(LivingEntity caster, Impact impact, Runnable body) {
        if (caster == null) {
            body.run();
            return;
        }
        UUID key = caster.m_20148_();
        // A null impact is stored as NONE, so current never returns null. The previous entry is
        // kept so nested with calls for the same caster restore the outer value, and the finally
        // block restores it even when the body throws.
        Impact previous = CURRENT.put(key, impact == null ? NONE : impact);
        try {
            body.run();
        } finally {
            if (previous == null) {
                CURRENT.remove(key);
            } else {
                CURRENT.put(key, previous);
            }
        }
    }
}
