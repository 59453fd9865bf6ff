// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.types.DynamicAnimation (a clip's length and timing).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    protected final boolean isRepeat;
    protected final float totalTime;

    protected DynamicAnimation(float transitionTime, boolean isRepeat, float totalTime) {
        this.isRepeat = isRepeat;
        this.totalTime = totalTime;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /** Clips play at normal speed unless a subclass says otherwise. */
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0f;
    }

    /** No link animations are made here. */
    public boolean isLinkAnimation() {
        return false;
    }

    /** The entity state this clip sets {@code elapsed} seconds in. */
    public abstract EntityState getState(float elapsed);
}
