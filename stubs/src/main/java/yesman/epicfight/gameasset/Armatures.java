// Stand-in for Epic Fight 20.x: yesman.epicfight.gameasset.Armatures (the biped: tool joints at the hands, tool axis along -Z).
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armatures {
    /** Model space: feet at the origin, facing -Z, right hand on +X. */
    public static final Armature BIPED = new Armature(
            new Joint("Tool_R", OpenMatrix4f.createTranslation(0.35f, 0.7f, -0.25f)),
            new Joint("Tool_L", OpenMatrix4f.createTranslation(-0.35f, 0.7f, -0.25f)));
}
