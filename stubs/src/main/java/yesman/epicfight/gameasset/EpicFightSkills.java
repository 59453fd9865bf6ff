// Stand-in for Epic Fight 20.x: yesman.epicfight.gameasset.EpicFightSkills (the basic attack and the innate skills the mod names).
package yesman.epicfight.gameasset;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EpicFightSkills {
    /** Ticks without an action after which the combo starts over. */
    private static final int COMBO_RESET_TICKS = 16;

    /**
     * The held weapon's combo for its current style: in the air the last entry, sprinting the one before,
     * else the auto attacks in turn (the counter in COMBO_COUNTER).
     */
    public static final Skill BASIC_ATTACK = new Skill(new SkillBuilder<>().setCategory(SkillCategories.BASIC_ATTACK)
            .setRegistryName("epicfight:basic_attack")) {
        @Override
        public boolean canExecute(PlayerPatch<?> executor) {
            return executor.getEntityState().canBasicAttack();
        }

        @Override
        public void executeOnServer(ServerPlayerPatch executor) {
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo =
                    executor.getHoldingItemCapability().getAutoAttackMotion(executor);
            if (combo.size() < 3) return;
            int autos = combo.size() - 2;
            SkillDataManager data = executor.getSkill(SkillSlots.BASIC_ATTACK).getDataManager();
            SkillDataKey<Integer> key = SkillDataKeys.COMBO_COUNTER.get();
            int counter = executor.getTickSinceLastAction() > COMBO_RESET_TICKS ? 0 : Math.max(0, data.getDataValue(key)) % autos;
            ServerPlayer player = executor.getOriginal();
            AnimationManager.AnimationAccessor<? extends AttackAnimation> clip;
            // Epic Fight's basic attack plays a mount attack while riding and leaves airborne
            // attacks to a separate air attack skill; this stub has no riding case and plays the
            // last combo entry in the air.
            if (!player.m_20096_()) {
                clip = combo.get(autos + 1);
            } else if (player.m_20142_()) {
                clip = combo.get(autos);
            } else {
                clip = combo.get(counter);
                data.setData(key, (counter + 1) % autos);
            }
            executor.resetActionTick();
            executor.playAnimationSynchronized(clip, 0f);
        }
    };
    public static final WeaponInnateSkill SWEEPING_EDGE = innate("sweeping_edge", Animations.SWEEPING_EDGE);
    public static final WeaponInnateSkill DANCING_EDGE = innate("dancing_edge", Animations.DANCING_EDGE);
    public static final WeaponInnateSkill STEEL_WHIRLWIND = innate("steel_whirlwind", Animations.STEEL_WHIRLWIND);

    private static WeaponInnateSkill innate(String name, AnimationManager.AnimationAccessor<AttackAnimation> clip) {
        return new WeaponInnateSkill(WeaponInnateSkill.createWeaponInnateBuilder().setRegistryName("epicfight:" + name), clip);
    }
}
