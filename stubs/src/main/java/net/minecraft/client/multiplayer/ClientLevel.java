// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel, the client side's copy of the level, with live particles.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** addParticle: counted as any level does, and made a live particle */
    @Override
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(type, x, y, z, dx, dy, dz);
        Minecraft.m_91087_().f_91061_.m_107370_(type, x, y, z, dx, dy, dz);
    }

    /** The level's tick (clock and client entities), then the particles'. */
    @Override
    public void tick() {
        super.tick();
        Minecraft.m_91087_().f_91061_.m_107388_();
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }
}
