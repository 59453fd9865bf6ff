package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.compat.PoiseStanceIntegration;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.vfx.VfxDensity;
import com.bk.spellcraft.vfx.entity.BeamEntity;
import com.bk.spellcraft.vfx.entity.BeamStyle;
import com.bk.spellcraft.vfx.entity.HeaveEntity;
import com.bk.spellcraft.vfx.entity.SpikeEntity;
import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.entity.SurgePalette;
import com.bk.spellcraft.vfx.entity.SurgeShape;
import com.bk.spellcraft.vfx.entity.VfxEntity;
import com.bk.spellcraft.vfx.entity.VfxStyle;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * VFX bursts: particle rings/discs, block eruptions, lightning, knock-outs.
 *
 * <p>The ring/disc helpers sample points in world space and lift each to the
 * ground surface nearest them, so they sit on hills and steps. Particles are
 * sent through VfxDensity.</p>
 */
public final class Bursts {

    /** Particle burst on the ground in a ring of the given radius. */
    public static void ring(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
            double density, double kick, double up) {
        // Point count grows with the ring's circumference, with at least 8 points. For example,
        // radius 2 and density 3 give 2π·2·3 ≈ 37.7, so 37 points. Radius 0 still emits 8
        // particles, all on the centre.
        int steps = Math.max(8, (int) (2 * Math.PI * radius * density));
        for (int i = 0; i < steps; i++) {
            // i/steps runs over [0, 1), so the last point stops one step short of a full turn and
            // never repeats the first.
            double a = ((double) i / steps) * Math.PI * 2;
            double cx = Math.cos(a), cz = Math.sin(a);
            Vec3 point = new Vec3(centre.f_82479_ + cx * radius, centre.f_82480_, centre.f_82481_ + cz * radius);
            double sy = groundNear(level, point);
            // Each particle's velocity is the outward unit direction times kick, plus up. The 0.1
            // lift keeps it just above the ground height found for that point.
            VfxDensity.send(level, particle, point.f_82479_, sy + 0.1, point.f_82481_, 0,
                    cx * kick, up, cz * kick, 1.0);
        }
    }

    /** Particles scattered over a ground disc inside the radius. */
    public static void disc(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
            int points, double up) {
        for (int j = 0; j < points; j++) {
            // The square root of the draw spreads points evenly by area. A plain linear radius
            // would bunch them near the centre.
            double r = Math.sqrt(level.f_46441_.m_188500_()) * radius;
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            Vec3 point = new Vec3(centre.f_82479_ + Math.cos(a) * r, centre.f_82480_,
                    centre.f_82481_ + Math.sin(a) * r);
            double sy = groundNear(level, point);
            VfxDensity.send(level, particle, point.f_82479_, sy + 0.15, point.f_82481_, 0, 0, up, 0, 1.0);
        }
    }

    /** Particle spray scattered over a sphere around the centre. */
    public static void sphere(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
            int count, double speed) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(level);
            Vec3 pos = centre.m_82549_(dir.m_82490_(radius));
            Vec3 velocity = dir.m_82490_(speed);
            VfxDensity.send(level, particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0);
        }
    }

    /**
     * Picks a unit direction spread evenly over the sphere. v is the vertical component in [-1,
     * 1], and s is the radius of the horizontal circle at that height, so s² + v² = 1 and the
     * result always has length 1.
     */
    public static Vec3 randomDirection(ServerLevel level) {
        double u = level.f_46441_.m_188500_() * Math.PI * 2;
        double v = level.f_46441_.m_188500_() * 2 - 1;
        double s = Math.sqrt(1 - v * v);
        return new Vec3(Math.cos(u) * s, v, Math.sin(u) * s);
    }

    /**
     * Debris chips: block particles textured from the block under each sampled
     * point near the ring, flung outward and up.
     */
    public static void shatter(ServerLevel level, Vec3 centre, double radius, int count, double speed) {
        for (int i = 0; i < count; i++) {
            // The radius falls between 0.6 and 1.0 of the given radius, so chips come from a band
            // near the ring's edge rather than the middle.
            double r = radius * (0.6 + level.f_46441_.m_188500_() * 0.4);
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            Vec3 point = new Vec3(centre.f_82479_ + Math.cos(a) * r, centre.f_82480_,
                    centre.f_82481_ + Math.sin(a) * r);
            double sy = groundNear(level, point);
            // Half a block below the ground height is the block whose top is that surface. When
            // groundNear found nothing, this is just under the caller's own height and may be an
            // empty block.
            BlockState state = level.m_8055_(BlockPos.m_274561_(point.f_82479_, sy - 0.5, point.f_82481_));
            // Points with no block beneath them give no chips rather than a chip with no texture.
            if (state.m_60795_()) continue;
            // Particle chips of the actual block.
            BlockParticleOption chunk = new BlockParticleOption(ParticleTypes.f_123794_, state);
            // Three chips per point, each with its own random outward and upward speed, so one
            // sample reads as a small spray.
            for (int k = 0; k < 3; k++) {
                VfxDensity.send(level, chunk,
                        point.f_82479_, sy + 0.2, point.f_82481_, 0,
                        Math.cos(a) * speed * (0.5 + level.f_46441_.m_188500_()),
                        speed * (0.8 + level.f_46441_.m_188500_()),
                        Math.sin(a) * speed * (0.5 + level.f_46441_.m_188500_()), 1.0);
            }
        }
    }

    /** Throws solid block lumps up out of the ground over an annulus, several blocks deep. */
    public static void heave(ServerLevel level, Vec3 centre, double minRadius, double maxRadius, int count,
            int depth, double power, double spread) {
        for (int i = 0; i < count; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            // With minRadius 0 the square root spreads lumps evenly over the disc. With a larger
            // minRadius it still leans the draw toward maxRadius.
            double t = Math.sqrt(level.f_46441_.m_188500_());
            double r = minRadius + (maxRadius - minRadius) * t;
            double cx = Math.cos(a), cz = Math.sin(a);
            double px = centre.f_82479_ + cx * r;
            double pz = centre.f_82481_ + cz * r;
            double surface = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            // Walks down from the surface block one block per d. A skipped block does not end the
            // walk, so deeper solid blocks still throw lumps.
            for (int d = 0; d < depth; d++) {
                BlockPos pos = BlockPos.m_274561_(px, surface - 0.5 - d, pz);
                BlockState state = level.m_8055_(pos);
                // Uses the same collision-shape test as groundNear, so lumps only come from blocks
                // that have a collision shape.
                if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) continue;
                // deeper lumps are thrown higher
                double boost = 1 + d * 0.22;
                // The vertical speed falls between 0.75 and 1.25 times power·boost.
                double up = power * boost * (0.75 + level.f_46441_.m_188500_() * 0.5);
                // The outward speed falls between 0.6 and 1.4 times spread.
                double out = spread * (0.6 + level.f_46441_.m_188500_() * 0.8);
                Vec3 velocity = new Vec3(cx * out, up, cz * out);
                float size = (float) (0.34 + level.f_46441_.m_188500_() * 0.5);
                int fuse = 40 + level.f_46441_.m_188503_(30);
                HeaveEntity lump = new HeaveEntity(level, px, surface - d, pz, velocity, blockIdOf(state),
                        size, fuse);
                level.m_7967_(lump);
            }
        }
    }

    /** Registry id of the state's block. */
    private static String blockIdOf(BlockState state) {
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
    }

    /** Low block-particle dust kicked outward over an annulus. */
    public static void heaveDust(ServerLevel level, Vec3 centre, double minRadius, double maxRadius, int puffs,
            double force) {
        for (int i = 0; i < puffs; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double t = Math.sqrt(level.f_46441_.m_188500_());
            // As in heave, the square root leans the draw toward maxRadius when minRadius is above
            // 0.
            double r = minRadius + (maxRadius - minRadius) * t;
            double cx = Math.cos(a), cz = Math.sin(a);
            Vec3 point = new Vec3(centre.f_82479_ + cx * r, centre.f_82480_, centre.f_82481_ + cz * r);
            double sy = groundNear(level, point);
            BlockPos under = BlockPos.m_274561_(point.f_82479_, sy - 0.5, point.f_82481_);
            BlockState state = level.m_8055_(under);
            if (state.m_60795_()) continue;
            BlockParticleOption chunk = new BlockParticleOption(ParticleTypes.f_123794_, state);
            // The outward push is 0.7 to 1.7 times force. The lift is only 0.14 to 0.49 times
            // force, which keeps the dust low.
            VfxDensity.send(level, chunk, point.f_82479_, sy + 0.25, point.f_82481_, 0,
                    cx * force * (0.7 + level.f_46441_.m_188500_()),
                    force * 0.35 * (0.4 + level.f_46441_.m_188500_()),
                    cz * force * (0.7 + level.f_46441_.m_188500_()), 1.0);
        }
    }

    private Bursts() {
    }

    /** Erupt a ring of block columns at once (jittered, varied). */
    public static void eruptRing(ServerLevel level, Vec3 centre, double radius, int points,
            String blockId, float height, float yaw, int fallTicks, int linger, double spread) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced with up to ±0.125 rad of angle jitter, so the ring does not
            // look stamped.
            double a = (i / (double) points) * Math.PI * 2 + (level.f_46441_.m_188500_() - 0.5) * 0.25;
            // The radius varies by up to ±spread around the given radius.
            double r = radius + (level.f_46441_.m_188500_() - 0.5) * 2 * spread;
            double px = centre.f_82479_ + Math.cos(a) * r;
            double pz = centre.f_82481_ + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            // yaw derived from the column's angle around the centre
            float outYaw = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            // The height falls between 0.7 and 1.3 times the given height.
            float h = height * (0.7f + level.f_46441_.m_188501_() * 0.6f);
            float roll = level.f_46441_.m_188501_() * 360f;
            float tilt = (level.f_46441_.m_188501_() - 0.5f) * 24f;
            SpikeEntity col = new SpikeEntity(level, px, y, pz, h, roll, outYaw,
                    yaw, tilt, fallTicks, linger, 6);
            col.setBlockId(blockId);
            level.m_7967_(col);
        }
    }

    /** Erupting block columns scattered over an annulus. */
    public static void spikeField(ServerLevel level, Vec3 centre, double minRadius, double maxRadius,
            int count, String blockId, float minHeight, float maxHeight,
            int fallTicks, int linger, int sinkTicks) {
        for (int i = 0; i < count; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            // The radius here is linear in the draw, unlike heave. Per unit area, columns
            // therefore crowd toward minRadius.
            double r = minRadius + level.f_46441_.m_188500_() * (maxRadius - minRadius);
            double px = centre.f_82479_ + Math.cos(a) * r;
            double pz = centre.f_82481_ + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            float height = minHeight + level.f_46441_.m_188501_() * (maxHeight - minHeight);
            float yaw = level.f_46441_.m_188501_() * 360f;
            float slant = 8f + level.f_46441_.m_188501_() * 30f;
            float roll = level.f_46441_.m_188501_() * 360f;
            float tilt = (level.f_46441_.m_188501_() - 0.5f) * 30f;
            SpikeEntity column = new SpikeEntity(level, px, y, pz, height, roll, yaw, slant, tilt,
                    fallTicks, linger, sinkTicks);
            column.setBlockId(blockId);
            level.m_7967_(column);
        }
    }

    /** A single spike at an exact position, without a ground query. */
    public static void floatingShard(ServerLevel level, Vec3 pos, String blockId, float height,
            float roll, int riseTicks, int linger, int sinkTicks) {
        // Yaw, lean and tilt are fixed, and the position is used exactly as given.
        SpikeEntity column = new SpikeEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, height, roll, 0f,
                24f, 20f, riseTicks, linger, sinkTicks);
        column.setBlockId(blockId);
        level.m_7967_(column);
    }

    /** One step of a spiral of erupting block columns, one column per arm. */
    public static void spikeSpiral(ServerLevel level, Vec3 centre, int points, int step,
            int steps, double startRadius, double endRadius, double turns,
            String blockId, float baseHeight, float topHeight, int linger) {
        // Max(1, …) guards the division when steps is 1 or less. For example, steps = 5 and step =
        // 2 give t = 0.5. A step past steps - 1 gives t above 1, which carries the radius and
        // height past their end values.
        double t = (double) step / Math.max(1, steps - 1);      // 0 = first step … 1 = last step
        double r = startRadius + (endRadius - startRadius) * t;
        float height = (float) (baseHeight + (topHeight - baseHeight) * t);
        for (int k = 0; k < points; k++) {
            // Arms are spaced evenly, and the whole pattern turns by `turns` full circles between
            // the first and last step. Jitter is up to ±0.075 rad.
            double a = t * turns * Math.PI * 2 + (k * (Math.PI * 2 / points))
                    + (level.f_46441_.m_188500_() - 0.5) * 0.15;
            double px = centre.f_82479_ + Math.cos(a) * r;
            double pz = centre.f_82481_ + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            float outYaw = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            float slant = 20f + (float) t * 22f;                // leans more toward the last step
            float roll = level.f_46441_.m_188501_() * 360f;
            float tilt = (level.f_46441_.m_188501_() - 0.5f) * 20f;
            SpikeEntity column = new SpikeEntity(level, px, y, pz, height, roll, outYaw,
                    slant, tilt, 2, linger, 6);
            column.setBlockId(blockId);
            level.m_7967_(column);
        }
    }

    /** A straight row of erupting blocks (a line wall). */
    public static void spikeRow(ServerLevel level, Vec3 centre, float lineYaw, double length,
            int points, String blockId, float height, float topHeight, int fallTicks, int linger, int sinkTicks) {
        double a = Math.toRadians(lineYaw);
        double ax = Math.cos(a), az = Math.sin(a);              // along the line
        for (int i = 0; i < points; i++) {
            // With one point, t is forced to 0 to avoid 0/0 and the column sits on the centre. For
            // example, 5 points give t = -1, -0.5, 0, 0.5 and 1. The ends sit `length` from the
            // centre, so the whole row spans twice `length`.
            double t = points == 1 ? 0 : ((double) i / (points - 1)) * 2 - 1; // -1..1 along line
            double px = centre.f_82479_ + ax * t * length;
            double pz = centre.f_82481_ + az * t * length;
            double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            // taller in the middle, with random per-block variation
            float h = height + (topHeight - height) * (float) (1 - Math.abs(t))
                    * (0.8f + level.f_46441_.m_188501_() * 0.4f);
            // Lean runs from -26° at one end through 0 in the middle to +26° at the other end.
            float lean = (float) t * 26f;                       // fan outward a bit
            float roll = level.f_46441_.m_188501_() * 360f;
            float tilt = (level.f_46441_.m_188501_() - 0.5f) * 16f;
            SpikeEntity column = new SpikeEntity(level, px, y, pz, h, roll, lineYaw, lean, tilt,
                    fallTicks, linger, sinkTicks);
            column.setBlockId(blockId);
            level.m_7967_(column);
        }
    }

    /** Spokes of erupting block columns fanning out from a point; along each spoke
     *  the columns go from the near size to the far size and lean more. */
    public static void spikeFan(ServerLevel level, Vec3 centre, int points, int rings,
            double innerRadius, double outerRadius, String blockId, float baseHeight, float tipHeight,
            boolean pointed, int fallTicks, int linger, int sinkTicks) {
        // A single random spin turns the whole fan. Spokes stay evenly spaced relative to each
        // other.
        double spin = level.f_46441_.m_188500_() * Math.PI * 2;
        for (int j = 0; j < points; j++) {
            double a = spin + (j / (double) points) * Math.PI * 2;
            for (int ring = 0; ring < rings; ring++) {
                // With one ring, t is 0 and every spoke holds a single column at innerRadius with
                // baseHeight.
                double t = rings == 1 ? 0 : ring / (double) (rings - 1);
                double r = innerRadius + (outerRadius - innerRadius) * t;
                double jitter = (level.f_46441_.m_188500_() - 0.5) * 0.12;
                double angle = a + jitter;
                double px = centre.f_82479_ + Math.cos(angle) * r;
                double pz = centre.f_82481_ + Math.sin(angle) * r;
                double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));

                float height = (float) (baseHeight + (tipHeight - baseHeight) * t);
                // Each column's height varies by ±12% around the value interpolated along its
                // spoke.
                height *= 0.88f + level.f_46441_.m_188501_() * 0.24f;
                float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(angle), Math.sin(angle)));
                float lean = 16f + (float) t * 30f;
                float roll = level.f_46441_.m_188501_() * 360f;
                float tilt = (level.f_46441_.m_188501_() - 0.5f) * 10f;
                // Farther columns along a spoke rise up to 3 ticks later, so each spoke grows
                // outward.
                int rise = fallTicks + (int) (t * 3);
                SpikeEntity column = new SpikeEntity(level, px, y, pz, height, roll, yaw,
                        lean, tilt, rise, linger, sinkTicks);
                column.setBlockId(blockId);
                column.setSlender(pointed);
                level.m_7967_(column);
            }
        }
    }

    /** Sonic boom particles evenly spaced on a ground ring. */
    public static void sonicRing(ServerLevel level, Vec3 centre, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double a = (i / (double) points) * Math.PI * 2;
            double px = centre.f_82479_ + Math.cos(a) * radius;
            double pz = centre.f_82481_ + Math.sin(a) * radius;
            double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
            // The particle sits 1.1 above the ground height with no spread or speed.
            VfxDensity.send(level, ParticleTypes.f_235902_, px, y + 1.1, pz, 1, 0, 0, 0, 0);
        }
    }

    /** Straight lines of sonic boom particles radiating from the centre, one every two blocks. */
    public static void sonicJets(ServerLevel level, Vec3 centre, int jets, double from, double to) {
        double offset = level.f_46441_.m_188500_() * Math.PI * 2;
        for (int j = 0; j < jets; j++) {
            double a = offset + (j / (double) jets) * Math.PI * 2;
            // One point every 2 blocks from `from` while the distance is at most `to`. For
            // example, from 1 to 8 gives 1, 3, 5 and 7. When from is greater than to, no particles
            // are sent.
            for (double d = from; d <= to; d += 2) {
                double px = centre.f_82479_ + Math.cos(a) * d;
                double pz = centre.f_82481_ + Math.sin(a) * d;
                double y = groundNear(level, new Vec3(px, centre.f_82480_, pz));
                VfxDensity.send(level, ParticleTypes.f_235902_, px, y + 1.1, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Knock every living entity near the centre straight up. */
    public static void launch(ServerLevel level, LivingEntity caster, Vec3 centre,
            double radius, double upLaunch) {
        for (LivingEntity target : targets(level, caster, centre, radius)) {
            double distance = target.m_20182_().m_82554_(centre);
            // Lift scales from 1 at the centre down to 0.5 at the radius. Targets are chosen by
            // bounding-box distance, so their position can lie beyond the radius; min() holds them
            // at 0.5.
            double falloff = 1 - Math.min(1, distance / radius) * 0.5;
            target.m_20256_(target.m_20184_().m_82520_(0, upLaunch * falloff, 0));
            target.f_19864_ = true;
        }
    }

    /** Strike a visual-only lightning bolt at a position, on the ground. */
    public static void bolt(ServerLevel level, Vec3 at) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // The created entity is checked for null before use, so this call can spawn nothing.
        if (bolt == null) return;
        bolt.m_6027_(at.f_82479_, groundNear(level, at), at.f_82481_);
        bolt.m_20874_(true);
        level.m_7967_(bolt);
    }

    /**
     * Top of the first block with a collision shape, scanning down from two
     * blocks above the point for up to eight blocks. Returns the point's own Y
     * when nothing solid is found.
     */
    public static double groundNear(ServerLevel level, Vec3 at) {
        // Starts two blocks above the point. The first block tested is one above it, and the
        // eighth is six below it.
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 2, at.f_82481_);
        for (int i = 0; i < 8; i++) { // scan down from 2 above, up to ~6 below the point
            BlockPos below = pos.m_7495_();
            if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                // This is the top face of the block that was found. For example, a point at height
                // 64.3 over a solid block at 63 returns 64.
                return below.m_123342_() + 1;
            }
            pos = below;
        }
        return at.f_82480_; // nothing solid in range: keep the point's own height
    }

    // --- Spell-kit helpers: one-call visuals for the effect classes ---

    /** Any effect style, placed on the ground. */
    private static VfxEntity onGround(ServerLevel level, Vec3 centre, VfxStyle style) {
        // Only the height is replaced by the ground height. The two horizontal coordinates are
        // kept as given.
        return VfxEntity.of(level, new Vec3(centre.f_82479_, groundNear(level, centre), centre.f_82481_), style);
    }

    /** An expanding ground shockwave ring (SHOCKWAVE). */
    public static VfxEntity shockRing(ServerLevel level, Vec3 centre, double fromR, double toR,
            int color, float height, int lifetime) {
        return onGround(level, centre, VfxStyle.SHOCKWAVE).color(color)
                .radius((float) fromR, (float) toR).extent(height).lifetime(lifetime).spawn();
    }

    /** Variant with the rough shockwave style (SHOCKWAVE_ROUGH). */
    public static VfxEntity roughRing(ServerLevel level, Vec3 centre, double fromR, double toR,
            int color, float height, int lifetime) {
        return onGround(level, centre, VfxStyle.SHOCKWAVE_ROUGH).color(color)
                .radius((float) fromR, (float) toR).extent(height).lifetime(lifetime).spawn();
    }

    /** A spherical shell (SPHERE). */
    public static VfxEntity shell(ServerLevel level, Vec3 centre, double fromR, double toR,
            int color, float squash, int lifetime) {
        return VfxEntity.of(level, centre, VfxStyle.SPHERE).color(color)
                .radius((float) fromR, (float) toR).extent(squash).lifetime(lifetime).spawn();
    }

    /** An expanding dome on the ground (DOME). */
    public static VfxEntity dome(ServerLevel level, Vec3 centre, double fromR, double toR,
            int color, float squash, int lifetime) {
        return onGround(level, centre, VfxStyle.DOME).color(color)
                .radius((float) fromR, (float) toR).extent(squash).lifetime(lifetime).spawn();
    }

    /** A spinning casting circle on the ground (RUNE_CIRCLE).
     *  alt: the RUNE_CIRCLE_ALT variant. */
    public static VfxEntity runes(ServerLevel level, Vec3 centre, double radius, int color,
            float spinPerTick, int lifetime, boolean alt) {
        // The inner radius is fixed at 35% of the outer radius.
        return onGround(level, centre, alt ? VfxStyle.RUNE_CIRCLE_ALT : VfxStyle.RUNE_CIRCLE).color(color)
                .radius((float) radius * 0.35f, (float) radius).spin(spinPerTick).lifetime(lifetime).spawn();
    }

    /** A spinning order sigil on the ground (SIGIL_ORDER). */
    public static VfxEntity orderSigil(ServerLevel level, Vec3 centre, double radius, int color,
            float spinPerTick, int lifetime) {
        return onGround(level, centre, VfxStyle.SIGIL_ORDER).color(color)
                .radius((float) radius * 0.35f, (float) radius).spin(spinPerTick).lifetime(lifetime).spawn();
    }

    /** A slowly spinning dark core at a point (CORE_DARK). */
    public static VfxEntity darkCore(ServerLevel level, Vec3 at, double fromR, double toR, int color, int lifetime) {
        return VfxEntity.of(level, at, VfxStyle.CORE_DARK).color(color)
                .radius((float) fromR, (float) toR).extent(0f).spin(0.05f).lifetime(lifetime).spawn();
    }

    /** Retired ground-crack effect: spawns nothing and returns null. */
    public static VfxEntity cracks(ServerLevel level, Vec3 centre, double radius, int color,
            int lifetime, boolean dense) {
        // Callers must not chain calls on the result.
        return null;
    }

    /** A spinning vortex on the ground (VORTEX). */
    public static VfxEntity vortex(ServerLevel level, Vec3 centre, double radius, int color,
            float spinPerTick, int lifetime) {
        return onGround(level, centre, VfxStyle.VORTEX).color(color)
                .radius((float) radius).spin(spinPerTick).lifetime(lifetime).spawn();
    }

    /** A rising column above the centre (PILLAR). */
    public static VfxEntity pillar(ServerLevel level, Vec3 centre, double radius, double height,
            int color, int lifetime) {
        return onGround(level, centre, VfxStyle.PILLAR).color(color)
                .radius((float) radius).extent((float) height).lifetime(lifetime).spawn();
    }

    /** Spinning rays above the centre (RAYS). */
    public static VfxEntity rays(ServerLevel level, Vec3 centre, double radius, double height,
            int color, float spinPerTick, int lifetime) {
        return onGround(level, centre, VfxStyle.RAYS).color(color)
                .radius((float) radius).extent((float) height).spin(spinPerTick)
                .lifetime(lifetime).spawn();
    }

    /** A bright muzzle flash / impact star at a point (FLASH). */
    public static VfxEntity flash(ServerLevel level, Vec3 at, double radius, double height,
            int color, int lifetime) {
        return VfxEntity.of(level, at, VfxStyle.FLASH).color(color)
                .radius((float) radius * 0.4f, (float) radius).extent(0f).spin(0.04f)
                .frames(FLASH_FRAMES).lifetime(lifetime).spawn();
    }

    /** Variant without spin or frame count (FLASH_PLAIN). */
    public static VfxEntity flashPlain(ServerLevel level, Vec3 at, double radius, int color, int lifetime) {
        return VfxEntity.of(level, at, VfxStyle.FLASH_PLAIN).color(color)
                .radius((float) radius * 0.4f, (float) radius).extent(0f).lifetime(lifetime).spawn();
    }

    /** Frame counts passed to the flash and slash styles. */
    public static final int FLASH_FRAMES = 8;
    public static final int SLASH_FRAMES = 12;

    /** A centre core pop (CORE). */
    public static VfxEntity core(ServerLevel level, Vec3 at, double fromR, double toR, int color, int lifetime) {
        return VfxEntity.of(level, at, VfxStyle.CORE).color(color)
                .radius((float) fromR, (float) toR).extent(0f).lifetime(lifetime).spawn();
    }

    /** A frost disc on the ground (FROST). */
    public static VfxEntity frost(ServerLevel level, Vec3 centre, double radius, int color, int lifetime) {
        return onGround(level, centre, VfxStyle.FROST).color(color)
                .radius((float) radius * 0.3f, (float) radius).spin(0.004f).lifetime(lifetime).spawn();
    }

    /** A line along a heading (ARC). */
    public static VfxEntity arc(ServerLevel level, Vec3 from, double length, double width,
            float yaw, int color, int lifetime) {
        return VfxEntity.of(level, from, VfxStyle.ARC).color(color)
                .radius((float) width).extent((float) length).yaw(yaw).lifetime(lifetime).spawn();
    }

    /** A ground light-shaft column (SHAFT). */
    public static VfxEntity shaft(ServerLevel level, Vec3 centre, double baseWidth, double height,
            int color, int lifetime) {
        return onGround(level, centre, VfxStyle.SHAFT).color(color)
                .radius((float) baseWidth).extent((float) height).lifetime(lifetime).spawn();
    }

    /** A swing arc at an angle on a tilted plane (SLASH); roll tilts the whole plane. */
    public static VfxEntity slash(ServerLevel level, Vec3 at, double radius, float height,
            float angle, float roll, int color, int lifetime) {
        return VfxEntity.of(level, at, VfxStyle.SLASH).color(color)
                .radius((float) radius * 0.75f, (float) radius).extent(height)
                .yaw(angle).roll(roll).frames(SLASH_FRAMES).lifetime(lifetime).spawn();
    }

    /**
     * Reverse burst — particles spawn on a shell and converge to the centre.
     * Speed derives from travel time so everything reaches the centre at
     * {@code travelTicks}.
     */
    public static void consume(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
            int points, int travelTicks) {
        for (int i = 0; i < points; i++) {
            Vec3 dir = randomDirection(level);
            Vec3 start = centre.m_82549_(dir.m_82490_(radius * (0.7 + level.f_46441_.m_188500_() * 0.3)));
            // The velocity is the offset to the centre divided by the travel time. For example, a
            // start 3 blocks out with 20 ticks gives 0.15 per tick. Max(1, …) guards against 0 or
            // negative ticks.
            Vec3 velocity = centre.m_82546_(start).m_82490_(1.0 / Math.max(1, travelTicks));
            VfxDensity.send(level, particle, start.f_82479_, start.f_82480_, start.f_82481_, 0,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0);
        }
    }

    /** Energy halo at a yaw (HALO). */
    public static VfxEntity halo(ServerLevel level, Vec3 centre, double innerRadius, double outerRadius,
            float yawDegrees, int color, float band, int lifetime) {
        return VfxEntity.of(level, centre, VfxStyle.HALO).color(color)
                .radius((float) innerRadius, (float) outerRadius).extent(band)
                .yaw(yawDegrees).lifetime(lifetime).spawn();
    }

    /** A vertical crescent wave heading along the given yaw. */
    public static SurgeEntity wave(ServerLevel level, Vec3 origin, float yaw, SurgePalette palette) {
        return SurgeEntity
                .of(level, origin, SurgeShape.CRESCENT, palette)
                .heading(yaw, 0f, 1.15f).radius(1.1f, 2.9f).span(1.35f).lifetime(34).vertical();
    }

    /** A surge-family construct of the given shape, heading by yaw + pitch at a travel speed. */
    public static SurgeEntity surge(ServerLevel level, Vec3 origin, SurgeShape shape, SurgePalette palette,
            float yaw, float pitch, float travelSpeed) {
        return SurgeEntity.of(level, origin, shape, palette)
                .heading(yaw, pitch, travelSpeed);
    }

    /** A beam from the given origin, aimed by yaw/pitch plus the current art pitch, owned by the caster. */
    public static BeamEntity beam(ServerLevel level, LivingEntity caster, Vec3 origin, BeamStyle style,
            SurgePalette palette, float yaw, float pitch) {
        return BeamEntity.of(level, origin, style, palette)
                .heading(yaw, pitch + ArtOrigin.currentPitch()).owner(caster).muzzleAt(caster, origin);
    }

    /** The caster's blade origin. */
    public static Vec3 muzzle(LivingEntity caster) {
        return ArtOrigin.blade(caster);
    }

    /**
     * Impact detonation: flash star, brief core, shockwave ring, shell,
     * particle scatter, then damage when {@code sustainDamage} is positive.
     */
    public static void blast(ServerLevel level, LivingEntity caster, Vec3 at, double radius,
            int brightColor, int deepColor, float sustainDamage) {
        // All visuals spawn before damage is applied. Damage reaches 1.5 × radius, the same size
        // the core grows to.
        flash(level, at, radius * 1.2, 0, brightColor, 7);
        core(level, at, radius * 0.3, radius * 1.5, brightColor, 9);
        shockRing(level, at, radius * 0.2, radius * 1.9, deepColor, (float) radius * 0.5f, 13);
        shell(level, at, radius * 0.1, radius * 1.15, brightColor, 1.0f, 10);
        sphere(level, at, radius * 0.7, ParticleTypes.f_123810_, 26, 0.24);
        // A sustainDamage of zero or less gives visuals only.
        if (sustainDamage > 0) {
            hit(level, caster, at, radius * 1.5, sustainDamage);
        }
    }

    /**
     * Fast, short-lived variant of {@link #blast}: flash, core, shell and
     * shockwave ring held only a few ticks.
     */
    public static void snap(ServerLevel level, LivingEntity caster, Vec3 at, double radius,
            int brightColor, int deepColor, float sustainDamage) {
        flash(level, at, radius * 1.3, 0, brightColor, 6);
        core(level, at, radius * 0.5, radius * 1.4, brightColor, 6);
        shell(level, at, radius * 0.6, radius * 1.2, brightColor, 1.0f, 6);
        shockRing(level, at, radius * 0.7, radius * 1.7, deepColor, (float) radius * 0.6f, 7);
        sphere(level, at, radius * 0.7, ParticleTypes.f_123810_, 22, 0.3);
        if (sustainDamage > 0) {
            hit(level, caster, at, radius * 1.5, sustainDamage);
        }
    }

    /** Living entities within the radius of centre, excluding the caster and its allies. */
    public static List<LivingEntity> targets(ServerLevel level, LivingEntity caster, Vec3 centre, double radius) {
        // The box reaches only 3 below the centre but a full radius above it. Targets whose box
        // lies more than 3 below are never tested, even when they are within the radius.
        AABB box = new AABB(centre.f_82479_ - radius, centre.f_82480_ - 3, centre.f_82481_ - radius,
                centre.f_82479_ + radius, centre.f_82480_ + radius, centre.f_82481_ + radius);
        double radiusSqr = radius * radius;
        // keep only targets whose bounding box is truly within the radius, not merely inside the box
        return level.m_6443_(LivingEntity.class, box, target ->
                target != caster && target.m_6084_() && !target.m_7307_(caster)
                        && boxDistanceSqr(target, centre) <= radiusSqr);
    }

    /** Squared distance from a point to the target's bounding box. */
    static double boxDistanceSqr(Entity target, Vec3 p) {
        AABB b = target.m_20191_();
        // For each axis, the gap is 0 when the point lies between the box faces, and otherwise the
        // distance to the nearer face. For example, a box from 0 to 1 and a point at 2 on that
        // axis give a gap of 1.
        double dx = Math.max(0, Math.max(b.f_82288_ - p.f_82479_, p.f_82479_ - b.f_82291_));
        double dy = Math.max(0, Math.max(b.f_82289_ - p.f_82480_, p.f_82480_ - b.f_82292_));
        double dz = Math.max(0, Math.max(b.f_82290_ - p.f_82481_, p.f_82481_ - b.f_82293_));
        return dx * dx + dy * dy + dz * dz;
    }

    /** Magic damage attributed to the caster. */
    public static DamageSource damage(LivingEntity caster) {
        return caster.m_269291_().m_269104_(caster, caster);
    }

    /**
     * Radial knock-out-and-up: shove entities away from the centre along XZ with
     * a vertical launch, both weaker farther out. Complements pullIn.
     */
    public static void knockOut(ServerLevel level, LivingEntity caster, Vec3 centre,
            double radius, double outStrength, double upStrength) {
        for (LivingEntity target : targets(level, caster, centre, radius)) {
            Vec3 away = target.m_20182_().m_82546_(centre);
            Vec3 horizontal = new Vec3(away.f_82479_, 0, away.f_82481_);
            // A target almost straight above or below the centre (within 0.01 blocks across) has
            // no usable horizontal direction, so it gets a random one.
            if (horizontal.m_82556_() < 0.0001) {
                horizontal = new Vec3(level.f_46441_.m_188500_() - 0.5, 0, level.f_46441_.m_188500_() - 0.5);
            }
            // Falloff runs from 1 down to 0.4 and uses the full 3D distance, including height,
            // even though the push is horizontal.
            double falloff = 1 - Math.min(1, away.m_82553_() / radius) * 0.6;
            Vec3 push = horizontal.m_82541_().m_82490_(outStrength * falloff);
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, upStrength * falloff, push.f_82481_));
            target.f_19864_ = true;
        }
    }

    /**
     * Radial pull toward the centre. Farther targets are pulled harder; the
     * vertical part of the pull is damped, and targets already at the centre
     * are left alone.
     */
    public static void pullIn(ServerLevel level, LivingEntity caster, Vec3 centre,
            double radius, double pullStrength) {
        for (LivingEntity target : targets(level, caster, centre, radius)) {
            Vec3 toward = centre.m_82546_(target.m_20182_());
            // Targets within 0.5 blocks of the centre get no pull.
            if (toward.m_82556_() < 0.25) continue;
            // Falloff grows from 0.4 at the centre to 1 at the radius.
            double falloff = 0.4 + Math.min(1, toward.m_82553_() / radius) * 0.6;
            Vec3 push = toward.m_82541_().m_82490_(pullStrength * falloff);
            // Only 35% of the pull's vertical part is applied.
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, push.f_82480_ * 0.35, push.f_82481_));
            target.f_19864_ = true;
        }
    }

    /**
     * Shared single-target damage path: scaled by the caster's spell power,
     * with the impact hit applied at the target's position when it lands.
     */
    public static boolean hurtOne(LivingEntity caster, LivingEntity target, float amount) {
        target.f_19802_ = 0;
        // Damage is scaled by the caster's spell power. The impact hit follows only when the
        // damage lands, and it is applied at the target's own position.
        if (target.m_6469_(damage(caster), amount * SpellPower.factor(caster))) {
            PoiseStanceIntegration.impactHit(target, caster,
                    Impact.current(caster), target.m_20182_());
            return true;
        }
        return false;
    }

    /** Deal spell damage to every target within the radius. */
    public static void hit(ServerLevel level, LivingEntity caster, Vec3 centre, double radius, float amount) {
        hitInner(level, caster, centre, radius, amount, damage(caster));
    }

    /**
     * As {@link #hit} but restores each target's motion after a landed hit,
     * so the damage itself gives no knockback.
     */
    public static void hitStill(ServerLevel level, LivingEntity caster, Vec3 centre,
            double radius, float amount) {
        DamageSource source = damage(caster);
        for (LivingEntity target : targets(level, caster, centre, radius)) {
            target.f_19802_ = 0;
            // Motion is captured before damage so it can be restored after a landed hit, undoing
            // any knockback applied during the damage.
            var motion = target.m_20184_();
            if (target.m_6469_(source, amount * SpellPower.factor(caster))) {
                target.m_20256_(motion);
                // The impact here is applied from the burst centre, not from the target's position
                // as in hurtOne.
                PoiseStanceIntegration.impactHit(target, caster,
                        Impact.current(caster), centre);
            }
        }
    }

    private static void hitInner(ServerLevel level, LivingEntity caster, Vec3 centre,
            double radius, float amount, DamageSource damage) {
        for (LivingEntity target : targets(level, caster, centre, radius)) {
            target.f_19802_ = 0;
            // The caller's source is shared by every target, and each target's amount is scaled by
            // spell power.
            if (target.m_6469_(damage, amount * SpellPower.factor(caster))) {
                PoiseStanceIntegration.impactHit(target, caster,
                        Impact.current(caster), centre);
            }
        }
    }
}
