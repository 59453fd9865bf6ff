// Stand-in for Epic Fight 20.x: yesman.epicfight.api.collider.Collider (the box an attack sweeps: reach ahead, half width).
package yesman.epicfight.api.collider;

public record Collider(double reach, double halfWidth) {
}
