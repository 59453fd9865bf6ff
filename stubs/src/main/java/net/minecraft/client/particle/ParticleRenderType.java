// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.ParticleRenderType, the sheet a particle is drawn in.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = () -> "particle_sheet_translucent";

    /** The sheet's name. */
    String name();
}
