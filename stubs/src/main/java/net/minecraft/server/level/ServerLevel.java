// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerLevel (the server side's level).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {
        super(false);
    }

    /** players: the server players in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        // A fresh list on every call, built from the level's entities; Minecraft returns the
        // level's own live list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** sendParticles to every viewer: counted once; returns how many players are within 32 blocks. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        countParticles(type, Math.max(1, count));
        int viewers = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20182_().m_82557_(new Vec3(x, y, z)) < 32 * 32) viewers++;
        return viewers;
    }

    /** sendParticles to one viewer, if within 32 blocks (512 when forced); counted when sent. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer viewer, T type, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512 : 32;
        if (viewer.m_9236_() != this || viewer.m_20182_().m_82557_(new Vec3(x, y, z)) >= range * range) return false;
        countParticles(type, Math.max(1, count));
        return true;
    }
}
