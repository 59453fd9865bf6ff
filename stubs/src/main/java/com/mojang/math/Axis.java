// Stand-in for Minecraft 1.20.1: com.mojang.math.Axis (rotations about the unit axes, as JOML quaternions).
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** YP */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    /** ZP */
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    /** rotation by radians */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
}
