// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.LivingMotions.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, CHASE, RUN, JUMP, FALL, LANDING_RECOVERY, KNEEL, SNEAK, SWIM, FLY, CREATIVE_FLY, CREATIVE_IDLE
}
