// Stand-in for Epic Fight 20.x: yesman.epicfight.api.client.animation.property.JointMask (one joint of a layer mask, and sets of them).
package yesman.epicfight.api.client.animation.property;

import java.util.HashSet;
import java.util.Set;

public class JointMask {
    private final String jointName;

    private JointMask(String jointName) {
        this.jointName = jointName;
    }

    public static JointMask of(String jointName) {
        return new JointMask(jointName);
    }

    /** The joints a layer drives, by name. */
    public static class JointMaskSet {
        private final Set<String> joints;

        private JointMaskSet(Set<String> joints) {
            this.joints = joints;
        }

        public static JointMaskSet of(JointMask... masks) {
            Set<String> joints = new HashSet<>();
            for (JointMask mask : masks) joints.add(mask.jointName);
            return new JointMaskSet(Set.copyOf(joints));
        }

        public boolean contains(String name) {
            return joints.contains(name);
        }
    }
}
