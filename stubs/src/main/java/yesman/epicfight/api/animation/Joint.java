// Stand-in for Epic Fight 20.x: yesman.epicfight.api.animation.Joint (a named joint with its bind transform in model space).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final OpenMatrix4f bind;

    public Joint(String name, OpenMatrix4f bind) {
        this.name = name;
        this.bind = bind;
    }

    public String getName() {
        return name;
    }

    /** A copy of the joint's model-space bind transform. */
    public OpenMatrix4f getBindTransform() {
        return new OpenMatrix4f(bind);
    }
}
