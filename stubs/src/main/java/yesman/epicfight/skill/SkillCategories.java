// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillCategories.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK, DODGE, WEAPON_INNATE, GUARD, MOVER, IDENTITY
}
