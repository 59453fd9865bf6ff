// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillDataKey (a typed per-container value with its default).
package yesman.epicfight.skill;

public class SkillDataKey<T> {
    private final T defaultValue;

    public SkillDataKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
