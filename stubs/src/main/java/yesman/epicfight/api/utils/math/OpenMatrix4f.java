// Stand-in for Epic Fight 20.x: yesman.epicfight.api.utils.math.OpenMatrix4f (a mutable 4x4 matrix, on JOML).
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class OpenMatrix4f {
    private final Matrix4f m;

    public OpenMatrix4f() {
        this.m = new Matrix4f();
    }

    public OpenMatrix4f(OpenMatrix4f other) {
        this.m = new Matrix4f(other.m);
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        OpenMatrix4f r = new OpenMatrix4f();
        r.m.translation(x, y, z);
        return r;
    }

    /** this = this * rotation(degrees about axis). */
    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        m.rotate((float) Math.toRadians(degrees), axis.x, axis.y, axis.z);
        return this;
    }

    /** this = this * other. */
    public OpenMatrix4f mulBack(OpenMatrix4f other) {
        m.mul(other.m);
        return this;
    }

    /** this = other * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f other) {
        m.mulLocal(other.m);
        return this;
    }

    /** The point {@code v} moved by {@code matrix}. */
    public static Vec3 transform(OpenMatrix4f matrix, Vec3 v) {
        Vector3f r = matrix.m.transformPosition(new Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_));
        return new Vec3(r.x, r.y, r.z);
    }
}
