// Stand-in for BK's Armaments (er_animations): com.er.gameasset.ThrustAnimations.
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class ThrustAnimations {
    public static final AnimationAccessor<StaticAnimation> KATANA_OH_CHARGE = ErClips.charge("thrust", "KATANA_OH_CHARGE");
    public static final AnimationAccessor<AttackAnimation> KATANA_OH = ErClips.attack("thrust", "KATANA_OH");
    public static final AnimationAccessor<StaticAnimation> KATANA_OH_SECOND_CHARGE = ErClips.charge("thrust", "KATANA_OH_SECOND_CHARGE");
    public static final AnimationAccessor<AttackAnimation> KATANA_OH_SECOND = ErClips.attack("thrust", "KATANA_OH_SECOND");
}
