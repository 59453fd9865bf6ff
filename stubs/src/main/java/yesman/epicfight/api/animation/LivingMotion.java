// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.LivingMotion (a movement state a weapon can pose).
package yesman.epicfight.api.animation;

public interface LivingMotion {
}
