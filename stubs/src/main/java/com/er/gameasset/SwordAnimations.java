// Stand-in for BK's Armaments (er_animations): com.er.gameasset.SwordAnimations.
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;

public class SwordAnimations {
    public static final AnimationAccessor<AttackAnimation> PS_AUTO1 = ErClips.attack("sword", "PS_AUTO1");
    public static final AnimationAccessor<AttackAnimation> PS_AUTO2 = ErClips.attack("sword", "PS_AUTO2");
    public static final AnimationAccessor<AttackAnimation> PS_AUTO3 = ErClips.attack("sword", "PS_AUTO3");
    public static final AnimationAccessor<AttackAnimation> PS_AUTO4 = ErClips.attack("sword", "PS_AUTO4");
    public static final AnimationAccessor<AttackAnimation> PS_AIR_HEAVY = ErClips.attack("sword", "PS_AIR_HEAVY");
    public static final AnimationAccessor<AttackAnimation> PS_SNEAK_ATTACK = ErClips.attack("sword", "PS_SNEAK_ATTACK");
    public static final AnimationAccessor<AttackAnimation> OH_AUTO1 = ErClips.attack("sword", "OH_AUTO1");
    public static final AnimationAccessor<AttackAnimation> OH_AUTO2 = ErClips.attack("sword", "OH_AUTO2");
    public static final AnimationAccessor<AttackAnimation> OH_AUTO3 = ErClips.attack("sword", "OH_AUTO3");
    public static final AnimationAccessor<AttackAnimation> OH_DASH = ErClips.attack("sword", "OH_DASH");
    public static final AnimationAccessor<AttackAnimation> OH_JUMP = ErClips.attack("sword", "OH_JUMP");
    public static final AnimationAccessor<AttackAnimation> OH_RUN_HEAVY = ErClips.attack("sword", "OH_RUN_HEAVY");
    public static final AnimationAccessor<AttackAnimation> OH_AIR_HEAVY = ErClips.attack("sword", "OH_AIR_HEAVY");
    public static final AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK = ErClips.attack("sword", "OH_SNEAK_ATTACK");
}
