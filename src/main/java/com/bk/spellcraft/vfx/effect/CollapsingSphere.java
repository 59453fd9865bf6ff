/*
 * Animates a sphere of motes that shrinks over DURATION ticks while Bursts.pullIn draws entities
 * toward the centre at the current radius. On the last tick it spawns a burst, damages within 3.2
 * blocks through Bursts.hit, and returns true to end the effect.
 */
package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A sphere of motes that shrinks toward its centre while pulling entities in, then
 *  bursts and damages everything near the centre. */
public class CollapsingSphere implements TickingEffect {

    private static final int DURATION = 18;
    private static final double START_RADIUS = 9;
    private static final double END_RADIUS = 1.2;
    private static final int START_MOTES = 10, END_MOTES = 90;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final Vec3 centre;
    private final double pull;
    private final float damage;
    private int age;

    public CollapsingSphere(ServerLevel level, LivingEntity caster, Vec3 centre, double pull, float damage) {
        this.level = level;
        this.caster = caster;
        this.centre = centre;
        this.pull = pull;
        this.damage = damage;
    }

    @Override
    public boolean tick() {
        age++;
        // ease-in drives the shrinking radius; the mote count grows linearly
        float f = Math.min(1f, age / (float) DURATION);
        double ease = f * f;
        // At age 9, f is 0.5 and ease is 0.25, so radius is 9 - 7.8 * 0.25 = 7.05 and motes is
        // round(10 + 80 * 0.5) = 50; at age 18 they reach 1.2 and 90.
        double radius = START_RADIUS + (END_RADIUS - START_RADIUS) * ease;
        int motes = Math.round(START_MOTES + (END_MOTES - START_MOTES) * f);
        Bursts.sphere(level, centre, radius, ParticleTypes.f_123789_, motes, -0.35);
        // The outer shell appears from age 5 (5 / 18 is about 0.28) with a quarter of the motes,
        // at least 2.
        if (f > 0.25f) {
            Bursts.sphere(level, centre, radius * 1.12, ParticleTypes.f_123760_, Math.max(2, motes / 4), -0.2);
        }
        // The pull area shrinks with the sphere, so the catch tightens as it collapses.
        Bursts.pullIn(level, caster, centre, radius, pull);

        if (age == 1) Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_12404_, SoundSource.PLAYERS, 1.3f, 0.55f);

        // The final sphere and pull still run on this tick before the burst and damage.
        if (age >= DURATION) {
            // burst at the centre + the damage
            VfxDensity.send(level, ParticleTypes.f_123789_, centre.f_82479_, centre.f_82480_ + 1, centre.f_82481_,
                    120, 0.4, 0.7, 0.4, 0.45);
            VfxDensity.send(level, ParticleTypes.f_123799_, centre.f_82479_, centre.f_82480_ + 0.6, centre.f_82481_,
                    40, 0.5, 0.3, 0.5, 0.05);
            Bursts.hit(level, caster, centre, 3.2, damage);
            Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_12404_, SoundSource.PLAYERS, 1.1f, 1.4f);
            return true;
        }
        return false;
    }
}
