// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleOptions (one particle's type and settings).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
