// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillCategory.
package yesman.epicfight.skill;

public interface SkillCategory {
}
