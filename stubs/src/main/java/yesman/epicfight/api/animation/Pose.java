// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.Pose (clips have no frames here, so every pose is the bind pose).
package yesman.epicfight.api.animation;

public class Pose {
}
