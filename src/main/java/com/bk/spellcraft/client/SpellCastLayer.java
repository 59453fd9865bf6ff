package com.bk.spellcraft.client;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMask;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/**
 * Client-only cast layers: a cast clip plays as the highest composite layer over the walk,
 * masked to the casting arm, both arms, or the ground-charge upper body.
 */
public final class SpellCastLayer {

    private static final JointMaskEntry RIGHT_ARM = mask(arm("R"));
    private static final JointMaskEntry LEFT_ARM = mask(arm("L"));
    private static final JointMaskEntry BOTH_ARMS = mask(arm("R"), arm("L"));
    // the spew thrusts the chest and head along with the casting arm
    private static final JointMaskEntry SPEW_RIGHT = mask(arm("R"), torso());
    private static final JointMaskEntry SPEW_LEFT = mask(arm("L"), torso());
    private static final JointMaskEntry GROUND_CHARGE =
            JointMaskEntry.builder().defaultMask(JointMaskEntry.BIPED_UPPER_JOINTS_WITH_ROOT).create();

    private SpellCastLayer() {
    }

    /** One-sided cast: the casting arm only. */
    public static void apply(StaticAnimation anim, boolean rightSide) {
        layer(anim, rightSide ? RIGHT_ARM : LEFT_ARM);
    }

    /** Two-handed cast: both arms. */
    public static void applyBoth(StaticAnimation anim) {
        layer(anim, BOTH_ARMS);
    }

    /** Spew strike: the casting arm with the chest and head. */
    public static void applySpew(ActionAnimation anim, boolean rightSide) {
        layer(anim, rightSide ? SPEW_RIGHT : SPEW_LEFT);
    }

    /** Ground charge: the whole upper body, rooted over the walking legs. */
    public static void applyGroundCharge(StaticAnimation anim) {
        layer(anim, GROUND_CHARGE);
    }

    private static void layer(StaticAnimation anim, JointMaskEntry mask) {
        anim.addProperty(ClientAnimationProperties.LAYER_TYPE, Layer.LayerType.COMPOSITE_LAYER);
        anim.addProperty(ClientAnimationProperties.PRIORITY, Layer.Priority.HIGHEST);
        anim.addProperty(ClientAnimationProperties.JOINT_MASK, mask);
    }

    private static String[] arm(String side) {
        return new String[]{"Shoulder_" + side, "Arm_" + side, "Elbow_" + side, "Hand_" + side, "Tool_" + side};
    }

    private static String[] torso() {
        return new String[]{"Torso", "Chest", "Head"};
    }

    /** An entry whose layer drives only the named joints, whatever the living motion. */
    private static JointMaskEntry mask(String[]... groups) {
        List<JointMask> joints = new ArrayList<>();
        for (String[] group : groups) for (String joint : group) joints.add(JointMask.of(joint));
        return JointMaskEntry.builder().defaultMask(JointMask.JointMaskSet.of(joints.toArray(new JointMask[0]))).create();
    }
}
