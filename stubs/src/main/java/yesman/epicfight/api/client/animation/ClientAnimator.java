// Stand-in for Epic Fight 20.x: yesman.epicfight.api.client.animation.ClientAnimator (the client copy's animator).
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    /** The current pose; clips carry no frames, so it is the bind pose. */
    public Pose getPose(float partialTicks) {
        return new Pose();
    }
}
