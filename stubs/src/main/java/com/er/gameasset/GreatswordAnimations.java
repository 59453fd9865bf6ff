// Stand-in for BK's Armaments (er_animations): com.er.gameasset.GreatswordAnimations.
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class GreatswordAnimations {
    public static final AnimationAccessor<AttackAnimation> OH_DASH = ErClips.attack("greatsword", "OH_DASH");
    public static final AnimationAccessor<AttackAnimation> OH_JUMP = ErClips.attack("greatsword", "OH_JUMP");
    public static final AnimationAccessor<StaticAnimation> OH_HEAVY_CHARGE = ErClips.charge("greatsword", "OH_HEAVY_CHARGE");
    public static final AnimationAccessor<AttackAnimation> OH_HEAVY_ATTACK = ErClips.attack("greatsword", "OH_HEAVY_ATTACK");
    public static final AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE = ErClips.charge("greatsword", "OH_SECOND_CHARGE");
    public static final AnimationAccessor<AttackAnimation> OH_SECOND_HEAVY_ATTACK = ErClips.attack("greatsword", "OH_SECOND_HEAVY_ATTACK");
    public static final AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK = ErClips.attack("greatsword", "OH_SNEAK_ATTACK");
    public static final AnimationAccessor<StaticAnimation> OH_HOLD = ErClips.pose("greatsword", "OH_HOLD");
    public static final AnimationAccessor<StaticAnimation> OH_WALK = ErClips.pose("greatsword", "OH_WALK");
    public static final AnimationAccessor<StaticAnimation> OH_RUN = ErClips.pose("greatsword", "OH_RUN");
    public static final AnimationAccessor<StaticAnimation> OH_JUMP_MOTION = ErClips.pose("greatsword", "OH_JUMP_MOTION");
    public static final AnimationAccessor<StaticAnimation> OH_FALL = ErClips.pose("greatsword", "OH_FALL");
    public static final AnimationAccessor<StaticAnimation> OH_LANDING = ErClips.pose("greatsword", "OH_LANDING");
    public static final AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE = ErClips.pose("greatsword", "OH_SNEAK_IDLE");
    public static final AnimationAccessor<StaticAnimation> OH_SNEAK_WALK = ErClips.pose("greatsword", "OH_SNEAK_WALK");
}
