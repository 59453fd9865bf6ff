// Stand-in for BK's Armaments (er_animations): com.er.gameasset.ColossalGreatswordAnimations.
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class ColossalGreatswordAnimations {
    public static final AnimationAccessor<AttackAnimation> OH_AUTO1 = ErClips.attack("colossal_greatsword", "OH_AUTO1");
    public static final AnimationAccessor<AttackAnimation> OH_AUTO2 = ErClips.attack("colossal_greatsword", "OH_AUTO2");
    public static final AnimationAccessor<AttackAnimation> OH_AUTO3 = ErClips.attack("colossal_greatsword", "OH_AUTO3");
    public static final AnimationAccessor<AttackAnimation> OH_DASH = ErClips.attack("colossal_greatsword", "OH_DASH");
    public static final AnimationAccessor<AttackAnimation> OH_JUMP = ErClips.attack("colossal_greatsword", "OH_JUMP");
    public static final AnimationAccessor<AttackAnimation> RUN_HEAVY = ErClips.attack("colossal_greatsword", "RUN_HEAVY");
    public static final AnimationAccessor<AttackAnimation> AIR_HEAVY = ErClips.attack("colossal_greatsword", "AIR_HEAVY");
    public static final AnimationAccessor<AttackAnimation> OH_RUN_HEAVY = ErClips.attack("colossal_greatsword", "OH_RUN_HEAVY");
    public static final AnimationAccessor<AttackAnimation> OH_AIR_HEAVY = ErClips.attack("colossal_greatsword", "OH_AIR_HEAVY");
    public static final AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK = ErClips.attack("colossal_greatsword", "OH_SNEAK_ATTACK");
    public static final AnimationAccessor<StaticAnimation> CARIAN_PIERCER_CHARGE = ErClips.charge("colossal_greatsword", "CARIAN_PIERCER_CHARGE");
    public static final AnimationAccessor<AttackAnimation> CARIAN_PIERCER = ErClips.attack("colossal_greatsword", "CARIAN_PIERCER");
    public static final AnimationAccessor<StaticAnimation> CARIAN_PIERCER_SECOND_CHARGE = ErClips.charge("colossal_greatsword", "CARIAN_PIERCER_SECOND_CHARGE");
}
