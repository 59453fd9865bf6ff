// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.ClipContext (a ray to trace through the blocks).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;

    /** The ray from {@code from} to {@code to}; every solid block stops it here, and there are no fluids. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // The block, fluid and entity arguments are ignored here, unlike Minecraft.
        this.from = from;
        this.to = to;
    }

    /** Which block shapes stop the ray. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }
}
