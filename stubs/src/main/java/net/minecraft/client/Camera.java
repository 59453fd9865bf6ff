// Stand-in for Minecraft 1.20.1: net.minecraft.client.Camera, the first-person view: always at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    /** getPosition: the local player's eyes (the origin before one joins) */
    public Vec3 m_90583_() {
        Entity viewer = Minecraft.m_91087_().f_91074_;
        return viewer == null ? Vec3.f_82478_ : viewer.m_146892_();
    }

    /** rotation: turned to the local player's yaw and pitch */
    public Quaternionf m_253121_() {
        Entity viewer = Minecraft.m_91087_().f_91074_;
        return viewer == null ? new Quaternionf() : new Quaternionf().rotationYXZ(
                -viewer.m_146908_() * ((float) Math.PI / 180f), viewer.m_146909_() * ((float) Math.PI / 180f), 0f);
    }

    /** getLookVector */
    public Vector3f m_253058_() {
        return new Vector3f(0, 0, 1).rotate(m_253121_());
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        return new Vector3f(0, 1, 0).rotate(m_253121_());
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        return new Vector3f(1, 0, 0).rotate(m_253121_());
    }
}
