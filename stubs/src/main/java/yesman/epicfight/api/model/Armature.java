// Stand-in for Epic Fight 20.x: yesman.epicfight.api.model.Armature (joints by name).
package yesman.epicfight.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final Map<String, Joint> joints = new LinkedHashMap<>();

    public Armature(Joint... joints) {
        for (Joint j : joints) this.joints.put(j.getName(), j);
    }

    public Joint searchJointByName(String name) {
        return joints.get(name);
    }

    /** The joint's model-space transform in {@code pose}; with no frames every pose is the bind pose. */
    public OpenMatrix4f getBindedTransformFor(Pose pose, Joint joint) {
        return joint.getBindTransform();
    }
}
