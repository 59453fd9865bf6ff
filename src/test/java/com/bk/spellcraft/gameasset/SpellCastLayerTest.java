/*
 * Checks that four spell-cast animation clips are set up as highest-priority composite layers, and
 * that each clip's joint mask lets it move only the body parts that cast while the walk keeps
 * playing. The server is booted once before any clip is looked up. layerOf finds a clip by its
 * key, asserts its layer type and priority, and returns its joint mask. drives reads that mask for
 * the WALK motion. The test then probes chosen joints on each clip.
 */
package com.bk.spellcraft.gameasset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/** The cast clips play as upper-body layers over the walk, masked to the arms that cast. */
class SpellCastLayerTest {

    @BeforeAll
    static void boot() {
        StandInServer.boot();
    }

    private static JointMaskEntry layerOf(String path) {
        // The path is appended to "bks_spellcraft:biped/", so "throw/biped_throw_right" becomes
        // "bks_spellcraft:biped/throw/biped_throw_right". The lookup result is read with get() and
        // no presence check, so an unregistered clip fails at this call rather than at an
        // assertion.
        StaticAnimation clip = AnimationManager.byKey("bks_spellcraft:biped/" + path).get();
        assertEquals(Layer.LayerType.COMPOSITE_LAYER, clip.getProperty(ClientAnimationProperties.LAYER_TYPE).orElseThrow());
        assertEquals(Layer.Priority.HIGHEST, clip.getProperty(ClientAnimationProperties.PRIORITY).orElseThrow());
        return clip.getProperty(ClientAnimationProperties.JOINT_MASK).orElseThrow();
    }

    private static boolean drives(JointMaskEntry mask, String joint) {
        // A joint counts as driven when the mask does not mask it for WALK. No other motion is
        // probed, so a mask that differs by motion is checked only while walking.
        return !mask.isMasked(LivingMotions.WALK, joint);
    }

    @Test
    void castClipsAreLayersMaskedToTheCastingArms() {
        JointMaskEntry right = layerOf("throw/biped_throw_right");
        assertTrue(drives(right, "Arm_R"));
        assertFalse(drives(right, "Arm_L"));
        JointMaskEntry left = layerOf("spew/biped_spew_left");
        assertTrue(drives(left, "Arm_L") && drives(left, "Head"));
        assertFalse(drives(left, "Arm_R"));
        JointMaskEntry both = layerOf("buff/biped_buff");
        assertTrue(drives(both, "Arm_R") && drives(both, "Arm_L"));
        // The buff clip moves both arms but leaves the torso to the walk. The ground charge below
        // does take the torso, yet still not the legs.
        assertFalse(drives(both, "Torso"));
        JointMaskEntry ground = layerOf("ground_strike/biped_staff_ground_charge");
        assertTrue(drives(ground, "Torso") && drives(ground, "Arm_L"));
        assertFalse(drives(ground, "Leg_R"));
    }
}
