/*
 * Maps each CarianForm, or its Blade, to Epic Fight and ER animation assets: a growth stage, an
 * attack combo array, a living-motion map, heavy-attack clips, a minimum charge time, a lunge clip
 * and an optional reach. CarianStyles.apply reads combo and livingMotions per form while building
 * the weapon capability. The lookups are static and hold no state, and each switch expression over
 * the enums must gain a case when a form or blade is added.
 */
package com.bk.spellcraft.staff;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.skill.GreatswordHeavySkill;
import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** 소환검의 ER 부품 조립 — {@link CarianStyles}가 쓰는 형태별 콤보, 모션, 헤비, 런지, 리치. */
public final class CarianEr {
    private CarianEr() {}

    /** 블레이드 → 성장 모델 매핑. */
    public static ColossusStage.Growth growth(CarianForm.Blade blade) {
        // Growth is keyed by blade rather than form, so ASSASSIN and DUELIST both map to
        // CARIAN_SWORD.
        return switch (blade) {
            case SWORD -> ColossusStage.Growth.CARIAN_SWORD;
            case GREATSWORD -> ColossusStage.Growth.CARIAN_GREATSWORD;
            case COLOSSAL -> ColossusStage.Growth.CARIAN_COLOSSAL;
        };
    }

    /** 형태별 스윙 콤보 (자동 타 + 대시 + 점프/공중 타). */
    @SuppressWarnings("unchecked")
    public static AnimationManager.AnimationAccessor<? extends AttackAnimation>[] combo(CarianForm form) {
        // ASSASSIN gets six clips (four autos, dash, air heavy) while the other forms get five
        // (three autos, dash, jump); QUEENSGUARD mixes sword autos with greatsword dash and jump.
        var list = switch (form) {
            case ASSASSIN -> List.of(SwordAnimations.PS_AUTO1, SwordAnimations.PS_AUTO2,
                    SwordAnimations.PS_AUTO3, SwordAnimations.PS_AUTO4,
                    SwordAnimations.OH_DASH, SwordAnimations.PS_AIR_HEAVY);
            case DUELIST -> List.of(SwordAnimations.OH_AUTO1, SwordAnimations.OH_AUTO2,
                    SwordAnimations.OH_AUTO3, SwordAnimations.OH_DASH, SwordAnimations.OH_JUMP);
            case QUEENSGUARD -> List.of(SwordAnimations.OH_AUTO1, SwordAnimations.OH_AUTO2,
                    SwordAnimations.OH_AUTO3, GreatswordAnimations.OH_DASH,
                    GreatswordAnimations.OH_JUMP);
            case KNIGHT -> List.of(ColossalGreatswordAnimations.OH_AUTO1,
                    ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
                    ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP);
        };
        // Java cannot create an array of a generic type directly, so the list is copied into a raw
        // AnimationAccessor array, which is why the method suppresses unchecked warnings.
        return list.toArray(new AnimationManager.AnimationAccessor[0]);
    }

    /** 형태별 모션셋 — 수호병은 검 모션, 나머지는 블레이드 모션을 쓴다. */
    public static Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> livingMotions(CarianForm form) {
        // QUEENSGUARD has a GREATSWORD blade but moves with sword motions; the other forms follow
        // their blade, so ASSASSIN and DUELIST get sword motions and KNIGHT gets greatsword
        // motions.
        return form == CarianForm.QUEENSGUARD
                ? swordMotions() : bladeMotions(form.blade());
    }

    /** 검 기본 모션 {@link CarianForm.Blade#SWORD}. */
    public static Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> swordMotions() {
        // Shared by QUEENSGUARD and by CarianStyles.apply for the base STAFF style.
        return bladeMotions(CarianForm.Blade.SWORD);
    }

    private static Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> bladeMotions(
            CarianForm.Blade blade) {
        // A new HashMap is built on every call, so one caller's changes to the result never reach
        // another.
        var map = new HashMap<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>();
        switch (blade) {
            // Katana one-handed clips fill all thirteen motions; SWIM, FLY, CREATIVE_FLY and
            // CREATIVE_IDLE reuse the same hold pose as IDLE.
            case SWORD -> {
                map.put(LivingMotions.IDLE, KatanaAnimations.OH_HOLD);
                map.put(LivingMotions.WALK, KatanaAnimations.OH_WALK);
                map.put(LivingMotions.CHASE, KatanaAnimations.OH_WALK);
                map.put(LivingMotions.RUN, KatanaAnimations.OH_RUN);
                map.put(LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION);
                map.put(LivingMotions.FALL, KatanaAnimations.OH_FALL);
                map.put(LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING);
                map.put(LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE);
                map.put(LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK);
                map.put(LivingMotions.SWIM, KatanaAnimations.OH_HOLD);
                map.put(LivingMotions.FLY, KatanaAnimations.OH_HOLD);
                map.put(LivingMotions.CREATIVE_FLY, KatanaAnimations.OH_HOLD);
                map.put(LivingMotions.CREATIVE_IDLE, KatanaAnimations.OH_HOLD);
            }
            // COLOSSAL shares the greatsword motion set, so KNIGHT moves like a greatsword between
            // swings.
            case GREATSWORD, COLOSSAL -> {
                map.put(LivingMotions.IDLE, GreatswordAnimations.OH_HOLD);
                map.put(LivingMotions.WALK, GreatswordAnimations.OH_WALK);
                map.put(LivingMotions.CHASE, GreatswordAnimations.OH_WALK);
                map.put(LivingMotions.RUN, GreatswordAnimations.OH_RUN);
                map.put(LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION);
                map.put(LivingMotions.FALL, GreatswordAnimations.OH_FALL);
                map.put(LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING);
                map.put(LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE);
                map.put(LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK);
                map.put(LivingMotions.SWIM, GreatswordAnimations.OH_HOLD);
                map.put(LivingMotions.FLY, GreatswordAnimations.OH_HOLD);
                map.put(LivingMotions.CREATIVE_FLY, GreatswordAnimations.OH_HOLD);
                map.put(LivingMotions.CREATIVE_IDLE, GreatswordAnimations.OH_HOLD);
            }
        }
        return map;
    }

    /** 형태별 헤비 클립 — 차지, 공격, 2단 차지, 2단 공격, 달리기 헤비, 공중 헤비. */
    public static GreatswordHeavySkill.HeavyClips heavyClips(CarianForm form) {
        // Each HeavyClips takes charge, attack, second charge, second attack, running heavy and
        // air heavy in that order; ASSASSIN and DUELIST share the katana thrusts and differ only
        // in the last two.
        return switch (form) {
            case ASSASSIN -> new GreatswordHeavySkill.HeavyClips(
                    ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH,
                    ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                    ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY);
            case DUELIST -> new GreatswordHeavySkill.HeavyClips(
                    ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH,
                    ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                    SwordAnimations.OH_RUN_HEAVY, SwordAnimations.OH_AIR_HEAVY);
            case QUEENSGUARD -> new GreatswordHeavySkill.HeavyClips(
                    GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_HEAVY_ATTACK,
                    GreatswordAnimations.OH_SECOND_CHARGE, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                    ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY);
            // KNIGHT passes CARIAN_PIERCER as both the first and the second attack, with a
            // distinct charge clip before each.
            case KNIGHT -> new GreatswordHeavySkill.HeavyClips(
                    ColossalGreatswordAnimations.CARIAN_PIERCER_CHARGE,
                    ColossalGreatswordAnimations.CARIAN_PIERCER,
                    ColossalGreatswordAnimations.CARIAN_PIERCER_SECOND_CHARGE,
                    ColossalGreatswordAnimations.CARIAN_PIERCER,
                    ColossalGreatswordAnimations.OH_RUN_HEAVY,
                    ColossalGreatswordAnimations.OH_AIR_HEAVY);
        };
    }

    /** 헤비 차지의 최소 틱 — 기사는 6, 나머지는 3. */
    public static int minChargeTicks(CarianForm form) {
        // Only the form decides the value, not the blade, so QUEENSGUARD's greatsword still uses
        // 3.
        return form == CarianForm.KNIGHT ? 6 : 3;
    }

    /** 형태별 런지(기습) 공격 클립. */
    public static AnimationManager.AnimationAccessor<? extends AttackAnimation> lunge(CarianForm form) {
        return switch (form) {
            // Each form takes the sneak attack of its combo's animation set; QUEENSGUARD's comes
            // from the greatsword set even though its motions are sword ones.
            case ASSASSIN -> SwordAnimations.PS_SNEAK_ATTACK;
            case DUELIST -> SwordAnimations.OH_SNEAK_ATTACK;
            case QUEENSGUARD -> GreatswordAnimations.OH_SNEAK_ATTACK;
            case KNIGHT -> ColossalGreatswordAnimations.OH_SNEAK_ATTACK;
        };
    }

    /** 형태별 리치 — 기사만 거대검 리치를 쓰고, 나머지는 null. */
    public static @Nullable ColossalGreatsword.Reach reach(CarianForm form) {
        // Callers must handle null for the three forms other than KNIGHT.
        return form == CarianForm.KNIGHT ? ColossalGreatsword.GENERIC : null;
    }
}
