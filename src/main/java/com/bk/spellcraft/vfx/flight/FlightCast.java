package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.spell.CastAim;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellCasting;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.EffectTicker;
import com.bk.spellcraft.vfx.entity.SurgeEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The server side of the flight spells: the cast aim and hand, the school sounds, and the casts
 * themselves — one-shots, held areas and flying bodies. Visuals go out through {@link FlightPacket}
 * and {@link FlightSpells}, damage, knock and pull through {@link Bursts}, sounds through
 * {@link Sfx}; whatever lasts is ticked by {@link EffectTicker}.
 */
public final class FlightCast {

    private FlightCast() {}

    /** Ticks between the damage pulses of a held area. */
    private static final int PULSE_TICKS = 10;
    /** Depth ranks of the chips thrown off each segment of a surge line. */
    private static final float[] RANKS = {0.5f, 1f};

    // === aim ================================================================ //

    /** The unit cast aim: the aim stored at cast start, else the current look. */
    public static Vec3 aim(ServerPlayer caster) {
        return CastAim.of(caster).m_82541_();
    }

    /** The casting hand's point, {@code ahead} blocks along the aim. */
    public static Vec3 hand(ServerPlayer caster, double ahead) {
        Vec3 aim = aim(caster), right = flat(new Vec3(-aim.f_82481_, 0, aim.f_82479_));
        double side = SpellCasting.resolveHand(caster) == Spell.CastHand.LEFT ? -0.35 : 0.35;
        return caster.m_146892_().m_82520_(0, -0.4, 0).m_82549_(right.m_82490_(side))
                .m_82549_(aim.m_82490_(ahead));
    }

    /** The unit direction from {@code from} to the foe's middle. */
    public static Vec3 aimAt(ServerPlayer caster, LivingEntity foe, Vec3 from) {
        Vec3 d = middle(foe).m_82546_(from);
        return d.m_82556_() < 1e-6 ? aim(caster) : d.m_82541_();
    }

    /** The creature nearest the aim line within {@code range} (inside a narrow cone), else null. */
    public static LivingEntity foe(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                                   double range) {
        Vec3 eye = caster.m_146892_(), aim = aim(caster);
        LivingEntity best = null;
        double bestDot = 0.94;
        for (LivingEntity t : Bursts.targets(level, caster, eye, range)) {
            double dot = middle(t).m_82546_(eye).m_82541_().m_82526_(aim);
            if (dot > bestDot) { bestDot = dot; best = t; }
        }
        return best;
    }

    // === sound ============================================================== //

    /** A plain sound at the caster. */
    public static void sound(ServerLevel level, ServerPlayer caster, SoundEvent sound, float vol, float pitch) {
        Sfx.play(level, caster.m_20182_(), sound, vol, pitch);
    }

    /** The spec's school sounds: its launch, or its landing. */
    public static void sounds(ServerLevel level, FlightSpec spec, Vec3 at, boolean landing) {
        moment(level, at, Sfx.family(spec.school().key()), landing);
    }

    /** The fire school's launch or landing sounds. */
    public static void fireSounds(ServerLevel level, Vec3 at, boolean landing) {
        moment(level, at, Sfx.Family.FIRE, landing);
    }

    /** The glintstone school's launch or landing sounds. */
    public static void glintSounds(ServerLevel level, Vec3 at, boolean landing) {
        moment(level, at, Sfx.Family.GLINT, landing);
    }

    /** The holy school's launch or landing sounds. */
    public static void holySounds(ServerLevel level, Vec3 at, boolean landing) {
        moment(level, at, Sfx.Family.HOLY, landing);
    }

    private static void moment(ServerLevel level, Vec3 at, Sfx.Family family, boolean landing) {
        Sfx.moment(level, at, family, landing ? Sfx.Moment.LAND : Sfx.Moment.LAUNCH);
    }

    // === one-shots ========================================================== //

    /** The spec's burst at a point; visual only. */
    public static void burst(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir) {
        FlightSpells.landing(level, spec, at, dir);
    }

    /** The hand burst, hurting what stands in a cone {@code reach} blocks ahead of the hand. */
    public static void handSpew(ServerLevel level, ServerPlayer caster, FlightSpec spec, double reach, float dmg) {
        handSpew(level, caster, spec, reach, dmg, false);
    }

    /** As {@link #handSpew(ServerLevel, ServerPlayer, FlightSpec, double, float)}; {@code fan}
     *  sprays the wide fan instead of the burst. */
    public static void handSpew(ServerLevel level, ServerPlayer caster, FlightSpec spec, double reach, float dmg,
                                boolean fan) {
        Vec3 aim = aim(caster), from = hand(caster, 0.6);
        if (fan) FlightSpells.rite(level, spec, from, aim, 6);
        else FlightSpells.handBurst(level, spec, from, aim);
        for (LivingEntity t : Bursts.targets(level, caster, from, reach))
            if (middle(t).m_82546_(from).m_82541_().m_82526_(aim) > 0.5) Bursts.hurtOne(caster, t, dmg);
    }

    /** {@code count} ground-hugging bodies flying out all around the caster. */
    public static void ring(ServerLevel level, ServerPlayer caster, FlightSpec spec, int count, float speed,
                            double range, float dmg, double blast) {
        for (int k = 0; k < count; k++) {
            double a = k * Math.PI * 2 / count;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 from = caster.m_20182_().m_82520_(0, 0.22, 0).m_82549_(dir.m_82490_(0.6));
            level.m_7967_(fly(level, caster, spec, from, dir, speed, range, dmg, blast, null).grounded());
        }
    }

    /** A fire column out of the ground under {@code at}, hurting and lifting what stands on it. */
    public static void geyser(ServerLevel level, ServerPlayer caster, Vec3 at, float height, float dmg,
                              double blast, boolean sound) {
        Vec3 g = ground(level, at);
        FlightPacket.pillar(level, g, height);
        FlightPacket.embers(level, g.m_82520_(0, height, 0), 6, 1f);
        Bursts.hit(level, caster, g.m_82520_(0, 0.5, 0), blast, dmg);
        Bursts.knockOut(level, caster, g, blast, 0.15, 0.45);
        if (sound) fireSounds(level, g, true);
    }

    /** {@code count} geysers around the caster, the first after {@code delay} ticks, the rest
     *  spread over {@code overTicks}, within {@code radius}. */
    public static void eruptAround(ServerLevel level, ServerPlayer caster, int count, int overTicks, double radius,
                                   int delay, float height, float dmg, double blast) {
        Vec3 feet = caster.m_20182_();
        for (int k = 0; k < count; k++) {
            double a = k * 2.4 + level.f_46441_.m_188500_() * 0.6;
            double r = radius * (0.45 + 0.55 * level.f_46441_.m_188500_());
            Vec3 at = feet.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
            boolean sound = k % 3 == 0;
            later(delay + k * overTicks / count, () -> geyser(level, caster, at, height, dmg, blast, sound));
        }
    }

    // === held areas: the client script, the damage while it lasts ============= //

    /** A widening storm around the caster, hurting every {@link #PULSE_TICKS} ticks. */
    public static void storm(ServerLevel level, ServerPlayer caster, FlightSpec spec, int len, float height,
                             float radius, float speed, int density, float turn, float dmg) {
        column(level, caster, spec, caster.m_20182_(), aim(caster), len, height, radius, speed, density, turn,
                dmg, true);
    }

    /** A whirling column at {@code at}, drifting along {@code dir}; hurts when {@code dmg} > 0. */
    public static void vortexFrom(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 at, Vec3 dir,
                                  int len, float height, float radius, float speed, int density, float turn,
                                  float dmg) {
        column(level, caster, spec, at, dir, len, height, radius, speed, density, turn, dmg, false);
    }

    private static void column(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 at, Vec3 dir,
                               int len, float height, float radius, float speed, int density, float turn,
                               float dmg, boolean storm) {
        Vec3 d = flat(dir), foot = ground(level, at);
        if (storm) FlightPacket.storm(level, spec, foot, d, len, height, radius, speed, density, turn);
        else FlightPacket.vortex(level, spec, foot, d, len, height, radius, speed, density, turn);
        if (dmg > 0) each(len, t -> {
            if (t % PULSE_TICKS != 0) return;
            // the storm widens over its first half, as the client draws it
            double r = storm ? radius * (0.35 + 0.65 * Math.min(1.0, t / (len * 0.5))) : radius;
            Bursts.hit(level, caster, foot.m_82549_(d.m_82490_(speed * t)).m_82520_(0, height * 0.5, 0), r, dmg);
        });
    }

    /** A field script under the caster. A PULSE field (type 3) hurts within {@code hitRadius} on each
     *  of its beats ({@code p2} beats, {@code p1} ticks apart); the others once, as their burst lands. */
    public static void field(ServerLevel level, ServerPlayer caster, FlightSpec spec, int type, int len, float radius,
                             float scale, float p1, float p2, float dmg, double hitRadius, boolean shatter) {
        Vec3 g = ground(level, caster.m_20182_());
        FlightPacket.field(level, spec, g, type, len, radius, scale, p1, p2, shatter);
        boolean pulse = type == 3;
        int every = Math.max(1, pulse ? Math.round(p1) : len), beats = pulse ? Math.max(1, Math.round(p2)) : 1;
        int first = pulse ? 0 : Math.max(0, len - 8);
        each(len, t -> {
            int u = t - first;
            if (u >= 0 && u % every == 0 && u / every < beats) Bursts.hit(level, caster, g.m_82520_(0, 0.5, 0), hitRadius, dmg);
        });
    }

    /** A tide rolling out along the ground ahead; hurts each creature it catches once. */
    public static void tide(ServerLevel level, ServerPlayer caster, FlightSpec spec, int len, float width,
                            float speed, float dmg) {
        Vec3 d = flat(aim(caster)), start = ground(level, caster.m_20182_().m_82549_(d.m_82490_(1.2)));
        FlightPacket.tide(level, spec, start, d, len, width, speed);
        Set<LivingEntity> caught = new HashSet<>();
        each(len, t -> {
            Vec3 front = ground(level, start.m_82549_(d.m_82490_(speed * t))).m_82520_(0, 0.5, 0);
            for (LivingEntity e : Bursts.targets(level, caster, front, width + 0.5))
                if (caught.add(e)) Bursts.hurtOne(caster, e, dmg);
        });
    }

    /** A collapse on the ground under {@code at}: creatures within {@code pull} are drawn in, then
     *  the detonation 8 ticks before the end hurts and throws what is within {@code radius}. */
    public static void collapse(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 at, int len,
                                float radius, float dmg, double pull) {
        Vec3 g = ground(level, at), core = g.m_82520_(0, 0.9, 0);
        FlightPacket.field(level, spec, g, 5, len, radius, 1f, 0f, 0f, true);   // 5: the COLLAPSE script
        int boom = Math.max(0, len - 8);
        each(boom + 1, t -> {
            if (t < boom) { Bursts.pullIn(level, caster, core, pull, 0.12); return; }
            Bursts.hit(level, caster, core, radius, dmg);
            Bursts.knockOut(level, caster, core, radius, 0.9, 0.5);
            sounds(level, spec, core, true);
        });
    }

    /** {@code count} ground surges walking out along the aim, {@code step} blocks and {@code stagger}
     *  ticks apart, each hurting within {@code blast}. */
    public static void surgeLine(ServerLevel level, ServerPlayer caster, FlightSpec spec, int count, int stagger,
                                 double step, float scale, float dmg, double blast) {
        Vec3 d = flat(aim(caster)), feet = caster.m_20182_();
        for (int k = 0; k < count; k++) {
            Vec3 p = feet.m_82549_(d.m_82490_(1.5 + k * step));
            later(k * stagger, () -> {
                Vec3 g = ground(level, p);
                FlightPacket.surge(level, spec, g, d, 4, 6, 6, scale);
                FlightPacket.chips(level, g, d, 0.6f * scale, RANKS, 3);
                Bursts.hit(level, caster, g.m_82520_(0, 0.5, 0), blast, dmg);
                Bursts.knockOut(level, caster, g, blast, 0.3, 0.5);
            });
        }
    }

    // === bodies ============================================================= //

    /** One body flying straight from {@code from}; it bursts for {@code dmg} within {@code blast}. */
    public static void shot(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 from, Vec3 dir, float speed,
                            double range, float dmg, double blast) {
        level.m_7967_(fly(level, caster, spec, from, dir, speed, range, dmg, blast, at -> sounds(level, spec, at, true)));
    }

    /** A lobbed body: it flies along {@code dir} to the first block in reach ({@code speed} x
     *  {@code life}), arcing {@code arc} x that distance high, and knocks away where it lands. */
    public static void lob(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 from, Vec3 dir, float speed,
                           double arc, int life, float dmg, double blast, double knock) {
        Vec3 d = dir.m_82541_(), to = from.m_82549_(d.m_82490_(speed * life));
        var hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        double dist = hit.m_6662_() == HitResult.Type.MISS ? speed * life : Math.max(1.0, hit.m_82450_().m_82554_(from));
        level.m_7967_(fly(level, caster, spec, from, d, speed, dist, dmg, blast, at -> {
            Bursts.knockOut(level, caster, at, blast, knock, 0.4);
            sounds(level, spec, at, true);
        }).sway(0f, 0f, 0f, (float) (arc * dist), (int) Math.ceil(dist / speed), 0));
    }

    /** {@code count} bodies hang abreast behind the caster's shoulders, then each launches at
     *  where the caster aims, the first after {@code dwell} ticks, the rest {@code stagger} apart. */
    public static void hover(ServerLevel level, ServerPlayer caster, FlightSpec spec, int count, int dwell,
                             int stagger, float speed, double range, float dmg, double blast) {
        Vec3 look = aim(caster), fwd = flat(look), side = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        for (int k = 0; k < count; k++) {
            Vec3 at = caster.m_146892_().m_82549_(fwd.m_82490_(-0.4))
                    .m_82520_(0, 0.6 + 0.4 * Math.sin(Math.PI * (k + 0.5) / count), 0)
                    .m_82549_(side.m_82490_((k - (count - 1) / 2.0) * 1.1));
            int when = dwell + k * stagger;
            SurgeEntity hang = FlightSpells.body(level, caster, spec, at, look, null)
                    .heading(look, 0.0005f).lifetime(when + 4).quietBody();
            level.m_7967_(hang);
            later(when, () -> {
                hang.m_146870_();
                if (!caster.m_6084_()) return;
                Vec3 d = PageCast.aimPoint(level, caster, range).m_82546_(at);
                shot(level, caster, spec, at, d.m_82556_() < 1e-6 ? aim(caster) : d.m_82541_(), speed, range, dmg, blast);
            });
        }
    }

    /** Steers a flying body toward the foe each tick, {@code strength} of the way; a
     *  {@code ground} body turns only across the floor. */
    public static void chase(SurgeEntity body, LivingEntity foe, double strength, boolean ground) {
        body.onTravel(p -> {
            Vec3 v = body.m_20184_(), to = middle(foe).m_82546_(p);
            if (ground) to = new Vec3(to.f_82479_, 0, to.f_82481_);
            if (!foe.m_6084_() || to.m_82556_() < 1e-6 || v.m_82556_() < 1e-8) return;
            body.heading(v.m_82541_().m_82490_(1 - strength).m_82549_(to.m_82541_().m_82490_(strength)),
                    (float) v.m_82553_());
        });
    }

    // === shared ============================================================= //

    /** A body of the spec, not yet added: it cuts what it meets, bursts for {@code dmg} within
     *  {@code blast} where it ends, then runs {@code then} (may be null). */
    private static SurgeEntity fly(ServerLevel level, ServerPlayer caster, FlightSpec spec, Vec3 from, Vec3 dir,
                                   float speed, double range, float dmg, double blast, Consumer<Vec3> then) {
        return FlightSpells.body(level, caster, spec, from, dir, at -> {
                    Bursts.hit(level, caster, at, blast, dmg);
                    if (then != null) then.accept(at);
                })
                .heading(dir, speed).range(range)
                .lifetime((int) Math.ceil(range / Math.max(0.001, speed)) + 20)
                .hits(caster, dmg).stopOnHit().explodes(blast > 0.0);
    }

    /** Runs {@code step} with the tick count (from 0) on each of the next {@code ticks} server ticks. */
    private static void each(int ticks, IntConsumer step) {
        int[] t = {0};
        EffectTicker.add(() -> {
            step.accept(t[0]);
            return ++t[0] >= ticks;
        });
    }

    /** Runs {@code then} {@code ticks} server ticks from now. */
    private static void later(int ticks, Runnable then) {
        each(ticks + 1, t -> { if (t == ticks) then.run(); });
    }

    private static Vec3 middle(LivingEntity e) {
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
    }

    /** The horizontal unit part of {@code v}; south when it has none. */
    private static Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.f_82479_, 0, v.f_82481_);
        return f.m_82556_() < 1e-6 ? new Vec3(0, 0, 1) : f.m_82541_();
    }

    /** {@code at} lowered (or raised) onto the ground near it. */
    private static Vec3 ground(ServerLevel level, Vec3 at) {
        return new Vec3(at.f_82479_, Bursts.groundNear(level, at), at.f_82481_);
    }
}
