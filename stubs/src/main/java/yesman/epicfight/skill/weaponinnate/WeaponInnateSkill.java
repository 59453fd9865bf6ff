// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.weaponinnate.WeaponInnateSkill (a weapon's own skill: plays its clip).
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class WeaponInnateSkill extends Skill {
    protected final AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;

    public WeaponInnateSkill(SkillBuilder<?> builder, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        super(builder);
        this.animation = animation;
    }

    public static SkillBuilder<WeaponInnateSkill> createWeaponInnateBuilder() {
        return new SkillBuilder<WeaponInnateSkill>().setCategory(SkillCategories.WEAPON_INNATE);
    }

    @Override
    public void executeOnServer(ServerPlayerPatch executor) {
        executor.resetActionTick();
        executor.playAnimationSynchronized(animation, 0f);
    }
}
