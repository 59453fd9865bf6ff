// Stand-in for Forge 47: net.minecraftforge.network.PacketDistributor (which clients a server packet reaches).
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /** To that one player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((p, client) -> p == client);
    /** To the players within the point's radius in its dimension, but the excluded one. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((t, client) -> {
        double dx = client.m_20185_() - t.x, dy = client.m_20186_() - t.y, dz = client.m_20189_() - t.z;
        return client != t.excluded && client.m_9236_().m_46472_().equals(t.dim) && dx * dx + dy * dy + dz * dz < t.r2;
    });
    /** To the entity itself if a player, and the players tracking it (every player in its level here). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((e, client) -> e == client || e.m_9236_() == client.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        T t = input.get();
        return new PacketTarget(client -> reaches.test(t, client));
    }

    public static final class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        /** Whether the packet goes to that player's client. */
        public boolean reaches(ServerPlayer player) {
            return reaches.test(player);
        }
    }

    public static final class TargetPoint {
        final ServerPlayer excluded;
        final double x;
        final double y;
        final double z;
        final double r2;
        final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r * r;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
            this(null, x, y, z, r, dim);
        }
    }
}
