/*
 * Registers the four Carian form styles on the staff weapon builder using only EpicFight's stock
 * animations. StaffCapability.build calls apply in place of CarianStyles.apply when ArmamentsLink
 * reports Armaments absent. Each form gets an attack combo array, optional living-motion overrides
 * and an innate skill. After that, a loop gives every CarianForm an attack-speed attribute on its
 * own style.
 */
package com.bk.spellcraft.staff;

import com.mojang.datafixers.util.Pair;

import java.util.Locale;

import net.minecraft.world.entity.ai.attributes.Attributes;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * The no-Armaments twin of {@link CarianStyles}: the same four Carian forms,
 * built from EpicFight's own animations, each running at its own blade's
 * attack speed.
 */
final class EfCarianStyles {

    private EfCarianStyles() {
    }

    /**
     * The builder passed in already holds the base staff style and a style provider that picks a
     * form's style from the mainhand item, so these styles take effect only while a Carian form is
     * held.
     */
    static void apply(WeaponCapability.Builder builder) {
        // Duelist adds no living-motion overrides, unlike the other three forms, so its idle,
        // walk, chase and run motions are left to the builder's defaults.
        builder.newStyleCombo(StaffStyles.CARIAN_DUELIST,
                new AnimationManager.AnimationAccessor[] {
                        Animations.SWORD_AUTO1, Animations.SWORD_AUTO2,
                        Animations.SWORD_AUTO3, Animations.SWORD_DASH,
                        Animations.SWORD_AIR_SLASH})
                .innateSkill(StaffStyles.CARIAN_DUELIST, stack -> EpicFightSkills.SWEEPING_EDGE);

        // Each combo array lists the regular autos first, then the dash, then the air slash;
        // assassin, like duelist and queensguard, has three autos and five entries.
        builder.newStyleCombo(StaffStyles.CARIAN_ASSASSIN,
                new AnimationManager.AnimationAccessor[] {
                        Animations.SWORD_DUAL_AUTO1, Animations.SWORD_DUAL_AUTO2,
                        Animations.SWORD_DUAL_AUTO3, Animations.SWORD_DUAL_DASH,
                        Animations.SWORD_DUAL_AIR_SLASH})
                .livingMotionModifier(StaffStyles.CARIAN_ASSASSIN, LivingMotions.IDLE,
                        Animations.BIPED_HOLD_DUAL_WEAPON)
                .livingMotionModifier(StaffStyles.CARIAN_ASSASSIN, LivingMotions.WALK,
                        Animations.BIPED_WALK_TWOHAND)
                .livingMotionModifier(StaffStyles.CARIAN_ASSASSIN, LivingMotions.CHASE,
                        Animations.BIPED_WALK_TWOHAND)
                .livingMotionModifier(StaffStyles.CARIAN_ASSASSIN, LivingMotions.RUN,
                        Animations.BIPED_RUN_DUAL)
                .innateSkill(StaffStyles.CARIAN_ASSASSIN, stack -> EpicFightSkills.DANCING_EDGE);

        builder.newStyleCombo(StaffStyles.CARIAN_QUEENSGUARD,
                new AnimationManager.AnimationAccessor[] {
                        Animations.LONGSWORD_AUTO1, Animations.LONGSWORD_AUTO2,
                        Animations.LONGSWORD_AUTO3, Animations.LONGSWORD_DASH,
                        Animations.LONGSWORD_AIR_SLASH})
                .livingMotionModifier(StaffStyles.CARIAN_QUEENSGUARD, LivingMotions.IDLE,
                        Animations.BIPED_HOLD_LONGSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_QUEENSGUARD, LivingMotions.WALK,
                        Animations.BIPED_WALK_LONGSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_QUEENSGUARD, LivingMotions.CHASE,
                        Animations.BIPED_WALK_LONGSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_QUEENSGUARD, LivingMotions.RUN,
                        Animations.BIPED_RUN_LONGSWORD)
                .innateSkill(StaffStyles.CARIAN_QUEENSGUARD, stack -> EpicFightSkills.SWEEPING_EDGE);

        // Knight's combo has only two autos, so its array holds four entries against five for the
        // other forms; the dash and air slash still sit in the last two slots.
        builder.newStyleCombo(StaffStyles.CARIAN_KNIGHT,
                new AnimationManager.AnimationAccessor[] {
                        Animations.GREATSWORD_AUTO1, Animations.GREATSWORD_AUTO2,
                        Animations.GREATSWORD_DASH, Animations.GREATSWORD_AIR_SLASH})
                .livingMotionModifier(StaffStyles.CARIAN_KNIGHT, LivingMotions.IDLE, Animations.BIPED_HOLD_GREATSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_KNIGHT, LivingMotions.WALK, Animations.BIPED_WALK_GREATSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_KNIGHT, LivingMotions.CHASE, Animations.BIPED_WALK_GREATSWORD)
                .livingMotionModifier(StaffStyles.CARIAN_KNIGHT, LivingMotions.RUN, Animations.BIPED_RUN_GREATSWORD)
                .innateSkill(StaffStyles.CARIAN_KNIGHT, stack -> EpicFightSkills.STEEL_WHIRLWIND);

        // Each form swings at its own blade's attack speed (CarianForm.Blade).
        for (CarianForm form : CarianForm.values()) {
            // speedModifier adds target minus 4.0, so a blade speed of 1.2 gives a modifier of
            // -2.8 and the total lands on 1.2. Every form reuses STAFF_SPEED_UUID, each modifier
            // attached to its own form's style.
            builder.addStyleAttibutes(form.style(),
                    Pair.of(Attributes.f_22283_,
                            StaffCapability.speedModifier(StaffCapability.STAFF_SPEED_UUID,
                                    "carian " + form.name().toLowerCase(Locale.ROOT) + " speed",
                                    form.blade().attackSpeed())));
        }
    }
}
