package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.compat.PoiseStanceIntegration;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.power.SpellPower;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A wave front running along the ground: each tick it moves {@link #SPEED} blocks the given
 * way, following the terrain, scatters its trail particles, raises a row of its block behind
 * it and hurts each creature it reaches once. The variant's size scales its reach, its width
 * and the blocks it raises.
 */
public class TravellingWave implements TickingEffect {

    private static final double SPEED = 0.9;
    private static final double REACH = 20;
    private static final double HALF_WIDTH = 1.8;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final DamageSource source;
    private final float damage;
    private final Impact impact;
    private final Vec3 start;
    private final Vec3 forward;
    @Nullable
    private final String block;
    private final WaveVariant variant;
    /** Heading of the front line, in degrees (the yaw the forward vector points along). */
    private final float yaw;
    private final Set<LivingEntity> struck = new HashSet<>();
    private double ground;
    private int age;

    /** A wave from {@code start} heading along the horizontal part of {@code forward},
     *  leaving {@code block} (a block id, or null for none). */
    public TravellingWave(ServerLevel level, LivingEntity caster, DamageSource source, float damage, Vec3 start,
                          Vec3 forward, @Nullable String block, WaveVariant variant) {
        this.level = level;
        this.caster = caster;
        this.source = source;
        this.damage = damage;
        this.impact = Impact.current(caster);
        this.start = start;
        this.forward = new Vec3(forward.f_82479_, 0.0, forward.f_82481_).m_82541_();
        this.block = block;
        this.variant = variant;
        this.yaw = (float) Math.toDegrees(Math.atan2(-this.forward.f_82479_, this.forward.f_82481_));
        this.ground = start.f_82480_;
    }

    @Override
    public boolean tick() {
        age++;
        double size = variant.size();
        double run = Math.min(age * SPEED, REACH * size);
        double halfWidth = HALF_WIDTH * size;
        Vec3 ahead = start.m_82549_(forward.m_82490_(run));
        ground = Bursts.groundNear(level, new Vec3(ahead.f_82479_, ground, ahead.f_82481_));
        Vec3 front = new Vec3(ahead.f_82479_, ground, ahead.f_82481_);

        Bursts.disc(level, front, halfWidth, variant.trail().particle(), 8, 0.12);
        if (block != null && age % 2 == 0) {
            Bursts.spikeRow(level, front.m_82546_(forward.m_82490_(SPEED)), yaw, halfWidth,
                    Math.max(2, (int) Math.round(halfWidth * 2)), block,
                    (float) (0.5 * size), (float) (1.3 * size), 1, 6, 5);
        }
        for (LivingEntity target : Bursts.targets(level, caster, front, halfWidth)) {
            if (!struck.add(target)) continue;
            target.f_19802_ = 0;
            if (target.m_6469_(source, damage * SpellPower.factor(caster))) {
                PoiseStanceIntegration.impactHit(target, caster, impact, front);
            }
        }
        return run >= REACH * size;
    }
}
