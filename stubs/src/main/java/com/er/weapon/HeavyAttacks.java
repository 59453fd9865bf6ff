// Stand-in for BK's Armaments (er_animations): com.er.weapon.HeavyAttacks (which clips are heavy attacks, and their growth stage).
package com.er.weapon;

import com.er.combat.ChargeClips;
import com.er.skill.GreatswordHeavySkill;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;

public final class HeavyAttacks {
    /** Heavy clip -> growth stage (2 for the second charge and strike, else 1; a clip in both roles counts as 1). */
    private static final Map<AnimationAccessor<?>, Integer> STAGES = new HashMap<>();

    private HeavyAttacks() {
    }

    public static void register(GreatswordHeavySkill.HeavyClips h) {
        for (AnimationAccessor<?> a : new AnimationAccessor<?>[] {h.charge(), h.attack(), h.runHeavy(), h.airHeavy()}) STAGES.put(a, 1);
        STAGES.merge(h.secondCharge(), 2, Math::min);
        STAGES.merge(h.secondAttack(), 2, Math::min);
        ChargeClips.register(h.charge());
        ChargeClips.register(h.secondCharge());
    }

    /** The heavy clip the animator is playing, or null. */
    public static AnimationAccessor<?> playing(Animator animator) {
        AnimationPlayer p = animator.getPlayerFor(null);
        return p.isEmpty() || p.isEnd() || !STAGES.containsKey(p.getAnimation()) ? null : p.getAnimation();
    }

    static int stageOf(AnimationAccessor<?> clip) {
        return STAGES.getOrDefault(clip, 0);
    }
}
