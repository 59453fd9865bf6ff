package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.VfxDensity;
import com.bk.spellcraft.vfx.entity.BeamStyle;
import com.bk.spellcraft.vfx.entity.SurgeBody;
import com.bk.spellcraft.vfx.entity.SurgePalette;
import com.bk.spellcraft.vfx.entity.SurgeShape;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Every spell's visual script. {@link #cast} runs on the server and builds a {@link Spectacle}
 * whose timed phases spawn particles, play sounds and deal the spell's damage.
 */
public enum Art {

    SUNDERING {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.flash(c.level(), c.up(0.5), 4.0, 0.5, DUST_HOT, 4);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 5.0, DUST_PALE, 1.8F, 11);
                        Bursts.cracks(c.level(), c.at(), 5.0, DUST_HOT, 30, false);
                        Bursts.spikeField(c.level(), c.at(), 1.0, 4.0, 26, "minecraft:stone", 0.7F, 1.5F, 3, 13, 5);
                        Bursts.shatter(c.level(), c.at(), 4.0, 40, 0.4);
                        c.hit(4.5, 0.5F);
                        c.sound(SoundEvents.f_11913_, 1.2F, 1.0F);
                        c.sound(SoundEvents.f_144108_, 1.4F, 0.55F);
                    })
                    .on(10, c -> {
                        Bursts.shockRing(c.level(), c.at(), 1.0, 12.0, DUST_PALE, 3.0F, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.8, 9.0, DUST_DEEP, 2.2F, 20);
                        Bursts.cracks(c.level(), c.at(), 10.0, DUST_HOT, 55, true);
                        Bursts.spikeField(c.level(), c.at(), 2.5, 7.5, 15, "minecraft:deepslate", 2.2F, 4.0F, 5, 19, 7);
                        Bursts.shatter(c.level(), c.at(), 8.0, 90, 0.6);
                        Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.f_123796_, 50, 0.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.6, 0.5);
                        c.hit(9.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.6F, 0.5F);
                        c.sound(SoundEvents.f_12442_, 1.4F, 0.5F);
                    })
                    .repeat(16, 5, 4, (c, step) ->
                            Bursts.disc(c.level(), c.at(), 10.0, ParticleTypes.f_123790_, 20, 0.02))
                    .play();
        }
    },

    UPHEAVAL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 4.0, DUST_HOT, 40, false);
                        c.sound(SoundEvents.f_144108_, 1.4F, 0.5F);
                    })
                    .repeat(2, 16, 1, (c, step) -> {
                        // The last argument drops from 30 to 15 as the steps advance.
                        Bursts.spikeSpiral(c.level(), c.at(), 2, step, 16, 1.2, 7.5, 1.5,
                                "minecraft:stone", 0.55F, 1.9F, 30 - step);
                        // front follows the spiral: 1.2 at step 0 to 7.5 at step 15, the same 1.2
                        // and 7.5 passed to spikeSpiral, with 16 as its step count. Changing the
                        // repeat count means changing 15.0 and 16 to match.
                        double front = 1.2 + 6.3 * step / 15.0;
                        Bursts.ring(c.level(), c.at(), front, ParticleTypes.f_123797_, 1.2, 0.2, 0.15);
                        // Each step hits inside the current front for 0.06 of the damage; all
                        // sixteen sum to 0.96.
                        Bursts.hit(c.level(), c.caster(), c.at(), front, c.damage() * 0.06F);
                        // Pitch rises from 0.7 to 1.45 across the sixteen steps.
                        c.sound(SoundEvents.f_12442_, 0.8F, 0.7F + step * 0.05F);
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 8.0, 1.0, DUST_HOT, 6);
                        Bursts.shockRing(c.level(), c.at(), 2.0, 13.0, DUST_PALE, 3.0F, 16);
                        Bursts.spikeField(c.level(), c.at(), 6.0, 9.0, 7, "minecraft:deepslate", 3.2F, 4.4F, 4, 22, 8);
                        Bursts.shatter(c.level(), c.at(), 9.0, 80, 0.65);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 0.9, 0.6);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.7F, 0.45F);
                        c.sound(SoundEvents.f_144108_, 1.6F, 0.4F);
                    })
                    .play();
        }
    },

    DESTINED_DEATH {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(1.3), 0.15, 0.9, DEATH_BLACK, 30);
                        Bursts.cracks(c.level(), c.at(), 6.5, DEATH_RED, 36, false);
                        Bursts.flash(c.level(), c.up(1.3), 2.6, 0.0, DEATH_BRIGHT, 5);
                        c.sound(SoundEvents.f_12404_, 1.2F, 0.5F);
                        c.sound(SoundEvents.f_12317_, 1.4F, 0.6F);
                    })
                    .repeat(2, 14, 2, (c, step) -> {
                        // Two randomly tilted slashes per beat around the target point.
                        for (int i = 0; i < 2; i++) {
                            float yaw = c.level().f_46441_.m_188501_() * 360.0F;
                            // Roll is -75 plus the draw times 150, centred on 0. A draw of 0.5
                            // gives 0, and the extremes are -75 and 75.
                            float roll = -75.0F + c.level().f_46441_.m_188501_() * 150.0F;
                            // reach is 3.4 plus the draw times 2.8. It also sets the sideways
                            // particle spread below, at 35% of reach.
                            double reach = 3.4 + c.level().f_46441_.m_188500_() * 2.8;
                            // Height is 1.1 plus up to 0.7 either way. A draw of 0.5 gives exactly
                            // 1.1, a draw of 0 gives 0.4 and a draw of 1 gives 1.8.
                            Vec3 seat = c.up(1.1 + (c.level().f_46441_.m_188500_() - 0.5) * 1.4);
                            Bursts.slash(c.level(), seat, reach, 1.3F, yaw,
                                    roll, i == 0 ? DEATH_BRIGHT : DEATH_RED, 7);
                            VfxDensity.send(c.level(), ParticleTypes.f_123765_,
                                    seat.f_82479_, seat.f_82480_, seat.f_82481_, 5, reach * 0.35, 0.45, reach * 0.35, 0.015);
                        }
                        VfxDensity.send(c.level(), ParticleTypes.f_123784_,
                                c.at().f_82479_, c.at().f_82480_ + 1.0, c.at().f_82481_, 6, 2.2, 1.0, 2.2, 0.02);
                        // Every beat hits everyone within 5.8 for 0.13 of the damage. The fourteen
                        // beats at ticks 2 to 28 pass 1.82 times the damage in total.
                        Bursts.hit(c.level(), c.caster(), c.at(), 5.8, c.damage() * 0.13F);
                        c.sound(SoundEvents.f_12317_, 0.9F,
                                1.1F + c.level().f_46441_.m_188501_() * 0.5F);
                    })
                    .on(30, c -> {
                        for (int i = 0; i < 3; i++) {
                            // The three finale slashes sit at yaw 0, 62 and 124, with roll -62, 0
                            // and 62.
                            Bursts.slash(c.level(), c.up(1.3), 9.0, 2.2F,
                                    i * 62.0F, -62.0F + i * 62.0F, DEATH_BRIGHT, 13);
                        }
                        Bursts.flash(c.level(), c.up(1.3), 12.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, DEATH_RED, 2.4F, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 7.5, DEATH_BLACK, 2.0F, 19);
                        Bursts.sphere(c.level(), c.up(1.4), 1.6, ParticleTypes.f_123765_, 70, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.1, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 0.7F);
                        c.sound(SoundEvents.f_11913_, 1.4F, 0.5F);
                    })
                    .repeat(32, 5, 3, (c, step) ->
                            Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.f_123784_, 20, 0.05))
                    .play();
        }
    },

    GRAVITY_WELL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(2.6), 0.6, 2.4, 0x0B0614, 14);
                        Bursts.vortex(c.level(), c.at(), 10.0, ENDER_DEEP, -0.28F, 14);
                        c.sound(SoundEvents.f_12404_, 1.1F, 0.5F);
                        c.sound(SoundEvents.f_11736_, 1.0F, 0.55F);
                    })
                    .repeat(2, 5, 1, (c, step) -> {
                        // Five pulls at ticks 2 to 6. Then comes a 1.2x hit around up(1.0) within
                        // 4.5 at tick 9, before the main hit at 12.
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 12.0, 0.26);
                        Bursts.consume(c.level(), c.up(2.6), 9.0, ParticleTypes.f_123760_, 18, 14);
                        Bursts.consume(c.level(), c.up(2.6), 6.0, ParticleTypes.f_123789_, 10, 9);
                        Bursts.consume(c.level(), c.up(2.6), 11.0, ParticleTypes.f_123810_, 6, 18);
                        VfxDensity.send(c.level(), ParticleTypes.f_123765_,
                                c.at().f_82479_, c.at().f_82480_ + 1.8, c.at().f_82481_, 3, 0.4, 0.4, 0.4, 0.01);
                        // Sound on steps 0, 2 and 4.
                        if (step % 2 == 0) {
                            c.sound(SoundEvents.f_12404_, 0.6F, 0.5F);
                        }
                    })
                    .on(9, c -> {
                        Bursts.flash(c.level(), c.up(2.6), 6.0, 0.0, ENDER_BRIGHT, 5);
                        Bursts.shell(c.level(), c.up(2.6), 6.0, 0.3, ENDER_MID, 1.0F, 7);
                        Bursts.hit(c.level(), c.caster(), c.up(1.0), 4.5, c.damage() * 1.2F);
                        c.sound(SoundEvents.f_215771_, 1.0F, 1.6F);
                    })
                    .on(12, c -> {
                        Bursts.flash(c.level(), c.up(2.6), 12.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, ENDER_BRIGHT, 2.4F, 15);
                        Bursts.sphere(c.level(), c.up(2.6), 1.5, ParticleTypes.f_123799_, 90, 1.0);
                        Bursts.sphere(c.level(), c.up(2.6), 1.0, ParticleTypes.f_123789_, 60, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.3, 0.6);
                        c.hit(9.0, 0.8F);
                        c.sound(SoundEvents.f_11913_, 1.5F, 0.5F);
                        c.sound(SoundEvents.f_12090_, 0.8F, 1.4F);
                    })
                    .play();
        }
    },

    RIFT {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(1.2), 0.2, 1.0, 0x120A22, 32);
                        Bursts.vortex(c.level(), c.at(), 9.0, ENDER_DEEP, -0.34F, 32);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 6.0, ENDER_BRIGHT, 1.6F, 12);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 4.0, ENDER_DEEP, 1.1F, 15);
                        Bursts.disc(c.level(), c.at(), 6.0, ParticleTypes.f_123760_, 60, 0.35);
                        c.hit(6.0, 0.6F);
                        c.sound(SoundEvents.f_12049_, 1.4F, 0.7F);
                    })
                    .on(10, c -> {
                        Bursts.shell(c.level(), c.up(1.0), 12.0, 0.4, ENDER_MID, 1.0F, 20);
                        // CollapsingSphere is handed to EffectTicker at tick 10 and runs from
                        // there on its own, outside this timeline.
                        EffectTicker.add(new CollapsingSphere(
                                c.level(), c.caster(), c.at(), 0.55, c.damage()));
                        c.sound(SoundEvents.f_12404_, 1.2F, 0.6F);
                    })
                    .repeat(12, 6, 3, (c, step) -> {
                        // maw shrinks 8.5, 7.3 and so on down to 2.5 over steps 0 to 5. More steps
                        // would take it to 0.1 at step 7 and below zero after that.
                        double maw = 8.5 - step * 1.2;
                        Bursts.ring(c.level(), c.up(0.8),
                                maw, ParticleTypes.f_123789_, 2.0, -0.9, 0.1);
                        Bursts.consume(c.level(), c.up(1.2), maw, ParticleTypes.f_123760_, 10, 6);
                        c.sound(SoundEvents.f_144245_, 0.5F, 0.5F + step * 0.12F);
                    })
                    .on(27, c -> {
                        // Two crossed slashes at tick 27, three ticks before the blast at 30.
                        Bursts.slash(c.level(), c.up(1.2), 3.4, 1.0F, 20.0F, -40.0F, ENDER_BRIGHT, 6);
                        Bursts.slash(c.level(), c.up(1.2), 3.4, 1.0F, 110.0F, 40.0F, ENDER_BRIGHT, 6);
                    })
                    .on(30, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 11.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.4, 8.0, ENDER_BRIGHT, 2.0F, 12);
                        Bursts.sphere(c.level(), c.up(1.0), 1.0, ParticleTypes.f_123799_, 80, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 6.0, 1.2, 0.6);
                        c.hit(6.0, 1.0F);
                        c.sound(SoundEvents.f_12404_, 1.6F, 0.6F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 1.2F);
                    })
                    .on(33, c -> {
                        Bursts.shockRing(c.level(), c.at(), 1.0, 13.0, ENDER_DEEP, 2.8F, 15);
                        Bursts.sphere(c.level(), c.up(1.0), 0.5, ParticleTypes.f_123789_, 60, 1.3);
                        c.sound(SoundEvents.f_12090_, 0.7F, 1.5F);
                    })
                    .play();
        }
    },

    STARFALL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.disc(c.level(), c.at(), 6.0, ParticleTypes.f_123760_, 40, 0.4);
                        c.sound(SoundEvents.f_12054_, 1.3F, 0.7F);
                    })
                    .repeat(2, 18, 1, (c, i) -> {
                        // Each star takes three steps: two falling frames, then the landing.
                        int star = i / 3;
                        // i runs from 0 to 17. star = i / 3 gives six stars, and frame says which
                        // of each star's three steps this is.
                        int frame = i % 3;
                        // aloft is 12.5 for frame 0 and 6.5 for frame 1. Frame 2 lands instead and
                        // never reads it.
                        double aloft = 12.5 - frame * 6.0;
                        // 2.39996 radians is about 137.5 degrees, the golden angle, so successive
                        // stars spread around the point instead of lining up.
                        double angle = star * 2.39996;
                        // Stars cycle through three distances: 2.5, 4.3 and 6.1.
                        double ringR = 2.5 + (star % 3) * 1.8;
                        Vec3 p = c.at().m_82520_(Math.cos(angle) * ringR, 0.0, Math.sin(angle) * ringR);
                        // The first two frames only draw the falling shard and return early.
                        // Damage and the landing sounds happen only on frame 2, at ticks 4, 7, 10,
                        // 13, 16 and 19.
                        if (frame < 2) {
                            Vec3 sky = p.m_82520_(0.0, aloft, 0.0);
                            Bursts.floatingShard(c.level(), sky, "minecraft:amethyst_block", 1.1F,
                                    star * 47.0F + frame * 31.0F, 1, 0, 2);
                            Bursts.core(c.level(), sky, 0.6, 1.0, ENDER_BRIGHT, 3);
                            VfxDensity.send(c.level(), ParticleTypes.f_123760_,
                                    sky.f_82479_, sky.f_82480_, sky.f_82481_, 6, 0.3, 0.5, 0.3, 0.4);
                            return;
                        }
                        Bursts.pillar(c.level(), p, 0.8, 13.0, ENDER_BRIGHT, 8);
                        Bursts.flash(c.level(), p.m_82520_(0.0, 0.8, 0.0), 3.5, 0.8, ENDER_MID, 5);
                        Bursts.shockRing(c.level(), p, 0.3, 3.0, ENDER_MID, 1.0F, 8);
                        Bursts.darkCore(c.level(), p.m_82520_(0.0, 0.4, 0.0), 1.6, 0.1, 0x120A22, 9);
                        Bursts.sphere(c.level(), p.m_82520_(0.0, 0.5, 0.0), 0.4, ParticleTypes.f_123789_, 26, 0.9);
                        Bursts.disc(c.level(), p, 1.5, ParticleTypes.f_123760_, 20, 0.5);
                        Bursts.hit(c.level(), c.caster(), p, 2.8, c.damage() * 0.35F);
                        c.sound(SoundEvents.f_144242_, 1.2F, 0.7F);
                        c.sound(SoundEvents.f_12404_, 0.9F, 0.8F + c.level().f_46441_.m_188501_() * 0.4F);
                    })
                    .repeat(30, 3, 1, (c, frame) -> {
                        // The large shard is drawn at 15.0, 10.5 and 6.0 over ticks 30 to 32, two
                        // ticks before the impact at 34.
                        double drop = 15.0 - frame * 4.5;
                        float spin = frame * 53.0F;
                        Vec3 sky = c.up(drop);
                        Bursts.floatingShard(c.level(), sky,
                                "minecraft:budding_amethyst", 2.0F, spin, 1, 0, 2);
                        Bursts.core(c.level(), sky, 1.0, 1.8, ENDER_BRIGHT, 3);
                        VfxDensity.send(c.level(), ParticleTypes.f_123760_,
                                sky.f_82479_, sky.f_82480_, sky.f_82481_, 14, 0.5, 0.7, 0.5, 0.5);
                    })
                    .on(34, c -> {
                        Bursts.pillar(c.level(), c.at(), 1.6, 18.0, ENDER_BRIGHT, 14);
                        Bursts.flash(c.level(), c.up(1.2), 9.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 9.0, ENDER_MID, 2.2F, 14);
                        Bursts.cracks(c.level(), c.at(), 7.0, ENDER_BRIGHT, 30, true);
                        for (int i = 0; i < 6; i++) {
                            // Six pillars 60 degrees apart on a 3.6 radius, turned 0.4 radians off
                            // the axis.
                            double a = (double) i / 6 * Math.PI * 2 + 0.4;
                            Vec3 ep = c.at().m_82520_(Math.cos(a) * 3.6, 0.0, Math.sin(a) * 3.6);
                            Bursts.pillar(c.level(), ep, 0.4, 9.0, ENDER_MID, 12);
                        }
                        Bursts.sphere(c.level(), c.up(1.5), 1.5, ParticleTypes.f_123760_, 70, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 7.0, 0.9, 0.5);
                        c.hit(7.5, 1.0F);
                        c.sound(SoundEvents.f_144050_, 1.6F, 0.5F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 0.9F);
                    })
                    .play();
        }
    },

    IMMOLATION {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, FIRE_MID, 46, false);
                        Bursts.core(c.level(), c.up(1.0), 0.2, 1.8, FIRE_HOT, 8);
                        c.sound(SoundEvents.f_11874_, 1.4F, 0.7F);
                        c.sound(SoundEvents.f_11784_, 1.5F, 0.55F);
                    })
                    .repeat(2, 14, 1, (c, step) -> {
                        // front grows 0.95 per step, from 1.5 to 13.85 over steps 0 to 13. The
                        // shock ring is a 0.6-wide band just inside it.
                        double front = 1.5 + step * 0.95;
                        Bursts.shockRing(c.level(), c.at(), front - 0.6, front, step % 2
                                == 0 ? FIRE_HOT : FIRE_MID, 1.4F, 9);
                        for (int i = 0; i < 4; i++) {
                            // Four flames 90 degrees apart, turned a further 0.55 radians each
                            // step.
                            double a = (double) i / 4 * Math.PI * 2 + step * 0.55;
                            Vec3 flame = c.at().m_82520_(Math.cos(a) * front, 0.0, Math.sin(a) * front);
                            // The last argument is 34 - step, so it runs from 34 down to 21.
                            Bursts.pillar(c.level(), flame, 0.42, 2.4 + (step % 3) * 0.8, FIRE_MID, 34 - step);
                            VfxDensity.send(c.level(), ParticleTypes.f_123744_,
                                    flame.f_82479_, flame.f_82480_ + 0.4, flame.f_82481_, 4, 0.25, 0.3, 0.25, 0.02);
                        }
                        Bursts.ring(c.level(), c.at(), front,
                                ParticleTypes.f_123756_, 0.7, 0.15, 0.25);
                        // Fire goes to everyone Bursts.targets returns within front, so targets
                        // near the centre are lit again on every step, not only when the edge
                        // passes.
                        for (LivingEntity hit : Bursts.targets(c.level(), c.caster(), c.at(), front)) {
                            hit.m_20254_(6);
                        }
                        Bursts.hit(c.level(), c.caster(), c.at(), front, c.damage() * 0.07F);
                        // Sound plays on steps 0, 3, 6, 9 and 12, with pitch falling from 0.8 to
                        // 0.56.
                        if (step % 3 == 0) {
                            c.sound(SoundEvents.f_12032_, 1.2F, 0.8F - step * 0.02F);
                        }
                    })
                    .on(18, c -> {
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFF2C0, 6);
                        Bursts.dome(c.level(), c.at(), 1.0, 15.0, FIRE_LOW, 0.5F, 16);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, FIRE_HOT, 0.7F, 18);
                        Bursts.cracks(c.level(), c.at(), 14.0, FIRE_HOT, 40, true);
                        Bursts.shockRing(c.level(), c.at(), 1.0, 16.0, FIRE_MID, 3.0F, 18);
                        VfxDensity.send(c.level(), ParticleTypes.f_123812_,
                                c.at().f_82479_, c.at().f_82480_ + 1.0, c.at().f_82481_, 3, 4.0, 0.5, 4.0, 0.0);
                        Bursts.disc(c.level(), c.at(), 14.0, ParticleTypes.f_123744_, 44, 0.6);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 15.0, 1.0, 0.5);
                        c.hit(15.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.7F, 0.55F);
                        c.sound(SoundEvents.f_11705_, 1.3F, 0.5F);
                    })
                    .repeat(20, 6, 3, (c, step) ->
                            Bursts.disc(c.level(), c.at(), 14.0, ParticleTypes.f_175834_, 22, 0.06))
                    .play();
        }
    },

    PYRE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.2, 2.0, FIRE_HOT, 11);
                        Bursts.ring(c.level(), c.at(), 6.0, ParticleTypes.f_123744_, 1.2, -0.55, 0.12);
                        c.sound(SoundEvents.f_11701_, 1.5F, 0.5F);
                    })
                    .on(8, c -> {
                        Bursts.flash(c.level(), c.up(1.6), 15.0, 1.6, 0xFFF6D8, 7);
                        Bursts.dome(c.level(), c.at(), 0.8, 12.5, FIRE_LOW, 0.85F, 17);
                        Bursts.dome(c.level(), c.at(), 0.5, 8.5, FIRE_MID, 0.95F, 19);
                        Bursts.dome(c.level(), c.at(), 0.3, 5.0, FIRE_HOT, 1.0F, 21);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 14.0, FIRE_LOW, 2.8F, 18);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 9.0, FIRE_MID, 2.0F, 14);
                        Bursts.cracks(c.level(), c.at(), 9.0, FIRE_HOT, 34, true);
                        VfxDensity.send(c.level(), ParticleTypes.f_123812_,
                                c.at().f_82479_, c.at().f_82480_ + 1.0, c.at().f_82481_, 2, 1.8, 0.6, 1.8, 0.0);
                        Bursts.sphere(c.level(), c.up(1.6), 2.2, ParticleTypes.f_123744_, 130, 0.9);
                        Bursts.sphere(c.level(), c.up(2.2), 3.8, ParticleTypes.f_123755_, 80, 0.5);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 0.9, 0.6);
                        c.hit(12.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.7F, 0.6F);
                        c.sound(SoundEvents.f_11705_, 1.2F, 0.55F);
                    })
                    .on(13, c -> {
                        Bursts.shockRing(c.level(), c.at(), 2.0, 17.0, FIRE_LOW, 3.0F, 16);
                        Bursts.roughRing(c.level(), c.at(), 1.5, 13.0, FIRE_MID, 2.2F, 14);
                        Bursts.disc(c.level(), c.at(), 12.0, ParticleTypes.f_175834_, 30, 0.12);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 15.0, 0.6, 0.25);
                        Bursts.hit(c.level(), c.caster(), c.at(), 15.0, c.damage() * 0.35F);
                        c.sound(SoundEvents.f_11937_, 1.2F, 0.5F);
                    })
                    .repeat(16, 4, 3, (c, step) ->
                            Bursts.disc(c.level(), c.at(), 13.0, ParticleTypes.f_123755_, 16, 0.05))
                    .play();
        }
    },

    METEOR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> c.sound(SoundEvents.f_11868_, 1.4F, 0.6F))
                    .repeat(8, 8, 1, (c, step) -> {
                        // The shard drops from 17.0 to 2.3 above the spot 4 blocks ahead over
                        // steps 0 to 7, which are ticks 8 to 15, drifting 1.05 along x. The crash
                        // at tick 16 is the very next tick.
                        Vec3 falling = c.ahead(4.0).m_82520_(step * 0.15, 17.0 - step * 2.1, 0.0);
                        Bursts.floatingShard(c.level(), falling,
                                "minecraft:magma_block", 1.8F, step * 41.0F, 1, 0, 2);
                        Bursts.core(c.level(), falling, 1.0, 1.6, FIRE_HOT, 4);
                        VfxDensity.send(c.level(), ParticleTypes.f_123744_,
                                falling.f_82479_, falling.f_82480_, falling.f_82481_, 0, 0.0, 0.35, 0.0, 1.0);
                        VfxDensity.send(c.level(), ParticleTypes.f_123755_,
                                falling.f_82479_, falling.f_82480_ + 0.6, falling.f_82481_, 2, 0.3, 0.3, 0.3, 0.01);
                        // The mid-fall sound plays once, at step 4.
                        if (step == 4) {
                            c.sound(SoundEvents.f_11705_, 1.5F, 0.5F);
                        }
                    })
                    .on(16, c -> {
                        Vec3 crater = c.ahead(4.0);
                        Bursts.flash(c.level(), crater.m_82520_(0.0, 1.2, 0.0),
                                14.0, 1.2, 0xFFF2C0, 7);
                        Bursts.dome(c.level(), crater, 0.8, 10.0, FIRE_MID, 0.8F, 15);
                        Bursts.shockRing(c.level(), crater, 0.6, 12.0, FIRE_LOW, 2.6F, 17);
                        Bursts.cracks(c.level(), crater, 8.0, FIRE_HOT, 40, true);
                        VfxDensity.send(c.level(), ParticleTypes.f_123812_,
                                crater.f_82479_, crater.f_82480_ + 1.0, crater.f_82481_, 2, 1.6, 0.5, 1.6, 0.0);
                        Bursts.sphere(c.level(), crater.m_82520_(0.0, 1.4, 0.0), 2.2, ParticleTypes.f_123744_, 110, 0.9);
                        for (int i = 0; i < 9; i++) {
                            double a = (double) i / 9 * Math.PI * 2 + 0.3;
                            // Nine vents at three distances, 2.0, 4.1 and 6.2. Pillars get shorter
                            // further out: 4.5, 3.45 and 2.4.
                            double vr = 2.0 + (i % 3) * 2.1;
                            Vec3 vent = crater.m_82520_(Math.cos(a) * vr, 0.0, Math.sin(a) * vr);
                            Bursts.pillar(c.level(), vent, 0.5, 5.5 - vr * 0.5, FIRE_MID, 22);
                            VfxDensity.send(c.level(), ParticleTypes.f_123756_,
                                    vent.f_82479_, vent.f_82480_ + 0.4, vent.f_82481_, 5, 0.3, 0.2, 0.3, 0.0);
                        }
                        Bursts.knockOut(c.level(), c.caster(), crater, 10.0, 1.0, 0.6);
                        Bursts.hit(c.level(), c.caster(), crater, 10.0, c.damage() * 1.2F);
                        // Fire reaches only 6.0, closer in than the 10.0 knock and hit.
                        for (LivingEntity hit : Bursts.targets(c.level(), c.caster(), crater, 6.0)) {
                            hit.m_20254_(6);
                        }
                        c.sound(SoundEvents.f_11913_, 1.8F, 0.5F);
                        c.sound(SoundEvents.f_11892_, 1.2F, 0.7F);
                    })
                    .repeat(18, 10, 2, (c, step) -> {
                        Vec3 base = c.ahead(4.0);
                        VfxDensity.send(c.level(), ParticleTypes.f_123755_,
                                base.f_82479_, base.f_82480_ + 0.6 + step * 0.35, base.f_82481_, 5, 0.9, 0.3, 0.9, 0.015);
                        VfxDensity.send(c.level(), ParticleTypes.f_123777_,
                                base.f_82479_, base.f_82480_ + 0.4, base.f_82481_, 2, 1.6, 0.2, 1.6, 0.005);
                        // The ember ring widens from 2.0 to 9.2 over ten steps at ticks 18 to 36.
                        double emberRing = 2.0 + step * 0.8;
                        Bursts.ring(c.level(), base, emberRing,
                                ParticleTypes.f_123755_, 0.5, 0.06, 0.03);
                        // Discs appear only on the first four steps.
                        if (step < 4) {
                            Bursts.disc(c.level(), base, 5.0, ParticleTypes.f_175834_, 10, 0.05);
                        }
                    })
                    .play();
        }
    },

    GLACIAL_BURST {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> c.sound(SoundEvents.f_144204_, 1.4F, 0.5F))
                    .on(6, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 7.0, 1.0, 0xFFFFFF, 5);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 8.0, ICE_PALE, 1.0F, 12);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 9.0, ICE_BRIGHT, 2.0F, 14);
                        Bursts.sphere(c.level(), c.up(1.0), 1.2, ParticleTypes.f_175821_, 90, 1.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 8.0, 1.2, 0.5);
                        c.hit(8.0, 0.7F);
                        c.sound(SoundEvents.f_11983_, 1.6F, 0.55F);
                    })
                    .on(16, c -> {
                        Bursts.shockRing(c.level(), c.at(), 1.0, 11.0, ICE_BRIGHT, 2.4F, 26);
                        Bursts.dome(c.level(), c.at(), 2.0, 11.0, ICE_PALE, 0.55F, 60);
                        EffectTicker.add(new Blizzard(
                                c.level(), c.caster(), c.at(), 11.0, c.damage() * 0.22F));
                        c.sound(SoundEvents.f_144205_, 1.4F, 0.7F);
                    })
                    .play();
        }
    },

    HOARFROST {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.ring(c.level(), c.at(), 7.5, ParticleTypes.f_175821_, 1.6, -0.55, 0.15);
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.4, ICE_BRIGHT, 9);
                        c.sound(SoundEvents.f_144203_, 1.3F, 0.6F);
                    })
                    .on(9, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 9.0, ICE_PALE, 1.0F, 13);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ICE_BRIGHT, 2.4F, 16);
                        Bursts.cracks(c.level(), c.at(), 9.0, ICE_BRIGHT, 30, true);
                        Bursts.spikeFan(c.level(), c.at(), 10, 4, 1.6, 8.5,
                                "minecraft:packed_ice", 1.6F, 4.4F, true, 2, 26, 8);
                        Bursts.spikeFan(c.level(), c.at(), 6, 3, 2.6, 7.0,
                                "minecraft:blue_ice", 2.2F, 5.0F, true, 3, 26, 8);
                        Bursts.sphere(c.level(), c.up(1.0), 1.4, ParticleTypes.f_175821_, 120, 1.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        for (LivingEntity frozen : Bursts.targets(c.level(), c.caster(), c.at(), 9.5)) {
                            // Same rule with a higher cap: the current m_146891_ plus 60, but no
                            // more than m_146888_() + 90.
                            frozen.m_146917_(Math.min(frozen.m_146891_() + 60,
                                    frozen.m_146888_() + 90));
                            // MobEffectInstance takes effect, duration and amplifier: 140 ticks at
                            // amplifier 2.
                            frozen.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 2));
                        }
                        c.hit(9.5, 1.0F);
                        c.sound(SoundEvents.f_11983_, 1.7F, 0.45F);
                        c.sound(SoundEvents.f_144205_, 1.3F, 0.6F);
                        c.sound(SoundEvents.f_11913_, 1.4F, 1.4F);
                    })
                    .repeat(13, 7, 3, (c, step) ->
                            Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.f_175821_, 22, 0.03))
                    .play();
        }
    },

    THUNDERCALL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.shell(c.level(), c.up(1.2), 11.0, 0.9, BOLT_PALE, 1.0F, 18);
                        Bursts.shell(c.level(), c.up(1.2), 10.0, 0.7, BOLT_MID, 0.9F, 18);
                        Bursts.sphere(c.level(), c.up(1.2), 10.0, ParticleTypes.f_175830_, 130, -0.55);
                        c.sound(SoundEvents.f_12521_, 0.9F, 1.6F);
                        c.sound(SoundEvents.f_11736_, 1.0F, 2.0F);
                    })
                    .repeat(2, 8, 2, (c, step) -> {
                        // cloudR closes from 9.5 to 1.45 over steps 0 to 7 at ticks 2 to 16. The
                        // second consume is 15% wider.
                        double cloudR = 9.5 - step * 1.15;
                        Bursts.consume(c.level(), c.up(1.2), cloudR, ParticleTypes.f_175830_, 22, 6);
                        Bursts.consume(c.level(), c.up(1.2), cloudR * 1.15, ParticleTypes.f_123810_, 8, 8);
                        Bursts.ring(c.level(), c.up(0.6), cloudR, ParticleTypes.f_175830_, 1.6, -1.1, 0.25);
                        Bursts.arc(c.level(), c.up(1.2), cloudR, 1.2,
                                step * 73.0F, BOLT_PALE, 4);
                        c.sound(SoundEvents.f_11741_, 0.35F, 2.0F);
                    })
                    .on(18, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.3, 1.5, BOLT_PALE, 10);
                        Bursts.halo(c.level(), c.up(1.2),
                                1.3, 1.8, 0.0F, BOLT_MID, 0.5F, 10);
                        Bursts.halo(c.level(), c.up(1.2),
                                1.3, 1.8, 90.0F, BOLT_MID, 0.5F, 10);
                        Bursts.sphere(c.level(), c.up(1.2), 1.0, ParticleTypes.f_175830_, 70, 0.2);
                        c.sound(SoundEvents.f_11699_, 1.4F, 2.0F);
                    })
                    .repeat(19, 5, 1, (c, step) ->
                            Bursts.arc(c.level(), c.up(1.2),
                                    3.5, 0.8, step * 137.0F, BOLT_PALE, 3))
                    .on(24, c -> {
                        // The bolts land at tick 24, the tick after the five arcs at ticks 19 to
                        // 23.
                        Bursts.bolt(c.level(), c.at());
                        Bursts.bolt(c.level(), c.at().m_82520_(2.5, 0.0, 1.0));
                        Bursts.bolt(c.level(), c.at().m_82520_(-1.5, 0.0, -2.2));
                        Bursts.bolt(c.level(), c.at().m_82520_(0.5, 0.0, 3.0));
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, BOLT_MID, 2.2F, 13);
                        Bursts.cracks(c.level(), c.at(), 7.0, BOLT_PALE, 30, false);
                        Bursts.sphere(c.level(), c.up(1.0), 2.0, ParticleTypes.f_175830_, 120, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.1F, 1.5F);
                    })
                    .play();
        }
    },

    STORMCALL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        for (int i = 0; i < 24; i++) {
                            double a = c.level().f_46441_.m_188500_() * Math.PI * 2;
                            double r = c.level().f_46441_.m_188500_() * 7.0;
                            VfxDensity.send(c.level(), ParticleTypes.f_123755_,
                                    c.at().f_82479_ + Math.cos(a) * r, c.at().f_82480_ + 9.0, c.at().f_82481_ + Math.sin(a) * r, 2, 0.6, 0.2, 0.6, 0.005);
                        }
                        c.sound(SoundEvents.f_12521_, 1.2F, 0.7F);
                    })
                    .repeat(5, 12, 2, (c, step) -> {
                        // Every third strike lands on a random target in range; the rest spiral outward.
                        Vec3 where;
                        // The target list is gathered on every step, even on steps that end up
                        // using the spiral.
                        List<LivingEntity> prey = Bursts.targets(c.level(), c.caster(), c.at(), 8.0);
                        // Steps 2, 5, 8 and 11 strike a target when one is in range. The isEmpty
                        // check also keeps the size passed to m_188503_ above zero. With no
                        // targets those steps fall back to the spiral.
                        if (step % 3 == 2 && !prey.isEmpty()) {
                            where = prey.get(c.level().f_46441_.m_188503_(prey.size())).m_20182_();
                        } else {
                            double a = step * 1.1;
                            // The spiral radius grows from 2.0 at step 0 to 8.5 at step 11; step /
                            // 11.0 is floating-point division. The angle turns 1.1 radians per
                            // step.
                            double r = 2.0 + step / 11.0 * 6.5;
                            where = c.at().m_82520_(Math.cos(a) * r, 0.0, Math.sin(a) * r);
                        }
                        Bursts.bolt(c.level(), where);
                        Bursts.shockRing(c.level(), where, 0.3, 3.0, BOLT_PALE, 1.0F, 8);
                        VfxDensity.send(c.level(), ParticleTypes.f_175830_,
                                where.f_82479_, where.f_82480_ + 0.5, where.f_82481_, 20, 0.6, 0.6, 0.6, 0.25);
                        // Each strike hits only a 3.0 radius around its own point, so a spiral
                        // strike can land on nobody.
                        Bursts.hit(c.level(), c.caster(), where, 3.0, c.damage() * 0.35F);
                    })
                    .on(30, c -> {
                        // The finale places five bolts 72 degrees apart on a 3.2 radius, then one
                        // at the centre.
                        for (int i = 0; i < 5; i++) {
                            double a = (double) i / 5 * Math.PI * 2;
                            Vec3 where = c.at().m_82520_(Math.cos(a) * 3.2, 0.0, Math.sin(a) * 3.2);
                            Bursts.bolt(c.level(), where);
                        }
                        Bursts.bolt(c.level(), c.at());
                        Bursts.flash(c.level(), c.up(1.0), 11.0, 1.0, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 10.0, BOLT_MID, 2.0F, 12);
                        Bursts.sphere(c.level(), c.up(1.0), 2.0, ParticleTypes.f_175830_, 90, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 8.0, 0.8, 0.4);
                        c.hit(8.0, 0.8F);
                    })
                    .play();
        }
    },

    JUDGEMENT {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.ring(c.level(), c.at(), 7.0, ParticleTypes.f_123810_, 1.2, -0.45, 0.25);
                        Bursts.core(c.level(), c.up(2.2), 0.2, 1.0, HOLY_PALE, 15);
                        c.sound(SoundEvents.f_11736_, 1.3F, 1.2F);
                    })
                    .repeat(2, 6, 2, (c, step) -> {
                        // The ring closes from 6.5 to 3.0 while the core above rises from 2.2 to
                        // 3.95, over steps 0 to 5 at ticks 2 to 12.
                        Bursts.ring(c.level(), c.at(),
                                6.5 - step * 0.7, ParticleTypes.f_123810_, 1.4, -0.16, 0.3);
                        Bursts.core(c.level(), c.up(2.2 + step * 0.35), 0.3, 1.0 + step * 0.16, HOLY_PALE, 8);
                    })
                    .on(14, c -> {
                        Bursts.flash(c.level(), c.up(1.4), 16.0, 1.4, 0xFFFFFF, 6);
                        Bursts.cracks(c.level(), c.at(), 8.0, HOLY_GOLD, 34, false);
                        Bursts.shaft(c.level(), c.at(), 1.5, 30.0, HOLY_PALE, 34);
                        for (int i = 0; i < 3; i++) {
                            // Three shafts 120 degrees apart on a 4.2 radius, turned 0.5 radians.
                            double a = (double) i / 3 * Math.PI * 2 + 0.5;
                            Vec3 mark = c.at().m_82520_(Math.cos(a) * 4.2, 0.0, Math.sin(a) * 4.2);
                            Bursts.shaft(c.level(), mark, 0.55, 18.0, HOLY_GOLD, 30);
                            Bursts.shockRing(c.level(), mark, 0.2, 2.6, HOLY_PALE, 1.0F, 10);
                        }
                        Bursts.shockRing(c.level(), c.at(), 0.6, 12.0, HOLY_PALE, 2.6F, 16);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, HOLY_GOLD, 0.75F, 20);
                        Bursts.sphere(c.level(), c.up(2.0), 2.0, ParticleTypes.f_123810_, 90, 0.7);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11699_, 1.7F, 0.8F);
                        c.sound(SoundEvents.f_11913_, 1.2F, 1.5F);
                    })
                    .repeat(16, 8, 3, (c, step) -> {
                        Bursts.disc(c.level(), c.at(), 8.0, ParticleTypes.f_123810_, 16, 0.22);
                        // The lingering light only burns undead.
                        for (LivingEntity judged : Bursts.targets(c.level(), c.caster(), c.at(), 8.0)) {
                            if (judged.m_21222_()) {
                                // f_19802_ is zeroed right before each m_6469_ call on the same
                                // target. BLOODLETTING and BLOOD_MOON use the same order.
                                judged.f_19802_ = 0;
                                judged.m_6469_(Bursts.damage(c.caster()), c.damage() * 0.18F);
                            }
                        }
                    })
                    .play();
        }
    },

    SANCTIFY {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.f_123810_, 44, 0.3);
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.6, HOLY_PALE, 13);
                        c.sound(SoundEvents.f_11736_, 1.1F, 1.5F);
                    })
                    .on(8, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 5);
                        Bursts.cracks(c.level(), c.at(), 7.5, HOLY_GOLD, 40, false);
                        Bursts.dome(c.level(), c.at(), 0.5, 10.0, HOLY_PALE, 0.9F, 44);
                        Bursts.dome(c.level(), c.at(), 0.35, 7.5, HOLY_GOLD, 1.0F, 44);
                        Bursts.dome(c.level(), c.at(), 0.2, 4.5, HOLY_DEEP, 1.0F, 40);
                        for (int i = 0; i < 6; i++) {
                            double a = (double) i / 6 * Math.PI * 2 + 0.3;
                            Vec3 spire = c.at().m_82520_(Math.cos(a) * 4.6, 0.0, Math.sin(a) * 4.6);
                            // Spire heights alternate between 8.0 and 11.5.
                            Bursts.pillar(c.level(), spire, 0.45, 8.0 + (i % 2) * 3.5, HOLY_GOLD, 40);
                        }
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, HOLY_PALE, 2.2F, 15);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.4, 0.55);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.4F, 1.3F);
                        c.sound(SoundEvents.f_11699_, 1.5F, 1.1F);
                    })
                    .repeat(10, 12, 3, (c, step) -> {
                        Bursts.disc(c.level(), c.at(), 8.5, ParticleTypes.f_123810_, 22, 0.35);
                        Bursts.sphere(c.level(), c.up(1.0), 9.0, ParticleTypes.f_123810_, 14, -0.08);
                    })
                    .play();
        }
    },

    MOONLIGHT {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 3.0, 1.2, MOON_PALE, 6);
                        Bursts.halo(c.level(), c.up(1.2),
                                1.5, 2.5, c.yaw(), MOON_MID, 0.8F, 8);
                        c.sound(SoundEvents.f_276532_, 1.4F, 0.7F);
                        c.sound(SoundEvents.f_12317_, 1.3F, 0.6F);
                    })
                    .repeat(3, 12, 1, (c, step) -> {
                        // crest advances 1.5 per step, from 1.5 to 18.0. The finale at ahead(19.0)
                        // is one block past the last crest.
                        Vec3 crest = c.ahead(1.5 + step * 1.5);
                        // fading shrinks from 1.0 to 0.45 at step 11, scaling the spike sizes and
                        // the flash radius.
                        float fading = 1.0F - step * 0.05F;
                        Bursts.spikeRow(c.level(), crest, c.yaw(), 2.6, 5,
                                "minecraft:amethyst_block", 0.7F * fading, 1.6F * fading, 1, 3, 5);
                        Bursts.flash(c.level(), crest.m_82520_(0.0, 1.2, 0.0), 3.4 * fading, 1.2, MOON_PALE, 5);
                        Bursts.shockRing(c.level(), crest, 0.4, 2.4, MOON_MID, 0.9F, 7);
                        VfxDensity.send(c.level(), ParticleTypes.f_123766_,
                                crest.f_82479_, crest.f_82480_ + 1.0, crest.f_82481_, 1, 0.4, 0.2, 0.4, 0.0);
                        VfxDensity.send(c.level(), ParticleTypes.f_123810_,
                                crest.f_82479_, crest.f_82480_ + 1.0, crest.f_82481_, 3, 0.6, 0.5, 0.6, 0.02);
                        Bursts.hit(c.level(), c.caster(), crest, 2.6, c.damage() * 0.4F);
                        c.sound(SoundEvents.f_144245_, 0.8F, 1.2F + step * 0.04F);
                    })
                    .on(16, c -> {
                        Vec3 far = c.ahead(19.0);
                        Bursts.flash(c.level(), far.m_82520_(0.0, 1.2, 0.0), 7.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), far, 0.5, 5.0, MOON_MID, 1.6F, 12);
                        Bursts.spikeRow(c.level(), far, c.yaw(), 3.8, 9,
                                "minecraft:amethyst_block", 1.5F, 2.9F, 2, 9, 7);
                        Bursts.sphere(c.level(), far.m_82520_(0.0, 1.2, 0.0), 1.5, ParticleTypes.f_123810_, 50, 0.7);
                        Bursts.hit(c.level(), c.caster(), far, 4.2, c.damage() * 0.6F);
                        c.sound(SoundEvents.f_144050_, 1.5F, 0.6F);
                    })
                    .play();
        }
    },

    BLOODLETTING {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The later repeat and on calls drop their return value. This works only if
            // Spectacle.Builder adds each phase to this same instance before play.
            Spectacle.Builder blood = Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, BLOOD_BRIGHT, 52, false);
                        Bursts.vortex(c.level(), c.at(), 6.0, BLOOD_DEEP, 0.05F, 52);
                        c.sound(SoundEvents.f_215762_, 1.6F, 0.75F);
                    });
            // There are two three-beat chains, each with 13 ticks between beats, offset from each
            // other by three ticks. The small ring lands at ticks 6, 19 and 32, and the carving
            // beat below at 9, 22 and 35.
            blood.repeat(6, 3, 13, (c, beat) -> {
                Bursts.shockRing(c.level(), c.at(), 0.5, 4.0 + beat, BLOOD_DEEP, 1.2F, 8);
                c.sound(SoundEvents.f_215762_, 1.5F, 0.7F);
            });
            blood.repeat(9, 3, 13, (c, beat) -> {
                // reach is 6.0, 7.2 and 8.4 for beats 0 to 2. The drip ring sits at 70% of it,
                // from 4.2 to about 5.9.
                double reach = 6.0 + beat * 1.2;
                Bursts.shockRing(c.level(), c.at(), 0.6, reach, BLOOD_MID, 1.9F, 11);
                Bursts.ring(c.level(), c.at(), reach * 0.7,
                        ParticleTypes.f_123798_, 1.0, -0.4, 0.15);
                Bursts.pullIn(c.level(), c.caster(), c.at(), reach, 0.1);
                // Each target hit heals the caster.
                for (LivingEntity carved : Bursts.targets(c.level(), c.caster(), c.at(), reach)) {
                    carved.f_19802_ = 0;
                    carved.m_6469_(Bursts.damage(c.caster()), c.damage() * 0.22F);
                    // Healing is per target carved, not per beat. With damage 20 and three targets
                    // in reach, one beat heals 3 * 1.6 = 4.8; with no targets it heals nothing.
                    c.caster().m_5634_(c.damage() * 0.08F);
                }
                Bursts.core(c.level(), c.caster().m_20182_().m_82520_(0.0, 1.2, 0.0),
                        1.0, 0.2, BLOOD_BRIGHT, 7);
                c.sound(SoundEvents.f_215762_, 1.8F, 0.55F);
            });
            // The finale at tick 46 comes eleven ticks after the last carving beat at 35.
            blood.on(46, c -> {
                Bursts.flash(c.level(), c.up(1.0), 9.0, 1.0, BLOOD_BRIGHT, 6);
                Bursts.shockRing(c.level(), c.at(), 0.5, 10.0, BLOOD_MID, 2.4F, 15);
                Bursts.roughRing(c.level(), c.at(), 0.5, 7.0, BLOOD_DEEP, 1.8F, 18);
                for (int i = 0; i < 5; i++) {
                    double a = (double) i / 5 * Math.PI * 2 + 0.4;
                    Vec3 wound = c.at().m_82520_(Math.cos(a) * 3.5, 0.0, Math.sin(a) * 3.5);
                    Bursts.pillar(c.level(), wound, 0.7, 4.5, BLOOD_MID, 14);
                    VfxDensity.send(c.level(), ParticleTypes.f_123798_,
                            wound.f_82479_, wound.f_82480_ + 1.0, wound.f_82481_, 8, 0.2, 0.8, 0.2, 0.1);
                }
                Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.7, 0.5);
                c.hit(9.0, 0.9F);
                c.sound(SoundEvents.f_11913_, 1.2F, 0.6F);
                c.sound(SoundEvents.f_215762_, 2.0F, 0.45F);
            });
            // The trailing discs start at tick 48, two ticks after the finale, and run six times,
            // three ticks apart.
            blood.repeat(48, 6, 3, (c, step) ->
                    Bursts.disc(c.level(), c.at(), 8.0, ParticleTypes.f_123784_, 24, 0.06));
            blood.play();
        }
    },

    AWAKENING {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.Builder awakening = Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.f_215772_, 1.2F, 1.1F));
            awakening.repeat(0, 3, 8, (c, step) -> {
                // reach is 3.5, 6.7 and 9.9 at ticks 0, 8 and 16.
                double reach = 3.5 + step * 3.2;
                // This indexes SCULK_RAMP by step, so the count passed to repeat must stay at four
                // or fewer; a fifth step would throw ArrayIndexOutOfBoundsException. With three
                // steps only the first three tones are used.
                int tone = SCULK_RAMP[step];
                Bursts.shockRing(c.level(), c.at(), reach * 0.3, reach, tone, 1.4F + step * 0.4F, 13 + step * 2);
                Bursts.sonicRing(c.level(), c.at(), reach, 3 + step);
                Bursts.sonicJets(c.level(), c.at(), 2 + step, 2.0, reach);
                Bursts.ring(c.level(), c.at(), reach,
                        ParticleTypes.f_235898_, 2.4, 0.15, 0.5);
                // Each ring hits harder than the last: 0.6, 0.85 and 1.1 times the damage, which
                // sums to 2.55.
                Bursts.hit(c.level(), c.caster(), c.at(), reach, c.damage() * (0.6F + step * 0.25F));
                // Pitch falls with each ring: 1.2, 1.0 and 0.8 for the first sound, and 1.4, 1.22
                // and 1.04 for the second.
                c.sound(SoundEvents.f_215740_, 1.2F, 1.2F - step * 0.2F);
                c.sound(SoundEvents.f_215740_, 0.8F, 1.4F - step * 0.18F);
            });
            awakening.on(22, c -> {
                Bursts.dome(c.level(), c.at(), 0.5, 12.0, SCULK_RAMP[3], 0.9F, 18);
                Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, SCULK_RAMP[0], 6);
                VfxDensity.send(c.level(), ParticleTypes.f_235902_,
                        c.at().f_82479_, c.at().f_82480_ + 1.2, c.at().f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                Bursts.sonicJets(c.level(), c.at(), 5, 3.0, 12.0);
                Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.1, 0.4);
                for (LivingEntity hit : Bursts.targets(c.level(), c.caster(), c.at(), 12.0)) {
                    hit.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0));
                }
                c.sound(SoundEvents.f_215771_, 1.6F, 0.85F);
            });
            awakening.play();
        }
    },

    STONE_TIDE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, DUST_HOT, 30, false);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 4.0, DUST_PALE, 1.4F, 9);
                        c.sound(SoundEvents.f_144108_, 1.4F, 0.5F);
                    })
                    .repeat(2, 13, 1, (c, step) -> {
                        // rolling moves 1.6 per step, from 2.0 to 21.2 over steps 0 to 12. The
                        // crash at ahead(22.0) is 0.8 past it.
                        Vec3 rolling = c.ahead(2.0 + step * 1.6);
                        // swell grows from 1.0 to 2.2 and scales both spike sizes.
                        float swell = 1.0F + step * 0.1F;
                        Bursts.spikeRow(c.level(), rolling, c.yaw(),
                                2.2 + step * 0.22, 7, step % 3 == 0
                                        ? "minecraft:deepslate" : "minecraft:stone", 0.8F * swell, 2.0F * swell, 3, 10, 6);
                        Bursts.shatter(c.level(), rolling, 2.6, 12, 0.35);
                        VfxDensity.send(c.level(), ParticleTypes.f_123796_,
                                rolling.f_82479_, rolling.f_82480_ + 0.5, rolling.f_82481_, 6, 1.4, 0.3, 1.4, 0.02);
                        Bursts.hit(c.level(), c.caster(), rolling, 3.0, c.damage() * 0.14F);
                        Bursts.knockOut(c.level(), c.caster(), rolling, 3.0, 0.5, 0.35);
                        c.sound(SoundEvents.f_12442_, 0.9F, 0.85F - step * 0.02F);
                    })
                    .on(16, c -> {
                        Vec3 crashPoint = c.ahead(22.0);
                        Bursts.flash(c.level(), crashPoint.m_82520_(0.0, 1.0, 0.0), 8.0, 1.0, DUST_HOT, 6);
                        Bursts.spikeRow(c.level(), crashPoint, c.yaw(), 5.5, 9,
                                "minecraft:deepslate", 3.0F, 5.0F, 5, 22, 9);
                        Bursts.shockRing(c.level(), crashPoint, 1.0, 10.0, DUST_PALE, 2.6F, 15);
                        Bursts.shatter(c.level(), crashPoint, 8.0, 70, 0.6);
                        Bursts.knockOut(c.level(), c.caster(), crashPoint, 8.0, 1.2, 0.6);
                        Bursts.hit(c.level(), c.caster(), crashPoint, 8.0, c.damage());
                        c.sound(SoundEvents.f_11913_, 1.6F, 0.45F);
                        c.sound(SoundEvents.f_144108_, 1.6F, 0.4F);
                    })
                    .play();
        }
    },

    HALO_FALL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 10.0, HOLY_GOLD, 60);
                        Bursts.ring(c.level(), c.at(), 11.0, ParticleTypes.f_123810_, 1.0, -0.3, 0.25);
                        c.sound(SoundEvents.f_11736_, 1.3F, 1.0F);
                    })
                    .repeat(4, 4, 5, (c, round) -> {
                        // Two opposite shafts per round on a shrinking ring.
                        double ring = 10.5 - round * 2.6;
                        // Two shafts per round, at angles a and a + pi. The ring is 10.5, 7.9, 5.3
                        // and 2.7 for rounds 0 to 3, at ticks 4, 9, 14 and 19.
                        for (int side = 0; side < 2; side++) {
                            double a = round * 0.9 + side * Math.PI;
                            Vec3 column = c.at().m_82520_(Math.cos(a) * ring, 0.0, Math.sin(a) * ring);
                            Bursts.shaft(c.level(), column, 0.7, 20.0, HOLY_GOLD, 22);
                            Bursts.flash(c.level(), column.m_82520_(0.0, 1.0, 0.0), 4.5, 1.0, HOLY_PALE, 5);
                            Bursts.shockRing(c.level(), column, 0.2, 3.4, HOLY_PALE, 1.2F, 11);
                            // Each shaft hits its own 3.4 radius for half the damage.
                            Bursts.hit(c.level(), c.caster(), column, 3.4, c.damage() * 0.5F);
                        }
                        c.sound(SoundEvents.f_11699_, 1.3F, 0.9F + round * 0.1F);
                    })
                    .on(26, c -> {
                        Bursts.shaft(c.level(), c.at(), 1.8, 34.0, HOLY_PALE, 30);
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFFFFF, 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 10.0, HOLY_GOLD, 0.8F, 20);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 13.0, HOLY_PALE, 2.6F, 16);
                        Bursts.sphere(c.level(), c.up(2.0), 2.0, ParticleTypes.f_123810_, 80, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 1.4F);
                    })
                    .play();
        }
    },

    BLOOD_MOON {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 8.0, BLOOD_BRIGHT, 60, false);
                        Bursts.core(c.level(), c.up(11.0), 1.0, 6.0, BLOOD_MID, 60);
                        Bursts.core(c.level(), c.up(11.0), 0.5, 4.2, BLOOD_BRIGHT, 60);
                        Bursts.dome(c.level(), c.at(), 1.0, 12.0, BLOOD_DEEP, 0.65F, 60);
                        c.sound(SoundEvents.f_12090_, 1.1F, 1.4F);
                        c.sound(SoundEvents.f_215762_, 1.6F, 0.6F);
                    })
                    .repeat(6, 9, 4, (c, step) -> {
                        Bursts.disc(c.level(), c.at(), 11.0, ParticleTypes.f_123798_, 22, -0.35);
                        Bursts.disc(c.level(), c.at(), 11.0, ParticleTypes.f_123784_, 26, -0.15);
                        // Nine beats at ticks 6 to 38, each hitting everyone within 11 for 0.16 of
                        // the damage.
                        for (LivingEntity drained : Bursts.targets(c.level(), c.caster(), c.at(), 11.0)) {
                            drained.f_19802_ = 0;
                            drained.m_6469_(Bursts.damage(c.caster()), c.damage() * 0.16F);
                            drained.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                            // As in BLOODLETTING, the heal is per target drained: 0.05 of the
                            // damage for each one, every four ticks.
                            c.caster().m_5634_(c.damage() * 0.05F);
                            Bursts.core(c.level(), drained.m_20182_().m_82520_(0.0,
                                    drained.m_20206_(), 0.0), 0.8, 0.1, BLOOD_BRIGHT, 6);
                        }
                        if (step % 3 == 0) {
                            c.sound(SoundEvents.f_215762_, 1.4F, 0.55F);
                        }
                    })
                    .on(44, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, BLOOD_BRIGHT, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 13.0, BLOOD_MID, 2.8F, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 9.0, BLOOD_DEEP, 2.0F, 19);
                        Bursts.spikeField(c.level(), c.at(), 2.0, 9.0, 14,
                                "minecraft:crimson_nylium", 1.4F, 3.0F, 4, 18, 7);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.0, 0.5);
                        c.hit(12.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.4F, 0.5F);
                        c.sound(SoundEvents.f_215762_, 2.0F, 0.4F);
                    })
                    .play();
        }
    },

    ABYSS_GRASP {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.vortex(c.level(), c.at(), 9.0, SCULK_RAMP[2], -0.22F, 40);
                        Bursts.cracks(c.level(), c.at(), 7.0, SCULK_RAMP[0], 40, false);
                        c.sound(SoundEvents.f_215740_, 1.3F, 0.7F);
                        c.sound(SoundEvents.f_215772_, 1.0F, 1.3F);
                    })
                    .repeat(2, 16, 1, (c, step) -> {
                        // Three arms spiral inward as the steps progress.
                        double progress = step / 15.0;
                        // reach closes from 8.5 to 1.5 as progress runs from 0 to 1 over steps 0
                        // to 15.
                        double reach = 8.5 - 7.0 * progress;
                        for (int arm = 0; arm < 3; arm++) {
                            // The arms are 120 degrees apart. Over the sixteen steps each one
                            // turns 3.2 pi, or 1.6 full turns.
                            double a = progress * Math.PI * 3.2 + arm * (Math.PI * 2 / 3);
                            Vec3 tendrilStep = c.at().m_82520_(
                                    Math.cos(a) * reach, 0.0, Math.sin(a) * reach);
                            // Pillars grow from 2.4 to 4.6 as the arms close in.
                            Bursts.pillar(c.level(), tendrilStep, 0.3, 2.4 + progress * 2.2, SCULK_RAMP[1], 16);
                            Bursts.slash(c.level(), tendrilStep.m_82520_(0.0, 1.2, 0.0), 1.8
                                    + progress * 1.4, 0.7F, (float) Math.toDegrees(a), 70.0F, SCULK_RAMP[0], 8);
                            VfxDensity.send(c.level(), ParticleTypes.f_235898_,
                                    tendrilStep.f_82479_, tendrilStep.f_82480_ + 0.6, tendrilStep.f_82481_, 3, 0.2, 0.5, 0.2, 0.02);
                        }
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.16);
                        Bursts.ring(c.level(), c.at(), reach, ParticleTypes.f_235898_, 1.4, -0.3, 0.2);
                        Bursts.hit(c.level(), c.caster(), c.at(), reach, c.damage() * 0.05F);
                        // Sound on steps 0, 4, 8 and 12, with pitch falling from 1.5 to 0.9.
                        if (step % 4 == 0) {
                            c.sound(SoundEvents.f_215740_, 0.7F, 1.5F - step * 0.05F);
                        }
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 12.0, 1.2, SCULK_RAMP[0], 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, SCULK_RAMP[3], 0.9F, 16);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, SCULK_RAMP[1], 2.4F, 15);
                        Bursts.darkCore(c.level(), c.up(1.4), 3.4, 0.2, 0x061014, 12);
                        Bursts.sonicRing(c.level(), c.at(), 3.0, 6);
                        VfxDensity.send(c.level(), ParticleTypes.f_235902_,
                                c.at().f_82479_, c.at().f_82480_ + 1.2, c.at().f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                        for (LivingEntity gripped : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            gripped.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.2, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_215771_, 1.6F, 0.8F);
                    })
                    .play();
        }
    },

    SEVER {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(1.3), 0.1, 0.7, DEATH_BLACK, 22);
                        c.sound(SoundEvents.f_12404_, 1.1F, 0.45F);
                    })
                    .on(6, c -> {
                        Bursts.slash(c.level(), c.up(1.4), 11.0, 2.6F, c.yaw(), 12.0F, DEATH_BRIGHT, 16);
                        Bursts.flash(c.level(), c.up(1.4), 6.0, 0.0, 0xFFFFFF, 6);
                        VfxDensity.send(c.level(), ParticleTypes.f_123765_,
                                c.at().f_82479_, c.at().f_82480_ + 1.4, c.at().f_82481_, 20, 3.0, 0.8, 3.0, 0.02);
                        Bursts.hit(c.level(), c.caster(), c.at(), 9.0, c.damage() * 0.9F);
                        c.sound(SoundEvents.f_12317_, 1.6F, 0.5F);
                    })
                    .repeat(16, 3, 3, (c, step) -> {
                        // The follow-up slashes at ticks 16, 19 and 22 rise 0.3 per step. Their
                        // yaw is 60, 115 and 170 past the caster's, and their roll is -50, 0 and
                        // 50; only the middle one is red.
                        Bursts.slash(c.level(), c.up(1.2 + step * 0.3), 8.0, 1.6F,
                                c.yaw() + 60.0F + step * 55.0F, -50.0F + step * 50.0F,
                                step == 1 ? DEATH_RED : DEATH_BRIGHT, 10);
                        Bursts.hit(c.level(), c.caster(), c.at(), 7.5, c.damage() * 0.35F);
                        c.sound(SoundEvents.f_12317_, 1.1F, 1.2F + step * 0.2F);
                    })
                    .on(26, c -> {
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, DEATH_RED, 2.4F, 15);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 7.0, DEATH_BLACK, 1.8F, 18);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 1.0, 0.45);
                        c.hit(9.0, 0.7F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 0.5F);
                    })
                    .play();
        }
    },

    PRISM {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.f_11736_, 1.2F, 1.3F))
                    .on(4, c -> {
                        for (int i = 0; i < 8; i++) {
                            double a = (double) i / 8 * Math.PI * 2;
                            Vec3 column = c.at().m_82520_(Math.cos(a) * 7.0, 0.0, Math.sin(a) * 7.0);
                            Bursts.shaft(c.level(), column, 0.5, 14.0, HOLY_GOLD, 36);
                        }
                        Bursts.shockRing(c.level(), c.at(), 6.5, 7.5, HOLY_PALE, 1.0F, 12);
                        c.sound(SoundEvents.f_11699_, 1.4F, 1.0F);
                    })
                    .repeat(10, 5, 4, (c, step) -> {
                        // close is 6.0, 4.8, 3.6, 2.4 and 1.2 at ticks 10 to 26. A sixth step
                        // would put every column on the centre.
                        double close = 6.0 - step * 1.2;
                        for (int i = 0; i < 8; i++) {
                            double a = (double) i / 8 * Math.PI * 2 + step * 0.22;
                            Vec3 column = c.at().m_82520_(Math.cos(a) * close, 0.0, Math.sin(a) * close);
                            // Columns shorten by one block per step, from 12 to 8.
                            Bursts.shaft(c.level(), column, 0.42, 12.0 - step, HOLY_PALE, 12);
                        }
                        // The hit radius stays 1.5 beyond the closing columns.
                        Bursts.hit(c.level(), c.caster(), c.at(), close + 1.5, c.damage() * 0.22F);
                        c.sound(SoundEvents.f_144245_, 1.0F, 0.8F + step * 0.14F);
                    })
                    .on(32, c -> {
                        Bursts.shaft(c.level(), c.at(), 2.0, 30.0, HOLY_PALE, 26);
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFFFFF, 6);
                        Bursts.dome(c.level(), c.at(), 0.4, 8.0, HOLY_GOLD, 0.85F, 18);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, HOLY_PALE, 2.6F, 15);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 1.1, 0.5);
                        c.hit(9.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.3F, 1.4F);
                    })
                    .play();
        }
    },

    NOVA {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.5), 0.2, 2.4, FIRE_HOT, 16);
                        Bursts.consume(c.level(), c.up(1.5), 7.0, ParticleTypes.f_123744_, 30, 12);
                        c.sound(SoundEvents.f_11701_, 1.4F, 1.2F);
                    })
                    .repeat(12, 4, 4, (c, step) -> {
                        // front is 6.0, 9.2, 12.4 and 15.6 at ticks 12, 16, 20 and 24. The last
                        // shock-ring argument drops from 12 to 9.
                        double front = 6.0 + step * 3.2;
                        Bursts.shockRing(c.level(), c.at(), 0.5, front, step % 2
                                == 0 ? FIRE_HOT : FIRE_MID, 2.0F + step * 0.4F, 12 - step);
                        Bursts.sphere(c.level(), c.up(1.4), 1.0 + step * 0.4,
                                ParticleTypes.f_123744_, 40, 0.8 + step * 0.25);
                        Bursts.hit(c.level(), c.caster(), c.at(), front, c.damage() * 0.3F);
                        // Everyone inside the front is set alight on every step.
                        for (LivingEntity thrown : Bursts.targets(c.level(), c.caster(), c.at(), front)) {
                            thrown.m_20254_(4);
                        }
                        c.sound(SoundEvents.f_11874_, 1.3F, 1.3F - step * 0.15F);
                    })
                    .on(28, c -> {
                        Bursts.flash(c.level(), c.up(1.5), 16.0, 1.5, 0xFFF6D8, 7);
                        Bursts.dome(c.level(), c.at(), 0.6, 14.0, FIRE_LOW, 0.6F, 16);
                        VfxDensity.send(c.level(), ParticleTypes.f_123812_,
                                c.at().f_82479_, c.at().f_82480_ + 1.2, c.at().f_82481_, 2, 2.4, 0.5, 2.4, 0.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 14.0, 1.4, 0.6);
                        c.hit(14.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.7F, 0.7F);
                    })
                    .play();
        }
    },

    GRAVE_LIGHT {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(3.0), 0.4, 2.0, 0x0B0614, 40);
                        Bursts.vortex(c.level(), c.at(), 9.0, ENDER_DEEP, -0.24F, 40);
                        c.sound(SoundEvents.f_12404_, 1.1F, 0.6F);
                    })
                    .repeat(4, 8, 3, (c, step) -> {
                        Bursts.consume(c.level(), c.up(3.0), 9.0, ParticleTypes.f_123760_, 14, 10);
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.2);
                        Bursts.slash(c.level(), c.up(2.4), 5.0 + step * 0.3,
                                1.1F, step * 47.0F, -70.0F + step * 20.0F, ENDER_BRIGHT, 8);
                        Bursts.hit(c.level(), c.caster(), c.at(), 8.0, c.damage() * 0.18F);
                        if (step % 3 == 0) {
                            c.sound(SoundEvents.f_12404_, 0.7F, 0.6F);
                        }
                    })
                    .on(30, c -> {
                        Bursts.flash(c.level(), c.up(3.0), 13.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ENDER_BRIGHT, 2.4F, 15);
                        Bursts.sphere(c.level(), c.up(3.0), 1.2, ParticleTypes.f_123799_, 80, 1.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.4, 0.6);
                        c.hit(11.0, 1.0F);
                        c.sound(SoundEvents.f_12090_, 0.9F, 1.2F);
                        c.sound(SoundEvents.f_11913_, 1.4F, 0.6F);
                    })
                    .play();
        }
    },

    FROST_CROWN {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 3.0, ICE_PALE, 60);
                        c.sound(SoundEvents.f_144203_, 1.3F, 1.1F);
                    })
                    .repeat(3, 7, 3, (c, step) -> {
                        // reach grows from 2.0 to 11.0 over steps 0 to 6, at ticks 3 to 21.
                        double reach = 2.0 + step * 1.5;
                        for (int i = 0; i < 6; i++) {
                            double a = (double) i / 6 * Math.PI * 2 + step * 0.5;
                            Bursts.frost(c.level(), c.at().m_82520_(Math.cos(a) * reach,
                                    0.0, Math.sin(a) * reach), 2.4, ICE_BRIGHT, 40 - step * 2);
                        }
                        Bursts.ring(c.level(), c.at(), reach, ParticleTypes.f_175821_, 1.2, 0.1, 0.15);
                        for (LivingEntity frozen : Bursts.targets(c.level(), c.caster(), c.at(), reach)) {
                            // Adds 60 to m_146891_ but caps the result at m_146888_() + 30. For
                            // example, with m_146888_ at 140 and m_146891_ at 150 the new value is
                            // min(210, 170) = 170. A value already above the cap is pulled down to
                            // it.
                            frozen.m_146917_(Math.min(frozen.m_146891_() + 60,
                                    frozen.m_146888_() + 30));
                            frozen.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        }
                        Bursts.hit(c.level(), c.caster(), c.at(), reach, c.damage() * 0.14F);
                        c.sound(SoundEvents.f_11986_, 0.9F, 1.4F - step * 0.06F);
                    })
                    .on(26, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 12.0, ICE_PALE, 1.0F, 14);
                        Bursts.shockRing(c.level(), c.at(), 1.0, 14.0, ICE_BRIGHT, 2.6F, 16);
                        EffectTicker.add(new Blizzard(
                                c.level(), c.caster(), c.at(), 12.0, c.damage() * 0.2F));
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.0, 0.4);
                        c.hit(12.0, 1.0F);
                        c.sound(SoundEvents.f_11983_, 1.7F, 0.5F);
                    })
                    .play();
        }
    },

    STORM_LANCE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.4), 0.2, 1.3, BOLT_PALE, 12);
                        c.sound(SoundEvents.f_12521_, 1.0F, 1.5F);
                    })
                    .repeat(4, 14, 1, (c, step) -> {
                        // climb moves from 2.0 to 21.5 over ticks 4 to 17. The crash at
                        // ahead(23.0) comes at tick 19.
                        Vec3 climb = c.ahead(2.0 + step * 1.5);
                        Bursts.shaft(c.level(), climb, 0.45, 9.0, BOLT_PALE, 14);
                        Bursts.arc(c.level(), climb.m_82520_(0.0, 1.4, 0.0), 3.0, 1.0,
                                step * 63.0F, BOLT_MID, 4);
                        VfxDensity.send(c.level(), ParticleTypes.f_175830_,
                                climb.f_82479_, climb.f_82480_ + 0.6, climb.f_82481_, 10, 0.5, 0.6, 0.5, 0.15);
                        Bursts.hit(c.level(), c.caster(), climb, 2.8, c.damage() * 0.22F);
                        c.sound(SoundEvents.f_11741_, 0.35F, 2.0F);
                    })
                    .on(19, c -> {
                        Vec3 crash = c.ahead(23.0);
                        Bursts.bolt(c.level(), crash);
                        Bursts.bolt(c.level(), crash.m_82520_(2.5, 0.0, 1.5));
                        Bursts.bolt(c.level(), crash.m_82520_(-2.0, 0.0, -2.0));
                        Bursts.flash(c.level(), crash.m_82520_(0.0, 1.2, 0.0), 12.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), crash, 0.5, 11.0, BOLT_MID, 2.2F, 13);
                        Bursts.knockOut(c.level(), c.caster(), crash, 9.0, 1.2, 0.5);
                        Bursts.hit(c.level(), c.caster(), crash, 9.0, c.damage());
                        c.sound(SoundEvents.f_11913_, 1.2F, 1.4F);
                    })
                    .play();
        }
    },

    WITHER_GYRE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.vortex(c.level(), c.at(), 10.0, SCULK_RAMP[2], -0.3F, 36);
                        Bursts.cracks(c.level(), c.at(), 7.0, SCULK_RAMP[0], 36, false);
                        c.sound(SoundEvents.f_215740_, 1.3F, 0.8F);
                    })
                    .repeat(3, 10, 2, (c, step) -> {
                        // progress runs from 0 to 1 over steps 0 to 9, and radius from 8.0 to 2.0.
                        double progress = step / 9.0;
                        double radius = 8.0 - progress * 6.0;
                        for (int i = 0; i < 2; i++) {
                            double a = progress * Math.PI * 3.4 + i * Math.PI;
                            // The two slashes are opposite, pi apart, and start at half the radius
                            // from the centre.
                            Vec3 voidStep = c.at().m_82520_(
                                    Math.cos(a) * radius * 0.5, 0.0, Math.sin(a) * radius * 0.5);
                            // Slash length is 55% of radius, 4.4 down to 1.1, while roll swings
                            // from -40 to 40.
                            Bursts.slash(c.level(), voidStep.m_82520_(0.0, 1.2, 0.0), radius * 0.55, 1.2F,
                                    (float) Math.toDegrees(a), -40.0F + (float) progress * 80.0F, SCULK_RAMP[i], 9);
                        }
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.14);
                        Bursts.ring(c.level(), c.at(), radius, ParticleTypes.f_235898_, 1.6, -0.3, 0.25);
                        Bursts.hit(c.level(), c.caster(), c.at(), radius, c.damage() * 0.13F);
                        c.sound(SoundEvents.f_215740_, 0.7F, 0.8F + (float) progress * 0.7F);
                    })
                    .on(24, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 12.0, 1.2, SCULK_RAMP[0], 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, SCULK_RAMP[3], 0.9F, 16);
                        VfxDensity.send(c.level(), ParticleTypes.f_235902_,
                                c.at().f_82479_, c.at().f_82480_ + 1.2, c.at().f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                        Bursts.sonicJets(c.level(), c.at(), 6, 2.0, 10.0);
                        for (LivingEntity hit : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            hit.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.2, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_215771_, 1.5F, 0.9F);
                    })
                    .play();
        }
    },

    CRESCENT_FALL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(6.0), 0.3, 2.2, DEATH_BLACK, 30);
                        c.sound(SoundEvents.f_12404_, 1.1F, 0.6F);
                    })
                    .repeat(4, 10, 2, (c, step) -> {
                        // The golden angle again. reach cycles through 1.5, 3.4, 5.3 and 7.2 every
                        // four steps.
                        double a = step * 2.39996;
                        double reach = 1.5 + (step % 4) * 1.9;
                        Vec3 mark = c.at().m_82520_(Math.cos(a) * reach, 0.0, Math.sin(a) * reach);
                        Bursts.slash(c.level(), mark.m_82520_(0.0, 1.4, 0.0),
                                3.2, 1.0F, (float) Math.toDegrees(a) + 40.0F, 72.0F, step
                                        % 2 == 0 ? DEATH_BRIGHT : DEATH_RED, 8);
                        Bursts.flash(c.level(), mark.m_82520_(0.0, 0.6, 0.0), 2.6, 0.0, DEATH_BRIGHT, 4);
                        VfxDensity.send(c.level(), ParticleTypes.f_123765_,
                                mark.f_82479_, mark.f_82480_ + 1.0, mark.f_82481_, 5, 0.4, 0.5, 0.4, 0.02);
                        Bursts.hit(c.level(), c.caster(), mark, 2.6, c.damage() * 0.3F);
                        c.sound(SoundEvents.f_12317_, 0.9F, 1.0F + (step % 3) * 0.25F);
                    })
                    .on(26, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 11.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, DEATH_RED, 2.4F, 15);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.9, 0.45);
                        c.hit(9.0, 0.8F);
                        c.sound(SoundEvents.f_11913_, 1.2F, 0.7F);
                    })
                    .play();
        }
    },

    AEGIS_BREAK {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, HOLY_PALE, 0.9F, 26);
                        Bursts.dome(c.level(), c.at(), 0.3, 6.5, HOLY_GOLD, 1.0F, 26);
                        c.sound(SoundEvents.f_11736_, 1.3F, 0.9F);
                    })
                    .repeat(4, 6, 3, (c, step) -> {
                        double swallow = 9.0 - step * 1.3;
                        Bursts.consume(c.level(), c.up(1.0), swallow, ParticleTypes.f_123810_, 16, 8);
                        // swallow runs from 9.0 down to 2.5 over steps 0 to 5, so swallow - 1
                        // never drops below 1.5 here. The 0.4 floor only binds if the count grows:
                        // at step 6 swallow is 1.2 and the inner radius would otherwise be 0.2.
                        Bursts.shockRing(c.level(), c.at(), Math.max(0.4,
                                swallow - 1.0), swallow, HOLY_PALE, 0.9F, 8);
                        c.sound(SoundEvents.f_144245_, 0.8F, 0.7F + step * 0.16F);
                    })
                    .on(24, c -> {
                        Bursts.shaft(c.level(), c.at(), 2.4, 36.0, HOLY_PALE, 30);
                        Bursts.flash(c.level(), c.up(1.4), 17.0, 1.4, 0xFFFFFF, 7);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 14.0, HOLY_GOLD, 2.8F, 16);
                        Bursts.cracks(c.level(), c.at(), 9.0, HOLY_GOLD, 34, true);
                        Bursts.sphere(c.level(), c.up(2.0), 1.6, ParticleTypes.f_123810_, 90, 1.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.5, 0.6);
                        c.hit(11.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.5F, 1.2F);
                        c.sound(SoundEvents.f_11699_, 1.6F, 0.7F);
                    })
                    .play();
        }
    },

    SUNKEN_STAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .repeat(0, 6, 2, (c, step) -> {
                        // The core sinks from 3.5 to 0.0 over steps 0 to 5 while the vortex
                        // shrinks from 7.0 to 4.5.
                        Bursts.darkCore(c.level(), c.up(3.5 - step * 0.7), 1.6, 1.2, 0x0B0614, 6);
                        Bursts.vortex(c.level(), c.at(), 7.0 - step * 0.5, ENDER_DEEP, -0.3F, 6);
                        if (step == 0) {
                            c.sound(SoundEvents.f_12404_, 1.1F, 0.7F);
                        }
                    })
                    .on(12, c -> {
                        Bursts.cracks(c.level(), c.at(), 8.0, ENDER_MID, 24, false);
                        c.sound(SoundEvents.f_215740_, 0.9F, 0.5F);
                    })
                    .on(20, c -> {
                        Bursts.shaft(c.level(), c.at(), 1.8, 26.0, ENDER_BRIGHT, 24);
                        Bursts.flash(c.level(), c.up(1.4), 14.0, 1.4, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 13.0, ENDER_MID, 2.6F, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 8.0, ENDER_DEEP, 2.0F, 19);
                        Bursts.cracks(c.level(), c.at(), 11.0, ENDER_BRIGHT, 34, true);
                        Bursts.sphere(c.level(), c.up(2.0), 1.4, ParticleTypes.f_123799_, 90, 1.2);
                        // This finale uses Bursts.launch where the other arts use knockOut.
                        Bursts.launch(c.level(), c.caster(), c.at(), 9.0, 1.0);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.6F, 0.55F);
                        c.sound(SoundEvents.f_12090_, 0.9F, 1.1F);
                    })
                    .play();
        }
    },

    EMBER_TIDE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 4.0, FIRE_HOT, 26, false);
                        c.sound(SoundEvents.f_11874_, 1.4F, 0.8F);
                    })
                    .repeat(2, 14, 1, (c, step) -> {
                        // front moves from 2.0 to 21.5 over ticks 2 to 15. The crash at
                        // ahead(23.0) comes at tick 18.
                        Vec3 front = c.ahead(2.0 + step * 1.5);
                        float swell = 1.0F + step * 0.06F;
                        // Five flame columns in a line across the advancing front.
                        for (int i = -2; i <= 2; i++) {
                            // The offset (cos yaw, sin yaw) is at right angles to the heading
                            // (-sin yaw, cos yaw) that themedWave builds from the same yaw. So i
                            // from -2 to 2 lays the five columns 1.3 apart across the front, 5.2
                            // wide from end to end.
                            Vec3 tongue = front.m_82520_(Math.cos(Math.toRadians(c.yaw()))
                                    * i * 1.3, 0.0, Math.sin(Math.toRadians(c.yaw())) * i * 1.3);
                            // Height is (2.2 - 0.3 * |i|) times swell. That is 2.2 in the middle
                            // and 1.9 and 1.6 further out, then scaled by up to 1.78 at the last
                            // step (1 + 13 * 0.06).
                            Bursts.pillar(c.level(), tongue, 0.42, (2.2 + Math.abs(i)
                                    * -0.3) * swell, i % 2 == 0 ? FIRE_MID : FIRE_HOT, 20);
                        }
                        Bursts.shockRing(c.level(), front, 0.4, 3.4, FIRE_LOW, 1.4F, 9);
                        Bursts.disc(c.level(), front, 3.0, ParticleTypes.f_123744_, 12, 0.3);
                        for (LivingEntity singed : Bursts.targets(c.level(), c.caster(), front, 3.4)) {
                            singed.m_20254_(6);
                        }
                        Bursts.hit(c.level(), c.caster(), front, 3.4, c.damage() * 0.2F);
                        if (step % 3 == 0) {
                            c.sound(SoundEvents.f_12032_, 1.2F, 0.8F);
                        }
                    })
                    .on(18, c -> {
                        Vec3 crash = c.ahead(23.0);
                        Bursts.flash(c.level(), crash.m_82520_(0.0, 1.4, 0.0), 13.0, 1.4, 0xFFF6D8, 6);
                        Bursts.dome(c.level(), crash, 0.6, 10.0, FIRE_MID, 0.8F, 15);
                        VfxDensity.send(c.level(), ParticleTypes.f_123812_,
                                crash.f_82479_, crash.f_82480_ + 1.0, crash.f_82481_, 2, 1.8, 0.4, 1.8, 0.0);
                        Bursts.knockOut(c.level(), c.caster(), crash, 10.0, 1.2, 0.55);
                        Bursts.hit(c.level(), c.caster(), crash, 10.0, c.damage());
                        c.sound(SoundEvents.f_11913_, 1.6F, 0.6F);
                    })
                    .play();
        }
    },

    GLASS_STORM {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 9.0, ICE_PALE, 40);
                        c.sound(SoundEvents.f_144203_, 1.2F, 1.3F);
                    })
                    .repeat(3, 8, 2, (c, step) -> {
                        for (int i = 0; i < 3; i++) {
                            // Three shards 120 degrees apart, turning 1.1 radians per step while r
                            // closes from 5.5 to 2.35.
                            double a = step * 1.1 + i * (Math.PI * 2 / 3);
                            double r = 5.5 - step * 0.45;
                            Vec3 shard = c.at().m_82520_(Math.cos(a) * r, 0.0, Math.sin(a) * r);
                            Bursts.slash(c.level(), shard.m_82520_(0.0, 1.2, 0.0), 3.0,
                                    0.9F, (float) Math.toDegrees(a), 55.0F, ICE_BRIGHT, 7);
                            VfxDensity.send(c.level(), ParticleTypes.f_175821_,
                                    shard.f_82479_, shard.f_82480_ + 1.0, shard.f_82481_, 6, 0.4, 0.5, 0.4, 0.05);
                        }
                        Bursts.consume(c.level(), c.up(1.2), 8.0, ParticleTypes.f_175821_, 12, 8);
                        Bursts.hit(c.level(), c.caster(), c.at(), 6.5, c.damage() * 0.16F);
                        c.sound(SoundEvents.f_11986_, 0.9F, 1.5F - step * 0.05F);
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 10.0, ICE_PALE, 1.0F, 13);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ICE_BRIGHT, 2.4F, 15);
                        for (LivingEntity frozen : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            // The cap here is m_146888_() + 80.
                            frozen.m_146917_(Math.min(frozen.m_146891_() + 60,
                                    frozen.m_146888_() + 80));
                            // 120 ticks at amplifier 3.
                            frozen.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.1, 0.5);
                        c.hit(10.0, 1.0F);
                        c.sound(SoundEvents.f_11983_, 1.7F, 0.5F);
                    })
                    .play();
        }
    },

    ARC_NET {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.0, BOLT_PALE, 30);
                        c.sound(SoundEvents.f_12521_, 0.9F, 1.5F);
                    })
                    .repeat(2, 8, 2, (c, step) -> {
                        for (int i = 0; i < 6; i++) {
                            // Six arcs 60 degrees apart, rotated 14 degrees more on each step.
                            float heading = i * 60.0F + step * 14.0F;
                            Bursts.arc(c.level(), c.up(1.2), 7.5, 1.4, heading, BOLT_MID, 5);
                        }
                        Bursts.ring(c.level(), c.at(), 7.5, ParticleTypes.f_175830_,
                                1.4, 0.0, 0.2);
                        Bursts.hit(c.level(), c.caster(), c.at(), 8.0, c.damage() * 0.12F);
                        c.sound(SoundEvents.f_11741_, 0.3F, 2.0F);
                    })
                    .on(20, c -> {
                        Bursts.consume(c.level(), c.up(1.2), 8.0, ParticleTypes.f_175830_, 40, 5);
                        Bursts.bolt(c.level(), c.at());
                        for (int i = 0; i < 4; i++) {
                            double a = (double) i / 4 * Math.PI * 2;
                            Bursts.bolt(c.level(), c.at().m_82520_(Math.cos(a) * 3.0,
                                    0.0, Math.sin(a) * 3.0));
                        }
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, BOLT_MID, 2.2F, 13);
                        Bursts.cracks(c.level(), c.at(), 8.0, BOLT_PALE, 28, false);
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 9.0, 0.5);
                        c.hit(9.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.2F, 1.5F);
                    })
                    .play();
        }
    },

    DIRGE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(2.4), 0.4, 3.0, 0x061014, 44);
                        c.sound(SoundEvents.f_215762_, 1.6F, 0.4F);
                        c.sound(SoundEvents.f_215740_, 0.9F, 0.5F);
                    })
                    .repeat(4, 3, 10, (c, step) -> {
                        // As in AWAKENING, SCULK_RAMP[step] limits this repeat to four steps.
                        // reach is 5.0, 8.5 and 12.0 at ticks 4, 14 and 24.
                        double reach = 5.0 + step * 3.5;
                        Bursts.shockRing(c.level(), c.at(), reach * 0.25, reach,
                                SCULK_RAMP[step], 2.0F + step * 0.5F, 18);
                        Bursts.sonicRing(c.level(), c.at(), reach, 4 + step);
                        Bursts.ring(c.level(), c.at(), reach,
                                ParticleTypes.f_235898_, 2.0, 0.2, 0.4);
                        for (LivingEntity soothed : Bursts.targets(c.level(), c.caster(), c.at(), reach)) {
                            soothed.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 160, 0));
                            soothed.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0));
                        }
                        // Damage fractions grow 0.4, 0.6 and 0.8. The effects above reach everyone
                        // within reach before this hit is dealt.
                        Bursts.hit(c.level(), c.caster(), c.at(), reach, c.damage() * (0.4F + step * 0.2F));
                        c.sound(SoundEvents.f_215762_, 1.8F, 0.5F - step * 0.06F);
                    })
                    .on(34, c -> {
                        Bursts.dome(c.level(), c.at(), 0.5, 13.0, SCULK_RAMP[3], 0.85F, 18);
                        VfxDensity.send(c.level(), ParticleTypes.f_235902_,
                                c.at().f_82479_, c.at().f_82480_ + 1.2, c.at().f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                        Bursts.sonicJets(c.level(), c.at(), 7, 3.0, 13.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 13.0, 1.3, 0.5);
                        c.hit(13.0, 1.0F);
                        c.sound(SoundEvents.f_215771_, 1.7F, 0.7F);
                    })
                    .play();
        }
    },

    CINDER_WHEEL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.0), 0.2, 1.6, FIRE_HOT, 30);
                        c.sound(SoundEvents.f_11701_, 1.3F, 1.0F);
                    })
                    .repeat(2, 16, 2, (c, step) -> {
                        float heading = step * 47.0F;
                        // waist climbs from 0.8 to 3.74 over eight steps and then restarts, so the
                        // sixteen steps make two passes.
                        double waist = 0.8 + (step % 8) * 0.42;
                        Bursts.slash(c.level(), c.up(waist), 4.2, 1.4F,
                                heading, 88.0F, step % 2 == 0 ? FIRE_HOT : FIRE_MID, 9);
                        Bursts.ring(c.level(), c.at(), 4.0, ParticleTypes.f_123744_, 0.8, 0.1, 0.25);
                        for (LivingEntity singed : Bursts.targets(c.level(), c.caster(), c.at(), 5.0)) {
                            singed.m_20254_(4);
                        }
                        Bursts.hit(c.level(), c.caster(), c.at(), 5.0, c.damage() * 0.11F);
                        if (step % 4 == 0) {
                            c.sound(SoundEvents.f_11874_, 1.0F, 1.1F + (step % 8) * 0.06F);
                        }
                    })
                    .on(34, c -> {
                        Bursts.flash(c.level(), c.up(1.6), 14.0, 1.6, 0xFFF6D8, 6);
                        Bursts.dome(c.level(), c.at(), 0.6, 11.0, FIRE_MID, 0.8F, 15);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 13.0, FIRE_LOW, 2.6F, 16);
                        Bursts.sphere(c.level(), c.up(1.6), 2.0, ParticleTypes.f_123744_, 110, 1.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.3, 0.6);
                        c.hit(11.0, 1.0F);
                        c.sound(SoundEvents.f_11913_, 1.5F, 0.7F);
                    })
                    .play();
        }
    },

    MOONVEIL {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Passes itself, which reaches the default branch of moonveilFor.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    MOONVEIL_FIRE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    MOONVEIL_ICE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    MOONVEIL_BOLT {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    MOONVEIL_HOLY {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    MOONVEIL_VOID {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    ANNIHILATE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.wave(c.level(), c.up(1.4), c.yaw(), SurgePalette.DEATH)
                                .heading(c.yaw(), 0.0F, 0.9F)
                                .radius(2.0F, 5.2F)
                                .span(1.85F)
                                .lifetime(46)
                                .grounded()
                                .hits(c.caster(), c.damage() * 1.4F)
                                .onTravel(p -> {
                                    Bursts.shatter(c.level(), p, 2.6, 7, 0.5);
                                    Bursts.disc(c.level(), p, 3.0, ParticleTypes.f_123765_, 8, 0.05);
                                })
                                .onImpact(p -> {
                                    Bursts.blast(c.level(), c.caster(), p, 5.0,
                                            DEATH_BRIGHT, DEATH_RED, c.damage() * 0.5F);
                                    Bursts.knockOut(c.level(), c.caster(), p, 6.0, 1.1, 0.5);
                                })
                                .spawn();
                        c.sound(SoundEvents.f_215771_, 1.6F, 0.6F);
                        c.sound(SoundEvents.f_144108_, 1.5F, 0.5F);
                    })
                    .play();
        }
    },

    LASER {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), Bursts.muzzle(c.caster()), 0.1, 1.2, HOLY_PALE, 5);
                        c.sound(SoundEvents.f_11736_, 1.0F, 1.8F);
                    })
                    .on(4, c -> {
                        // Spawned at tick 4, after the muzzle glow at tick 0. Each calls
                        // Bursts.muzzle when it runs, so a caster that moves in between shifts the
                        // start point.
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()), BeamStyle.LANCE,
                                SurgePalette.HOLY, c.yaw(), c.caster().m_146909_())
                                .width(0.42F)
                                .reach(42.0F)
                                .travel(2.6F)
                                .lifetime(18)
                                .hits(c.caster(), c.damage() * 0.2F, 3)
                                .onTick(p -> Bursts.sphere(c.level(), p, 0.7,
                                        ParticleTypes.f_123810_, 6, 0.18))
                                .spawn();
                        c.sound(SoundEvents.f_11699_, 1.4F, 1.6F);
                    })
                    .play();
        }
    },

    DEATH_RAY {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The beam is spawned at tick 2 with charge(7), and the second sound at tick 9 is 2 +
            // 7. Moving one means moving the other.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.f_215772_, 1.2F, 1.1F))
                    .on(2, c -> Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()),
                            BeamStyle.LANCE, SurgePalette.DEATH, c.yaw(), c.caster().m_146909_())
                            .width(0.62F)
                            .reach(36.0F)
                            .travel(2.6F)
                            .charge(7)
                            .lifetime(37)
                            .hits(c.caster(), c.damage() * 0.11F, 2)
                            .onTick(p -> {
                                Bursts.sphere(c.level(), p, 1.0, ParticleTypes.f_123765_, 8, 0.2);
                                Bursts.shatter(c.level(), p, 1.6, 3, 0.35);
                            })
                            .spawn())
                    .on(9, c -> c.sound(SoundEvents.f_215771_, 1.4F, 0.9F))
                    .play();
        }
    },

    CATACLYSM {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        c.sound(SoundEvents.f_11699_, 1.5F, 0.5F);
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()),
                                BeamStyle.TORRENT, SurgePalette.FIRE, c.yaw(), c.caster()
                                        .m_146909_())
                                .width(2.6F)
                                .reach(52.0F)
                                .travel(2.6F)
                                .charge(14)
                                .lifetime(48)
                                .hits(c.caster(), c.damage() * 0.22F, 3)
                                .onTick(p -> {
                                    Bursts.sphere(c.level(), p, 2.2,
                                            ParticleTypes.f_123744_, 22, 0.4);
                                    Bursts.disc(c.level(), p, 3.0,
                                            ParticleTypes.f_123755_, 8, 0.12);
                                    Bursts.shatter(c.level(), p, 2.6, 5, 0.5);
                                })
                                .spawn();
                    })
                    // Particles gather at the muzzle while the beam charges.
                    .repeat(2, 6, 2, (c, pulse) -> {
                        // Pulses at ticks 2 to 12 shrink the gathering radius from 6.0 to 2.5.
                        Vec3 muzzle = Bursts.muzzle(c.caster());
                        Bursts.consume(c.level(), muzzle, 6.0 - pulse * 0.7,
                                ParticleTypes.f_175834_, 30, 5);
                    })
                    .on(14, c -> {
                        // Tick 14 uses the same number as charge(14) on the beam spawned at tick
                        // 0. The flash at 44 comes four ticks before that beam's lifetime(48).
                        Bursts.flash(c.level(), Bursts.muzzle(c.caster()), 6.0, 0.0, FIRE_HOT, 8);
                        c.sound(SoundEvents.f_11705_, 1.8F, 0.45F);
                    })
                    .on(44, c -> Bursts.flash(c.level(), Bursts.muzzle(c.caster()),
                            5.0, 0.0, FIRE_HOT, 7))
                    .play();
        }
    },

    SUNBEAM {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The beam spawns at tick 0 with charge(12), and the second sound at tick 12 uses the
            // same number.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        c.sound(SoundEvents.f_11736_, 1.4F, 0.9F);
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()),
                                BeamStyle.TORRENT, SurgePalette.HOLY, c.yaw(), c.caster()
                                        .m_146909_())
                                .width(2.3F)
                                .reach(46.0F)
                                .travel(2.6F)
                                .charge(12)
                                .lifetime(44)
                                .hits(c.caster(), c.damage() * 0.18F, 3)
                                .onTick(p -> Bursts.sphere(c.level(), p, 1.8,
                                        ParticleTypes.f_123810_, 16, 0.32))
                                .spawn();
                    })
                    .on(12, c -> c.sound(SoundEvents.f_11699_, 1.6F, 0.8F))
                    .play();
        }
    },

    TRIPLE_LANCE {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        c.sound(SoundEvents.f_11736_, 1.0F, 1.7F);
                        iceLance(c, -1.2);
                        iceLance(c, 0.0);
                        iceLance(c, 1.2);
                        c.sound(SoundEvents.f_11699_, 1.2F, 1.5F);
                    })
                    .play();
        }
    },

    /**
     * A slow void orb that pulls nearby targets in as it travels and bursts on the first hit.
     */
    SPIRIT_ORB {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.consume(c.level(), c.up(1.5), 6.0, ParticleTypes.f_123760_, 60, 10);
                        c.sound(SoundEvents.f_215772_, 1.3F, 0.6F);
                    })
                    .on(10, c -> {
                        Bursts.surge(c.level(), c.up(1.5),
                                        SurgeShape.NONE, SurgePalette.VOID, c.yaw(), c.caster().m_146909_(), 0.6F)
                                .body(SurgeBody.COLLAPSING, 0x1A0630, 1.15F, 0.35F)
                                .radius(1.0F, 0.4F)
                                .lifetime(56)
                                .stopOnHit()
                                .hits(c.caster(), c.damage() * 1.2F)
                                .onTravel(p -> Bursts.pullIn(c.level(), c.caster(), p, 7.0, 0.28))
                                .onImpact(p -> {
                                    Bursts.blast(c.level(), c.caster(), p, 8.0,
                                            ENDER_BRIGHT, ENDER_DEEP, c.damage() * 0.9F);
                                    Bursts.shell(c.level(), p, 0.5, 12.0, ENDER_BRIGHT, 1.0F, 14);
                                    Bursts.shockRing(c.level(), p, 1.0, 15.0, ENDER_MID, 3.2F, 20);
                                    Bursts.knockOut(c.level(), c.caster(), p, 10.0, 1.6, 0.8);
                                    Bursts.rays(c.level(), p, 1.4, 14.0, ENDER_BRIGHT, 0.04F, 18);
                                })
                                .spawn();
                        c.sound(SoundEvents.f_11913_, 1.2F, 0.7F);
                    })
                    .play();
        }
    },

    VOLLEY {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.surge(c.level(), c.up(1.4),
                                        SurgeShape.NONE, SurgePalette.BOLT, c.yaw(), c.caster().m_146909_(), 1.55F)
                                .body(SurgeBody.BURNING, BOLT_PALE, 0.85F, 1.1F)
                                .radius(0.75F, 1.0F)
                                .lifetime(34)
                                .stopOnHit()
                                .hits(c.caster(), c.damage() * 1.1F)
                                .onImpact(p -> {
                                    Bursts.blast(c.level(), c.caster(), p, 4.6,
                                            BOLT_PALE, BOLT_MID, c.damage() * 0.6F);
                                    Bursts.bolt(c.level(), p);
                                    Bursts.knockOut(c.level(), c.caster(), p, 5.0, 0.9, 0.5);
                                    Sfx.play(c.level(), p.f_82479_, p.f_82480_, p.f_82481_,
                                            SoundEvents.f_12089_, SoundSource.PLAYERS, 1.3F, 1.4F);
                                })
                                .spawn();
                        c.sound(SoundEvents.f_12317_, 1.2F, 1.2F);
                    })
                    .play();
        }
    },

    WAVE_OF_CINDERS {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.of(11));
        }
    },

    WAVE_OF_RIME {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.of(12));
        }
    },

    WAVE_OF_THE_VOID {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.of(13));
        }
    },

    WAVE_OF_GALES {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.of(14));
        }
    },

    WAVE_OF_THE_DEEP {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.of(15));
        }
    },

    FLAME_SPEAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.FIRE, FIRE_HOT, FIRE_LOW,
                    SoundEvents.f_11874_, SoundEvents.f_11913_, ParticleTypes.f_123744_, true);
        }
    },

    FROST_SPEAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.ICE, ICE_PALE, ICE_DEEP,
                    SoundEvents.f_12473_, SoundEvents.f_11983_,
                    ParticleTypes.f_175821_, false);
        }
    },

    SPARK_SPEAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.BOLT, BOLT_PALE, BOLT_MID,
                    SoundEvents.f_12520_, SoundEvents.f_12089_,
                    ParticleTypes.f_175830_, false);
        }
    },

    GRACE_SPEAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.HOLY, HOLY_PALE, HOLY_DEEP,
                    SoundEvents.f_11687_, SoundEvents.f_11699_,
                    ParticleTypes.f_123810_, false);
        }
    },

    DREAD_SPEAR {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.VOID, ENDER_BRIGHT, ENDER_DEEP,
                    SoundEvents.f_12404_, SoundEvents.f_11913_,
                    ParticleTypes.f_123760_, false);
        }
    },

    /**
     * Expanding holy vortex rings around the target point; the number decides how many rings.
     */
    VORTEX_1 {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            vortices(level, caster, at, damage, 1);
        }
    },

    VORTEX_2 {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            vortices(level, caster, at, damage, 2);
        }
    },

    VORTEX_3 {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            vortices(level, caster, at, damage, 3);
        }
    };

    /** Particle thinning factor used by the heavier arts. */
    static final double HEAVY_THIN = 0.65;
    /** Tick gap between vortex rings. */
    static final int VORTEX_GAP = 3;
    /** Radius of the first vortex ring and the growth factor per ring. */
    static final double VORTEX_RADIUS = 2.25;
    static final double VORTEX_STEP = 1.42;
    /** Roll of the moonveil crescent, in degrees. */
    static final float MOONVEIL_ROLL = 90.0F;

    /*
     * Shared colours.
     */
    static final int DUST_PALE = 0xC8B79A;
    static final int DUST_DEEP = 0x8A7A63;
    static final int DUST_HOT = 0xFFCE8A;
    static final int WIND_PALE = 0xE8F2F0;
    static final int WIND_DEEP = 0x9FB8B4;
    static final int DEATH_BRIGHT = 0xFF6A6A;
    static final int DEATH_RED = 0xE01020;
    static final int DEATH_BLACK = 0x1A0308;
    static final int FIRE_HOT = 0xFFD24A;
    static final int FIRE_MID = 0xFF7A1E;
    static final int FIRE_LOW = 0xE03A08;
    static final int ICE_PALE = 0xDFF5FF;
    static final int ICE_BRIGHT = 0x9FE8FF;
    static final int ICE_DEEP = 0x4F9CE8;
    static final int BOLT_PALE = 0xE8F6FF;
    static final int BOLT_MID = 0x8AC8FF;
    static final int HOLY_PALE = 0xFFF4D2;
    static final int HOLY_GOLD = 0xF0B429;
    static final int HOLY_DEEP = 0xB9740E;
    static final int MOON_PALE = 0xBFE4FF;
    static final int MOON_MID = 0x6FA8E8;
    static final int BLOOD_BRIGHT = 0xFF4A4A;
    static final int BLOOD_MID = 0xC81E2A;
    static final int BLOOD_DEEP = 0x6E0C14;
    static final int ENDER_BRIGHT = 0xE0A8FF;
    static final int ENDER_MID = 0xB44CFF;
    static final int ENDER_DEEP = 0x6E1FA8;

    /** Sculk colour ramp, brightest first. */
    static final int[] SCULK_RAMP = {0x3FE8C8, 0x25C8D8, 0x1D96E4, 0x1558C8};

    /** Plays {@code rings} vortex rings, one every {@link #VORTEX_GAP} ticks. */
    static void vortices(ServerLevel level, LivingEntity caster, Vec3 at, float damage, int rings) {
        Spectacle.at(level, caster, at, damage)
                .thin(HEAVY_THIN)
                .repeat(0, rings, VORTEX_GAP, (c, step) -> vortexRing(c, step))
                .play();
    }

    /** One vortex ring; each later ring is larger and lives longer. */
    static void vortexRing(Spectacle.Ctx c, int step) {
        // Rings grow geometrically: 2.25, 3.195 and about 4.54 for steps 0, 1 and 2. Every size
        // below scales from r, so changing VORTEX_RADIUS or VORTEX_STEP resizes the whole ring.
        double r = VORTEX_RADIUS * Math.pow(VORTEX_STEP, step);
        int bright = step == 0 ? HOLY_PALE : HOLY_GOLD;
        // Later rings live longer: 16, 20 and 24 ticks for steps 0 to 2. The rough ring uses two
        // ticks fewer.
        int life = 16 + step * 4;
        // Spin falls by 0.05 per ring: 0.34, 0.29 and 0.24. It would reach zero just before step 7
        // and change sign after that if more rings were requested.
        Bursts.vortex(c.level(), c.at(), r * 1.05, HOLY_PALE, 0.34F - step * 0.05F, life);
        Bursts.shockRing(c.level(), c.at(), r * 0.25, r, HOLY_PALE, (float) r * 0.45F, life);
        Bursts.roughRing(c.level(), c.at(), r * 0.15, r * 0.82, HOLY_DEEP, (float) r * 0.35F, life - 2);
        Bursts.dome(c.level(), c.at(), r * 0.2, r * 0.92, bright, 0.42F, life);
        Bursts.pillar(c.level(), c.at(), r * 0.16, 3.4 + step * 1.4, HOLY_PALE, life);
        Bursts.rays(c.level(), c.at(), r * 0.30, 5.0 + step * 1.6, HOLY_GOLD, 0.05F, life);
        Bursts.disc(c.level(), c.at(), r, ParticleTypes.f_123810_, 26 + step * 10, 0.34);
        Bursts.ring(c.level(), c.at(), r * 0.9, ParticleTypes.f_123810_, 2.0, 0.16, 0.42);
        Bursts.shatter(c.level(), c.at(), r, 14 + step * 6, 0.45);
        // The hit reaches 15% past the drawn ring: about 2.59, 3.67 and 5.22 for steps 0 to 2.
        // Each ring passes 0.55 of the damage, so VORTEX_3 passes 1.65 times the damage over its
        // three rings.
        Bursts.hitStill(c.level(), c.caster(), c.at(), r * 1.15, c.damage() * 0.55F);
        // Both sounds drop in pitch with each ring: 1.5, 1.28 and 1.06 for the first, and 1.5, 1.3
        // and 1.1 for the second.
        c.sound(SoundEvents.f_11699_, 1.3F, 1.5F - step * 0.22F);
        c.sound(SoundEvents.f_11913_, 0.9F, 1.5F - step * 0.2F);
    }

    /**
     * A fast beam-shaped surge from the caster's muzzle that leaves a particle trail and
     * bursts on impact, optionally setting nearby targets on fire.
     */
    static void blast(ServerLevel level, LivingEntity caster, Vec3 at, float damage, SurgePalette palette,
                              int bright, int deep, SoundEvent launchSound, SoundEvent impactSound,
                              ParticleOptions trail, boolean ignites) {
        Spectacle.at(level, caster, at, damage)
                .on(0, c -> {
                    Bursts.surge(c.level(), Bursts.muzzle(c.caster()),
                                    SurgeShape.BEAM, palette, c.yaw(), c.caster().m_146909_(), 2.6F)
                            .radius(0.55F, 0.8F)
                            .lifetime(20)
                            .hits(c.caster(), c.damage())
                            .onTravel(p -> Bursts.disc(c.level(), p, 1.0, trail, 4, 0.03))
                            .onImpact(p -> {
                                Bursts.snap(c.level(), c.caster(), p, 2.4,
                                        bright, deep, c.damage() * 0.35F);
                                // Fire only when ignites is true (FLAME_SPEAR here), over the same
                                // 2.4 radius as the snap.
                                if (ignites) {
                                    for (LivingEntity near : Bursts.targets(c.level(), c.caster(), p, 2.4)) {
                                        near.m_20254_(5);
                                    }
                                }
                                // The impact sound plays at the impact point p, not at the caster.
                                Sfx.play(c.level(), p.f_82479_, p.f_82480_, p.f_82481_,
                                        impactSound, SoundSource.PLAYERS, 1.4F, 0.9F);
                            })
                            .spawn();
                    c.sound(launchSound, 1.2F, 1.0F);
                })
                .play();
    }

    /**
     * One ice lance beam, optionally shifted sideways from the muzzle; it chills targets near
     * its path.
     */
    static void iceLance(Spectacle.Ctx c, double side) {
        Vec3 from = Bursts.muzzle(c.caster());
        if (side != 0.0) {
            double rad = Math.toRadians(c.yaw());
            // Shifts the start sideways, at right angles to the heading (-sin yaw, cos yaw), so
            // TRIPLE_LANCE's sides of -1.2, 0 and 1.2 give three parallel lances 1.2 apart. A side
            // of exactly 0.0 keeps the muzzle point as it is.
            from = from.m_82520_(Math.cos(rad) * side, 0.0, Math.sin(rad) * side);
        }
        Bursts.beam(c.level(), c.caster(), from, BeamStyle.LANCE,
                        SurgePalette.ICE, c.yaw(), c.caster().m_146909_())
                .width(0.72F)
                .reach(44.0F)
                .travel(2.6F)
                .lifetime(26)
                .hits(c.caster(), c.damage() * 0.16F, 3)
                .onTick(p -> {
                    Bursts.sphere(c.level(), p, 1.0, ParticleTypes.f_175821_, 10, 0.2);
                    for (LivingEntity slowed : Bursts.targets(c.level(), c.caster(), p, 2.0)) {
                        // Step and cap are both 60 here. This runs for every target near p on
                        // every beam tick, so a target stays close to m_146888_() + 60 while the
                        // beam passes.
                        slowed.m_146917_(Math.min(
                                slowed.m_146891_() + 60,
                                slowed.m_146888_() + 60));
                    }
                })
                .spawn();
    }

    /**
     * Starts a travelling wave just ahead of the caster, heading the way the caster faces.
     */
    public static void themedWave(ServerLevel level, LivingEntity caster, Vec3 at, float damage,
                                   WaveVariant variant) {
        Spectacle.at(level, caster, at, damage)
                .on(0, c -> {
                    double rad = Math.toRadians(c.yaw());
                    // Unit heading on the ground plane from a yaw in degrees: yaw 0 gives (0, 0,
                    // 1) and yaw 90 gives (-1, 0, 0). Pitch plays no part, so the wave never tilts
                    // up or down.
                    Vec3 forward = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
                    // The wave starts 1.5 blocks ahead of the caster's m_20182_ position, not at
                    // c.at(), which this lambda never reads.
                    EffectTicker.add(new TravellingWave(
                            c.level(), c.caster(), Bursts.damage(c.caster()), c.damage(),
                            c.caster().m_20182_().m_82549_(forward.m_82490_(1.5)),
                            forward, variant.trail().block(), variant));
                    // The sound plays at the caster's position at spawn time, not where the wave
                    // ends up.
                    WaveSounds.impact(c.level(), c.caster().m_20182_(), variant.soundStyle());
                })
                .play();
    }

    /**
     * A crescent wave sent forward from the caster that blasts where it hits.
     */
    static void moonveil(ServerLevel level, LivingEntity caster, Vec3 at, float damage,
            SurgePalette palette, int bright, int deep, float roll, SoundEvent chime, float pitch) {
        Spectacle.at(level, caster, at, damage)
                .on(0, c -> {
                    // Roll comes from the caller; every constant in this enum passes
                    // MOONVEIL_ROLL, 90 degrees.
                    Bursts.wave(c.level(), c.up(1.2), c.yaw(), palette)
                            .heading(c.yaw(), 0.0F, 1.3F)
                            .radius(1.3F, 3.4F)
                            .span(1.45F)
                            .lifetime(34)
                            .roll(roll)
                            .hits(c.caster(), c.damage() * 1.15F)
                            .onImpact(p -> Bursts.blast(c.level(), c.caster(), p,
                                    3.2, bright, deep, c.damage() * 0.5F))
                            .spawn();
                    c.sound(chime, 1.5F, pitch);
                })
                .play();
    }

    /**
     * Plays the moonveil in the palette and sound of the given variant; any other art gets the
     * plain moon colours.
     */
    public static void moonveilFor(ServerLevel level, LivingEntity caster, Vec3 at, float damage,
            Art which, float rollDegrees) {
        // Each MOONVEIL_* constant passes itself, so the switch picks its palette. MOONVEIL, and
        // any other Art passed in, falls to default and gets the moon palette.
        switch (which) {
            case MOONVEIL_FIRE ->
                    moonveil(level, caster, at, damage, SurgePalette.FIRE, FIRE_HOT, FIRE_LOW, rollDegrees,
                            SoundEvents.f_11874_, 0.9F);
            case MOONVEIL_ICE ->
                    moonveil(level, caster, at, damage, SurgePalette.ICE, ICE_PALE, ICE_DEEP, rollDegrees,
                            SoundEvents.f_12473_, 0.8F);
            case MOONVEIL_BOLT ->
                    moonveil(level, caster, at, damage, SurgePalette.BOLT, BOLT_PALE, BOLT_MID, rollDegrees,
                            SoundEvents.f_12520_, 0.9F);
            case MOONVEIL_HOLY ->
                    moonveil(level, caster, at, damage, SurgePalette.HOLY, HOLY_PALE, HOLY_DEEP, rollDegrees,
                            SoundEvents.f_11687_, 0.8F);
            case MOONVEIL_VOID ->
                    moonveil(level, caster, at, damage, SurgePalette.VOID, ENDER_BRIGHT, ENDER_DEEP, rollDegrees,
                            SoundEvents.f_12404_, 0.7F);
            default ->
                    moonveil(level, caster, at, damage, SurgePalette.MOON, MOON_PALE, MOON_MID, rollDegrees,
                            SoundEvents.f_144245_, 0.65F);
        }
    }

    /**
     * Plays the spell's effects and damage at the given point.
     */
    public abstract void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage);
}
