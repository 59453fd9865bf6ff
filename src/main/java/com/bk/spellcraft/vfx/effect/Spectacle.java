package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.VfxDensity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A built, ticking animation for a weapon art: a list of beats, each fired on an absolute
 * tick of the art's own clock (0 at cast). The ticker fires every beat whose tick has been
 * reached, in order.
 */
public final class Spectacle implements TickingEffect {

    /** The cast state every beat receives. */
    public record Ctx(ServerLevel level, LivingEntity caster, Vec3 at,
                      float damage, float yaw, Vec3 origin, float pitchBias,
                      Impact impact) {

        /** Reads the staged origin, pitch bias and impact at construction time. */
        public Ctx(ServerLevel level, LivingEntity caster, Vec3 at, float damage, float yaw) {
            // Values are snapshotted here, so Spectacle.at must be called inside castFrom for the
            // origin and bias to apply. They are then restaged on every tick.
            this(level, caster, at, damage, yaw, ArtOrigin.current(), ArtOrigin.currentPitch(),
                    Impact.current(caster));
        }

        /** A point so many blocks out along the cast bearing. */
        public Vec3 ahead(double forward) {
            // Same bearing as ArtOrigin: yaw 0 points +z, and ahead(2) at yaw 180 is 2 blocks
            // toward -z.
            double yr = Math.toRadians(yaw);
            return at.m_82520_(-Math.sin(yr) * forward, 0.0, Math.cos(yr) * forward);
        }

        /** The same spot raised by {@code height}. */
        public Vec3 up(double height) {
            return at.m_82520_(0.0, height, 0.0);
        }

        public void sound(SoundEvent sound, float volume, float pitch) {
            Sfx.play(level, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, volume, pitch);
        }

        /** Damage around {@code at}, scaled from the cast's damage. */
        public void hit(double radius, float damagePct) {
            // damagePct is a multiplier, so 0.5 deals half the cast damage.
            Bursts.hit(level, caster, at, radius, damage * damagePct);
        }
    }

    @FunctionalInterface
    public interface StepAction { void accept(Ctx ctx, int step); }

    private record Beat(int tick, Consumer<Ctx> action) {}

    private final Ctx ctx;
    private final List<Beat> beats;
    private final double thin;
    /**
     * Index of the next unfired beat in the tick-sorted list.
     */
    private int cursor;
    private int tick;

    private Spectacle(Ctx ctx, List<Beat> beats, double thin) {
        this.ctx = ctx;
        this.beats = beats;
        this.thin = thin;
    }

    /**
     * Consuming clears the capture, so a second art built afterwards gets the live yaw.
     */
    public static Builder at(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        // consume the captured aim once; the yaw stays fixed for the whole animation
        return new Builder(new Ctx(level, caster, at, damage, AimLock.consume(caster)));
    }

    @Override
    public boolean tick() {
        // below 1.0 the whole tick runs under a reduced particle density factor
        if (thin >= 1.0) return tickPinned();
        // A one-element array carries the result out of the lambda.
        boolean[] done = new boolean[1];
        VfxDensity.withFactor(thin, () -> done[0] = tickPinned());
        return done[0];
    }

    private boolean tickPinned() {
        // with neither origin nor pitch bias there is nothing to stage
        if (ctx.origin() == null && ctx.pitchBias() == 0f) return runDue();
        boolean[] done = new boolean[1];
        ArtOrigin.castFrom(ctx.origin(), ctx.pitchBias(), () -> done[0] = runDue());
        return done[0];
    }

    private boolean runDue() {
        // The clock starts at 0, so tick-0 beats fire on the first server tick after enrolment.
        // Several due beats can fire in one tick.
        while (cursor < beats.size() && beats.get(cursor).tick() <= tick) {
            Beat beat = beats.get(cursor++);
            try {
                // every beat runs with the cast's impact
                Impact.with(ctx.caster(), ctx.impact(), () -> beat.action().accept(ctx));
            } catch (RuntimeException e) {
                // a failing beat is logged and skipped; the rest still run
                SpellCraftMod.LOGGER.error("weapon art beat at tick {} failed", beat.tick(), e);
            }
        }
        tick++;
        // With no beats at all, the animation finishes on its first tick.
        return cursor >= beats.size();
    }

    public static final class Builder {
        private final Ctx ctx;
        private final List<Beat> beats = new ArrayList<>();
        private double thin = 1.0;

        private Builder(Ctx ctx) {
            this.ctx = ctx;
        }

        /** Particle density factor for the whole animation; 1.0 or more means unthinned. */
        public Builder thin(double factor) {
            this.thin = factor;
            return this;
        }

        /** Fire {@code action} on the first server tick at-or-past {@code tick} of the art's
         *  own clock (0 at cast); negative ticks fire at 0. */
        public Builder on(int tick, Consumer<Ctx> action) {
            // Negative ticks are clamped to 0.
            beats.add(new Beat(Math.max(0, tick), action));
            return this;
        }

        /** Fire {@code action(ctx, i)} for i in [0, count) at {@code start + i * interval}. */
        public Builder repeat(int start, int count, int interval, StepAction action) {
            for (int i = 0; i < count; i++) {
                int step = i;
                // A copy of i for the lambda. A count of 0 or less adds nothing. Start 4, count 3,
                // interval 5 gives ticks 4, 9 and 14.
                beats.add(new Beat(start + i * interval, c -> action.accept(c, step)));
            }
            return this;
        }

        public void play() {
            // List.sort is stable, so beats sharing a tick keep the order they were added.
            beats.sort((a, b) -> Integer.compare(a.tick(), b.tick()));
            // The context was built in at(), so origin, bias and impact reflect that moment, not
            // play().
            EffectTicker.add(new Spectacle(ctx, beats, thin));
        }
    }
}
