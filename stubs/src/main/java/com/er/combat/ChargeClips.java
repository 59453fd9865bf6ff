// Stand-in for BK's Armaments (er_animations): com.er.combat.ChargeClips (the heavy charge clips).
package com.er.combat;

import java.util.HashSet;
import java.util.Set;

import com.er.weapon.HeavyAttacks;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ChargeClips {
    private static final Set<AnimationAccessor<?>> CHARGES = new HashSet<>();

    private ChargeClips() {
    }

    public static void register(AnimationAccessor<?> clip) {
        CHARGES.add(clip);
    }

    /** Whether the patch's animator is playing a heavy charge. */
    public static boolean isCharging(LivingEntityPatch<?> patch) {
        return CHARGES.contains(HeavyAttacks.playing(patch.getAnimator()));
    }
}
