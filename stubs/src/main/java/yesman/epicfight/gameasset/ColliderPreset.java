// Stand-in for Epic Fight 20.x: yesman.epicfight.gameasset.ColliderPreset.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.collider.Collider;

public class ColliderPreset {
    public static final Collider FIST = new Collider(1.6, 0.6);
    public static final Collider SPEAR = new Collider(3.2, 0.6);
}
