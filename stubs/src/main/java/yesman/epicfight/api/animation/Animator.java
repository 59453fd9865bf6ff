// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.Animator (plays clips on one layer, advanced each tick).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    private final AnimationPlayer player = new AnimationPlayer();
    protected final LivingEntityPatch<?> entitypatch;

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** The player of {@code animation}, or (for null) the playing one; null when that clip is not playing. */
    public AnimationPlayer getPlayerFor(AnimationManager.AnimationAccessor<? extends DynamicAnimation> animation) {
        return animation == null || player.animation == animation ? player : null;
    }

    public void playAnimation(AnimationManager.AnimationAccessor<? extends DynamicAnimation> animation, float transitionTime) {
        player.animation = animation;
        player.elapsed = 0f;
        player.ended = false;
    }

    /** Stops {@code animation} if it is the one playing. */
    public void stopPlaying(AnimationManager.AnimationAccessor<? extends DynamicAnimation> animation) {
        if (player.animation == animation) player.animation = null;
    }

    /**
     * One game tick (0.05 s) at the clip's play speed. A clip at its end that still moves on ends (or loops);
     * one held still by a zero speed stays. An attack crossing its contact time hits.
     */
    public void tick() {
        if (player.animation == null) return;
        if (player.ended) {
            player.animation = null;
            return;
        }
        DynamicAnimation anim = player.animation.get();
        float speed = anim.getPlaySpeed(entitypatch, anim);
        float total = anim.getTotalTime();
        if (player.elapsed >= total && speed > 0f) {
            if (anim.isRepeat()) player.elapsed = 0f;
            else player.ended = true;
            return;
        }
        float before = player.elapsed;
        player.elapsed = Math.min(total, before + 0.05f * speed);
        if (anim instanceof AttackAnimation attack && before < attack.contact() && player.elapsed >= attack.contact()) {
            entitypatch.onContact(attack);
        }
    }
}
