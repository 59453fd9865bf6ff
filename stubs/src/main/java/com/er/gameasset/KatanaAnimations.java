// Stand-in for BK's Armaments (er_animations): com.er.gameasset.KatanaAnimations.
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class KatanaAnimations {
    public static final AnimationAccessor<StaticAnimation> OH_HOLD = ErClips.pose("katana", "OH_HOLD");
    public static final AnimationAccessor<StaticAnimation> OH_WALK = ErClips.pose("katana", "OH_WALK");
    public static final AnimationAccessor<StaticAnimation> OH_RUN = ErClips.pose("katana", "OH_RUN");
    public static final AnimationAccessor<StaticAnimation> OH_JUMP_MOTION = ErClips.pose("katana", "OH_JUMP_MOTION");
    public static final AnimationAccessor<StaticAnimation> OH_FALL = ErClips.pose("katana", "OH_FALL");
    public static final AnimationAccessor<StaticAnimation> OH_LANDING = ErClips.pose("katana", "OH_LANDING");
    public static final AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE = ErClips.pose("katana", "OH_SNEAK_IDLE");
    public static final AnimationAccessor<StaticAnimation> OH_SNEAK_WALK = ErClips.pose("katana", "OH_SNEAK_WALK");
}
