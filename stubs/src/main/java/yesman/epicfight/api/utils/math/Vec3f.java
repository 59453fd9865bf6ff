// Stand-in for Epic Fight 20.x: yesman.epicfight.api.utils.math.Vec3f.
package yesman.epicfight.api.utils.math;

public class Vec3f {
    public static final Vec3f Y_AXIS = new Vec3f(0f, 1f, 0f);

    /**
     * Final here; Epic Fight's Vec3f fields are mutable.
     */
    public final float x;
    public final float y;
    public final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
