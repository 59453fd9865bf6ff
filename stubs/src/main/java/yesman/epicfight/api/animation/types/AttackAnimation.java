// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.types.AttackAnimation (an action that hits at its contact time).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.model.Armature;

public class AttackAnimation extends ActionAnimation {
    private final float contact;

    /** Hits at {@code contact} seconds; locked until {@code recovery} seconds. */
    public AttackAnimation(float transitionTime, float contact, float recovery,
                           AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Armature armature) {
        super(transitionTime, recovery, accessor, armature);
        this.contact = contact;
    }

    public float contact() {
        return contact;
    }
}
