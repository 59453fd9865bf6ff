// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.types.ActionAnimation (a clip that takes the body over for a while).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.model.Armature;

public class ActionAnimation extends StaticAnimation {
    /** Seconds from the start during which movement, turning, attacks and skills are locked
     * (movement for the whole clip with STOP_MOVEMENT). */
    protected final float postDelay;

    public ActionAnimation(float transitionTime, float postDelay,
                           AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Armature armature) {
        super(transitionTime, false, accessor, armature);
        this.postDelay = postDelay;
    }

    @Override
    protected Object baseState(EntityState.StateFactor<?> factor, float elapsed) {
        if (factor == EntityState.MOVEMENT_LOCKED && getProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT).orElse(false)) {
            return true;
        }
        return elapsed < postDelay ? factor.lockedValue() : factor.defaultValue();
    }
}
