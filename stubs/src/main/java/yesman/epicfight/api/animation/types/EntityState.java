// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.types.EntityState (what the playing clip allows).
package yesman.epicfight.api.animation.types;

import java.util.List;
import java.util.Map;

public class EntityState {
    /**
     * Only five factors exist in this stub, while Epic Fight's EntityState defines more, such as
     * knockdown and inaction.
     */
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turning_locked", false, true);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movement_locked", false, true);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("update_living_motion", true, false);
    public static final StateFactor<Boolean> CAN_BASIC_ATTACK = new StateFactor<>("can_basic_attack", true, false);
    public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("can_skill_execution", true, false);
    static final List<StateFactor<?>> ALL = List.of(TURNING_LOCKED, MOVEMENT_LOCKED, UPDATE_LIVING_MOTION,
            CAN_BASIC_ATTACK, CAN_SKILL_EXECUTION);
    /** The state with no clip playing. */
    public static final EntityState DEFAULT = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        return (T) states.getOrDefault(factor, factor.defaultValue());
    }

    public boolean turningLocked() {
        return getState(TURNING_LOCKED);
    }

    public boolean movementLocked() {
        return getState(MOVEMENT_LOCKED);
    }

    public boolean canBasicAttack() {
        return getState(CAN_BASIC_ATTACK);
    }

    public boolean canUseSkill() {
        return getState(CAN_SKILL_EXECUTION);
    }

    @Override
    public String toString() {
        return "turning_locked=" + turningLocked() + " movement_locked=" + movementLocked()
                + " can_basic_attack=" + canBasicAttack() + " can_use_skill=" + canUseSkill();
    }

    /** One state with its free value and its value while an action locks the body. */
    public record StateFactor<T>(String name, T defaultValue, T lockedValue) {
    }
}
