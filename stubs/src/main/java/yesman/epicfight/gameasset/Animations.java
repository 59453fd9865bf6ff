// Stand-in for Epic Fight 20.x: yesman.epicfight.gameasset.Animations (Epic Fight's own clips the mod names; no frames, default length).
package yesman.epicfight.gameasset;

import java.util.Locale;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    public static final AnimationAccessor<AttackAnimation> SPEAR_ONEHAND_AUTO = attack("combat", "SPEAR_ONEHAND_AUTO");
    public static final AnimationAccessor<AttackAnimation> SPEAR_DASH = attack("combat", "SPEAR_DASH");
    public static final AnimationAccessor<AttackAnimation> SPEAR_ONEHAND_AIR_SLASH = attack("combat", "SPEAR_ONEHAND_AIR_SLASH");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO1 = attack("combat", "SWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO2 = attack("combat", "SWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> SWORD_AUTO3 = attack("combat", "SWORD_AUTO3");
    public static final AnimationAccessor<AttackAnimation> SWORD_DASH = attack("combat", "SWORD_DASH");
    public static final AnimationAccessor<AttackAnimation> SWORD_AIR_SLASH = attack("combat", "SWORD_AIR_SLASH");
    public static final AnimationAccessor<AttackAnimation> SWORD_DUAL_AUTO1 = attack("combat", "SWORD_DUAL_AUTO1");
    public static final AnimationAccessor<AttackAnimation> SWORD_DUAL_AUTO2 = attack("combat", "SWORD_DUAL_AUTO2");
    public static final AnimationAccessor<AttackAnimation> SWORD_DUAL_AUTO3 = attack("combat", "SWORD_DUAL_AUTO3");
    public static final AnimationAccessor<AttackAnimation> SWORD_DUAL_DASH = attack("combat", "SWORD_DUAL_DASH");
    public static final AnimationAccessor<AttackAnimation> SWORD_DUAL_AIR_SLASH = attack("combat", "SWORD_DUAL_AIR_SLASH");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO1 = attack("combat", "LONGSWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO2 = attack("combat", "LONGSWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AUTO3 = attack("combat", "LONGSWORD_AUTO3");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_DASH = attack("combat", "LONGSWORD_DASH");
    public static final AnimationAccessor<AttackAnimation> LONGSWORD_AIR_SLASH = attack("combat", "LONGSWORD_AIR_SLASH");
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_AUTO1 = attack("combat", "GREATSWORD_AUTO1");
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_AUTO2 = attack("combat", "GREATSWORD_AUTO2");
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_DASH = attack("combat", "GREATSWORD_DASH");
    public static final AnimationAccessor<AttackAnimation> GREATSWORD_AIR_SLASH = attack("combat", "GREATSWORD_AIR_SLASH");
    public static final AnimationAccessor<AttackAnimation> SWEEPING_EDGE = attack("skill", "SWEEPING_EDGE");
    public static final AnimationAccessor<AttackAnimation> DANCING_EDGE = attack("skill", "DANCING_EDGE");
    public static final AnimationAccessor<AttackAnimation> STEEL_WHIRLWIND = attack("skill", "STEEL_WHIRLWIND");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_SPEAR = motion("BIPED_HOLD_SPEAR");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK_SPEAR = motion("BIPED_WALK_SPEAR");
    public static final AnimationAccessor<StaticAnimation> BIPED_RUN_SPEAR = motion("BIPED_RUN_SPEAR");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_DUAL_WEAPON = motion("BIPED_HOLD_DUAL_WEAPON");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK_TWOHAND = motion("BIPED_WALK_TWOHAND");
    public static final AnimationAccessor<StaticAnimation> BIPED_RUN_DUAL = motion("BIPED_RUN_DUAL");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_LONGSWORD = motion("BIPED_HOLD_LONGSWORD");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK_LONGSWORD = motion("BIPED_WALK_LONGSWORD");
    public static final AnimationAccessor<StaticAnimation> BIPED_RUN_LONGSWORD = motion("BIPED_RUN_LONGSWORD");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_GREATSWORD = motion("BIPED_HOLD_GREATSWORD");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK_GREATSWORD = motion("BIPED_WALK_GREATSWORD");
    public static final AnimationAccessor<StaticAnimation> BIPED_RUN_GREATSWORD = motion("BIPED_RUN_GREATSWORD");

    /** epicfight:biped/&lt;folder&gt;/&lt;name&gt;: hits 0.3 s in, free again 0.5 s in. */
    private static AnimationAccessor<AttackAnimation> attack(String folder, String name) {
        // Every attack here shares the same fixed 0.1, 0.3 and 0.5 s timings and carries no
        // keyframes, while Epic Fight's own clips each load their own phases and poses from asset
        // files.
        return AnimationManager.register("epicfight:biped/" + folder + "/" + name.toLowerCase(Locale.ROOT),
                a -> new AttackAnimation(0.1f, 0.3f, 0.5f, a, Armatures.BIPED));
    }

    /** epicfight:biped/living/&lt;name without biped_&gt;: a looping pose. */
    private static AnimationAccessor<StaticAnimation> motion(String name) {
        // Every pose here is an empty looping clip with the same 0.15 s transition, while Epic
        // Fight's living clips load their keyframes from asset files.
        return AnimationManager.register("epicfight:biped/living/" + name.substring(6).toLowerCase(Locale.ROOT),
                a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
    }
}
