// Stand-in for Epic Fight 20.x: yesman.epicfight.api.client.animation.property.JointMaskEntry (the joints a composite layer drives).
package yesman.epicfight.api.client.animation.property;

import yesman.epicfight.api.animation.LivingMotion;

public class JointMaskEntry {
    /** The upper body with the root, as Epic Fight's attack layers use. */
    public static final JointMask.JointMaskSet BIPED_UPPER_JOINTS_WITH_ROOT = JointMask.JointMaskSet.of(
            JointMask.of("Root"), JointMask.of("Torso"), JointMask.of("Chest"), JointMask.of("Head"),
            JointMask.of("Shoulder_R"), JointMask.of("Arm_R"), JointMask.of("Hand_R"), JointMask.of("Elbow_R"), JointMask.of("Tool_R"),
            JointMask.of("Shoulder_L"), JointMask.of("Arm_L"), JointMask.of("Hand_L"), JointMask.of("Elbow_L"), JointMask.of("Tool_L"));

    private final JointMask.JointMaskSet defaultMask;

    private JointMaskEntry(JointMask.JointMaskSet defaultMask) {
        this.defaultMask = defaultMask;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Whether the layer leaves this joint to the layers below; only the default mask is built here, for every motion. */
    public boolean isMasked(LivingMotion motion, String jointName) {
        return !defaultMask.contains(jointName);
    }

    public static class Builder {
        private JointMask.JointMaskSet defaultMask;

        public Builder defaultMask(JointMask.JointMaskSet mask) {
            this.defaultMask = mask;
            return this;
        }

        public JointMaskEntry create() {
            return new JointMaskEntry(defaultMask);
        }
    }
}
