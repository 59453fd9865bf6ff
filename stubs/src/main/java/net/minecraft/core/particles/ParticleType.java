// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleType (a kind of particle).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /** @param overrideLimiter shown even with reduced particles (all are shown here) */
    public ParticleType(boolean overrideLimiter) {
    }
}
