// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillBuilder.
package yesman.epicfight.skill;

public class SkillBuilder<T extends Skill> {
    SkillCategory category;
    Skill.Resource resource = Skill.Resource.NONE;
    Skill.ActivateType activateType = Skill.ActivateType.ONE_SHOT;
    String registryName;

    public SkillBuilder<T> setCategory(SkillCategory category) {
        this.category = category;
        return this;
    }

    public SkillBuilder<T> setResource(Skill.Resource resource) {
        this.resource = resource;
        return this;
    }

    public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) {
        this.activateType = activateType;
        return this;
    }

    public SkillBuilder<T> setRegistryName(String registryName) {
        this.registryName = registryName;
        return this;
    }
}
