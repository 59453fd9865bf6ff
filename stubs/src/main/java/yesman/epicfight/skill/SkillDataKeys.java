// Stand-in for Epic Fight 20.x: yesman.epicfight.skill.SkillDataKeys.
package yesman.epicfight.skill;

import java.util.function.Supplier;

public class SkillDataKeys {
    private static final SkillDataKey<Integer> COMBO = new SkillDataKey<>(0);
    /** The basic attack's next combo index. */
    public static final Supplier<SkillDataKey<Integer>> COMBO_COUNTER = () -> COMBO;
}
