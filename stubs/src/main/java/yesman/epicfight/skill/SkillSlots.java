// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillSlots (the slots a player patch holds a container for).
package yesman.epicfight.skill;

public enum SkillSlots {
    BASIC_ATTACK, WEAPON_INNATE
}
