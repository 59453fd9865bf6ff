// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.AnimationPlayer (one playing clip and its elapsed time).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;

public class AnimationPlayer {
    AnimationManager.AnimationAccessor<? extends DynamicAnimation> animation;
    float elapsed;
    boolean ended;

    public AnimationManager.AnimationAccessor<? extends DynamicAnimation> getAnimation() {
        return animation;
    }

    /** No link animations here: the real animation is the playing one. */
    public AnimationManager.AnimationAccessor<? extends DynamicAnimation> getRealAnimation() {
        return animation;
    }

    public float getElapsedTime() {
        return elapsed;
    }

    public boolean isEnd() {
        return ended;
    }

    public boolean isEmpty() {
        return animation == null;
    }
}
