// Stand-in for BK's Armaments (er_animations): com.er.weapon.ColossusStage (a growing blade's stage, read from the playing heavy clip).
package com.er.weapon;

import com.er.compat.ConjuredBlades;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ColossusStage {
    private ColossusStage() {
    }

    /** The blade models a growing weapon passes through. */
    public enum Growth {
        CARIAN_SWORD, CARIAN_GREATSWORD, CARIAN_COLOSSAL
    }

    /** 0 unless the main-hand stack grows (a growth hook answers for it) and a heavy clip plays: then that clip's stage. */
    public static int of(LivingEntityPatch<?> patch) {
        if (ConjuredBlades.growthOf(patch.getOriginal().m_21205_()) == null) return 0;
        AnimationAccessor<?> clip = HeavyAttacks.playing(patch.getAnimator());
        return clip == null ? 0 : HeavyAttacks.stageOf(clip);
    }
}
