/*
 * Runs a snow storm around a fixed centre as a TickingEffect: each tick advances age, draws
 * rotating spiral arms of flakes plus scattered ground frost, and freezes and slows every target
 * Bursts.targets finds within radius. Damage, scaled by SpellPower.factor, is tried only on ticks
 * divisible by DAMAGE_EVERY, and a hit that lands is passed to PoiseStanceIntegration with the
 * impact captured at construction. tick returns true once age reaches DURATION.
 */
package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.compat.PoiseStanceIntegration;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.VfxDensity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Snow storm spinning around a fixed centre: freezes and slows everything inside it
 *  and damages it every {@link #DAMAGE_EVERY} ticks. */
public class Blizzard implements TickingEffect {

    private static final int DURATION = 70;
    private static final int DAMAGE_EVERY = 12;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final Impact impact;
    private final Vec3 centre;
    private final double radius;
    private final float damage;
    private int age;

    private static final int FLAKES = 26;
    private static final int ARMS = 3;

    /** How far the spiral arms turn per tick, in radians. */
    private static final double SPIN = 0.28;

    /** Per-column ground height cache, keyed floor(x) << 32 ^ floor(z). */
    private final Map<Long, Double> groundByColumn = new HashMap<>();

    private double ground(double x, double z) {
        long key = (((long) Math.floor(x)) << 32) ^ (((long) Math.floor(z)) & 0xFFFFFFFFL);
        Double g = groundByColumn.get(key);
        if (g != null) return g;
        double found = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z));
        groundByColumn.put(key, found);
        return found;
    }

    public Blizzard(ServerLevel level, LivingEntity caster, Vec3 centre, double radius, float damage) {
        this.level = level;
        this.caster = caster;
        // Read once here, so every later hit carries the impact that was current at cast time
        // rather than whatever is current when a tick runs.
        this.impact = Impact.current(caster);
        this.centre = centre;
        this.radius = radius;
        this.damage = damage;
        Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 1.4f, 0.7f);
    }

    @Override
    public boolean tick() {
        age++;
        // Ramps up over the first 10 ticks and down over the last 12: age 5 gives 0.5, age 64
        // gives 0.5, and age 70 gives 0, which ends the effect here before any drawing or damage.
        double strength = Math.min(1, age / 10.0) * Math.min(1, (DURATION - age) / 12.0);
        if (strength <= 0) return true;

        // the flurry: spiral arms of flakes turning around the centre, close to the ground
        double spin = age * SPIN;
        for (int arm = 0; arm < ARMS; arm++) {
            double armAngle = spin + arm * (2 * Math.PI / ARMS);
            // Integer division gives 26 / 3 = 8 flakes per arm, 24 in total, with trail running
            // from 0 to 0.875.
            for (int i = 0; i < FLAKES / ARMS; i++) {
                double trail = i / (double) (FLAKES / ARMS);
                double angle = armAngle - trail * 1.1;
                // The arm head sits at 0.25 of radius and the last flake at 0.25 + 0.875 * 0.75,
                // about 0.91 of radius, lagging the head by just under one radian.
                double r = radius * (0.25 + trail * 0.75);
                double x = centre.f_82479_ + Math.cos(angle) * r;
                double z = centre.f_82481_ + Math.sin(angle) * r;
                double y = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z)) + level.f_46441_.m_188500_() * 2.6;
                // Velocity is tangent to the circle at speed 0.35, so each flake drifts along the
                // spin.
                double vx = -Math.sin(angle) * 0.35;
                double vz = Math.cos(angle) * 0.35;
                VfxDensity.send(level, ParticleTypes.f_175821_, x, y, z, 0, vx, -0.04, vz, 1.0);
            }
        }
        // ground frost scattered under the storm
        for (int i = 0; i < 5; i++) {
            // The square root of a uniform draw spreads the frost evenly over the disc's area
            // instead of bunching it at the centre.
            double r = Math.sqrt(level.f_46441_.m_188500_()) * radius;
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double x = centre.f_82479_ + Math.cos(angle) * r;
            double z = centre.f_82481_ + Math.sin(angle) * r;
            double y = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z)) + 0.2;
            VfxDensity.send(level, ParticleTypes.f_123790_, x, y, z, 2, 0.4, 0.3, 0.4, 0.01);
        }

        for (LivingEntity target : Bursts.targets(level, caster, centre, radius)) {
            // the storm freezes and slows the caught
            target.m_146917_(Math.min(target.m_146891_() + 40,
                    target.m_146888_() + 6));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false, true));
            // Damage lands at ages 12, 24, 36, 48 and 60 only, five hits at most, since age 70
            // returns early; the poise hit runs only when the damage call returns true.
            if (age % DAMAGE_EVERY == 0
                    && target.m_6469_(Bursts.damage(caster), damage * SpellPower.factor(caster))) {
                PoiseStanceIntegration.impactHit(target, caster, impact, target.m_20182_());
            }
        }

        if (age % 18 == 0) {
            Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 0.7f, 1.3f);
        }
        return age >= DURATION;
    }
}
