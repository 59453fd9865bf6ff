package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.flight.FlightParticle.Course;
import com.bk.spellcraft.vfx.flight.FlightParticle.Fade;
import com.bk.spellcraft.vfx.flight.FlightParticle.Mode;
import com.bk.spellcraft.vfx.flight.FlightSpec.Tier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight {

    static float SIZE = 1f;

    static final Vec3 UP = new Vec3(0, 1, 0);

    // ------------------------------------------------------------------
    // scripted effects
    // ------------------------------------------------------------------

    public interface Script {              // .tick() == false ends the effect
        boolean tick();
    }

    /** Field/aoe effect: a burst outward from a centre or a pool erupting from below,
     *  with an optional shatter of the ground beneath. */
    public static final class Field implements Script {

        public static final int SELF = 0, POOL = 1, SHELL = 2, PULSE = 3, MOON = 4, COLLAPSE = 5;

        final FlightSpec sp, big;
        final Vec3 at;
        final int type, len;
        final float radius, scale, p1, p2;
        final boolean shatter;
        int t;

        public Field(FlightSpec sp, Vec3 at, int type, int len,
                     float radius, float scale, float p1, float p2, boolean shatter) {
            this.sp = sp;
            this.at = at;
            this.type = type;
            this.len = len;
            this.radius = radius;
            this.scale = scale;
            this.p1 = p1;
            this.p2 = p2;
            this.shatter = shatter;
            this.big = FlightSpec.of(sp.school(), sp.tier(), sp.L() * Math.max(0.3f, scale), sp.rw(),
                    0, 0f, sp.burst(), sp.rays());
        }

        /** Radial burst: a launch flash at chest height and a landing at the feet, plus an
         *  optional ground shatter, all scaled by {@code mul}. */
        void burst(float mul) {
            var b = mul == 1f ? big : FlightSpec.of(sp.school(), sp.tier(), big.L() * mul, sp.rw(), 0, 0f, sp.burst(), sp.rays());
            launchFlash(b, at.m_82520_(0, 1.0, 0), UP);
            landing(b, at.m_82520_(0, 0.4, 0), UP, false);
            if (shatter) groundShatter(sp, at, radius * mul);
        }

        @Override
        public boolean tick() {
            SIZE = sp.size();
            if (t >= len) return false;
            var r = rnd();
            float R = radius;
            var tr = sp.tier();
            switch (type) {
                case SELF -> {
                    // multi-wave bursts: later waves burst wider and, for fire, the pillar
                    // rises taller. A twinkle rises between the waves.
                    int waves = Math.max(1, Math.round(p1));
                    int gap = 14;
                    for (int w = 0; w < waves; w++) {
                        if (t == w * gap) {
                            burst(1.0f + 0.35f * w);
                            if (sp.isFire() && p2 > 0.0f) {
                                pillar(at, p2 * (1.0f + 0.2f * w));
                            }
                        }
                    }
                    if (t > 2 && t < len - 6 && t % 3 == 0) {
                        spawn(g(sp, "twinkle"), at.m_82520_((r.m_188500_() - .5) * R * 1.6,
                                0.2 + r.m_188500_() * 1.2, (r.m_188500_() - .5) * R * 1.6), new Vec3(0, .012, 0), .35f * vary(), 14);
                    }
                }
                case POOL -> {   // a ring blooms and pool motes swirl around the centre, then the burst
                    if (t == 0) oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP, R * 2.2f, Mode.FLAT, 16, 0);
                    if (t % 4 == 0 && t < len - 8) oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP, R * (1.2f + r.m_188501_()), Mode.FLAT, 16, 0);
                    if (t < len - 8) {
                        for (int m = 0; m < 4; m++) {
                            var p = spawn(m % 3 == 0 ? g(sp, "spew") : g(sp, "trail"), at, Vec3.f_82478_,
                                    .36f * vary(), 22 + r.m_188503_(6), Course.POOL, Fade.LATE, 0);
                            if (p != null) p.pool(at, r.m_188501_() * 6.2831855f, R * (0.7f + r.m_188501_() * 0.5f), 0.1f + r.m_188501_() * 0.35f);
                        }
                    }
                    if (t == len - 8) burst(1f);
                }
                case SHELL -> {   // sphere of motes converging on the centre, then the burst
                    int close = p1 > 0f ? Math.round(p1) : Math.round(len * 0.6f);
                    if (t < close) for (int m = 0; m < 6; m++) {
                        // points on a sphere of radius R around chest height, elevation kept off the poles.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
                        var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                        var p = spawn(m % 2 == 0 ? g(sp, "trail") : g(sp, "twinkle"), at.m_82520_(0, 1.0, 0).m_82549_(d.m_82490_(R)),
                                Vec3.f_82478_, .34f * vary(), close - t + 2, Course.SHELL, Fade.LATE, 0);
                        if (p != null) p.shell(at.m_82520_(0, 1.0, 0), d, R);
                    }
                    if (t == close) burst(1f);
                }
                case PULSE -> {   // radial pulses: two expanding rings, a flare and a peel of motes
                    // per beat (period p1, beat count p2), ending in a finishing burst.
                    int every = p1 > 0f ? Math.round(p1) : 8;
                    int beats = p2 > 0f ? Math.round(p2) : Math.max(1, len / every);
                    if (t % every == 0 && t / every < beats) {
                        int k = t / every;
                        float grow = 1f + k * 0.5f;
                        oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP,
                                R * 0.9f * grow, Mode.FLAT, 16, 0);
                        oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP,
                                R * 1.5f * grow, Mode.FLAT, 16, 2);
                        // a per-beat flare, larger on the last beat.
                        spawn(art(g(sp, "flare"), tr), at.m_82520_(0, 0.9, 0), Vec3.f_82478_, 1.1f * (k == beats - 1 ? 1.6f : 1f), 6);
                        for (int m = 0; m < 10; m++) {
                            double a = r.m_188500_() * Math.PI * 2;
                            double rr = R * grow * (0.3 + r.m_188500_() * 0.7);
                            spawn(m % 2 == 0 ? g(sp, "spew") : g(sp, "trail"), at.m_82520_(Math.cos(a) * rr, 0.1 + r.m_188500_() * 0.3, Math.sin(a) * rr),
                                    new Vec3(Math.cos(a) * .03, .02, Math.sin(a) * .03), .34f * vary(), 14);
                        }
                        if (k == beats - 1) burst(1f); // the closing blast
                    }
                }
                case MOON -> {   // a floating flare at height H with motes falling from it, then the burst
                    float H = p1 > 0f ? p1 : 3.2f;
                    Vec3 up = at.m_82520_(0, H, 0);
                    if (t == 0) launchFlash(big, up, UP);
                    if (t < len - 10) {
                        spawn(art(g(sp, "flare"), tr), up, Vec3.f_82478_, 1.8f * (0.92f + .08f * (float) Math.sin(t * 0.5)), 4);
                        if (t % 2 == 0) for (int m = 0; m < 3; m++) {
                            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * R;
                            // motes falling from just below the crown.
                            spawn(m == 0 ? g(sp, "spew") : g(sp, "trail"), at.m_82520_(Math.cos(a) * rr, H - .3, Math.sin(a) * rr),
                                    new Vec3(0, -.06 - r.m_188500_() * .04, 0), .3f * vary(), 24, Course.NONE, Fade.LATE, 0);
                        }
                        if (t % 5 == 0) oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP, R * 1.6f, Mode.FLAT, 16, 0);
                    }
                    if (t == len - 10) burst(1f);
                }
                case COLLAPSE -> {   // a collapsing shell, then a detonation
                    int boom = len - 8;
                    if (t == 0) {
                        oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP, R * 2.4f, Mode.FLAT, 16, 0);   // the ground opens
                        spawn(art(g(sp, "flare"), tr), at.m_82520_(0, 0.9, 0), Vec3.f_82478_, 1.2f, 6);   // a small knot seed to swell from
                    }
                    if (t < boom) {
                        // pool motes erupting around the centre.
                        for (int m = 0; m < 5; m++) {
                            var p = spawn(m % 3 == 0 ? art(g(sp, "spew"), tr) : g(sp, "trail"), at, Vec3.f_82478_,
                                    .36f * vary(), 18 + r.m_188503_(6), Course.POOL, Fade.LATE, 0);
                            if (p != null) p.pool(at, r.m_188501_() * 6.2831855f, R * (0.8f + r.m_188501_() * 0.7f), 0.1f + r.m_188501_() * 1.2f);   // a varied ring (not dead-centre)
                        }
                        // the shell closes in on the centre.
                        for (int m = 0; m < 3; m++) {
                            double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * Math.PI * 0.45;
                            var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                            var p = spawn(m == 0 ? g(sp, "twinkle") : g(sp, "trail"),
                                    at.m_82520_(0, 0.9, 0).m_82549_(d.m_82490_(R * 1.3)),
                                    Vec3.f_82478_, .32f * vary(), 14 + r.m_188503_(6), Course.SHELL, Fade.LATE, 0);
                            if (p != null) p.shell(at.m_82520_(0, 0.9, 0), d, R * 1.3f);
                        }
                        // shrinking ring + swelling flare + (gravity) a quick crackling twinkle near the swelling ball.
                        if (t % 5 == 0) oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.05, 0), UP, R * (2.4f - 1.6f * t / boom), Mode.FLAT, 12, 0);
                        if (t % 2 == 0) spawn(art(g(sp, "flare"), tr), at.m_82520_(0, 0.9, 0), Vec3.f_82478_, (0.6f + 1.4f * t / boom) * vary(), 4);   // swelling centre knot
                        if (sp.school().art == School.Art.GRAVITY && t % 2 == 1) {
                            double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * Math.PI * 0.4;
                            var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                            var p = spawn(g(sp, "twinkle"), at.m_82520_(0, 0.9, 0).m_82549_(d.m_82490_(R * 1.6)),
                                    Vec3.f_82478_, 0.4f * vary(), 10 + r.m_188503_(4), Course.SHELL, Fade.LATE, 0);
                            if (p != null) p.shell(at.m_82520_(0, 0.9, 0), d, R * 1.6f);
                        }
                    }
                    if (t == boom) {
                        burst(2.2f); // the engulfing detonation.
                        oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.1, 0), UP, R * 4.0f, Mode.FLAT, 18, 0); // a wide ground ring.
                        if (sp.school().art == School.Art.GRAVITY) {
                            // ===== GRAVITY SINGULARITY BURST =====
                            // a bright core flash before the shock.
                            spawn(art(g(sp, "flare"), Tier.HUGE), at.m_82520_(0, 0.9, 0), Vec3.f_82478_, 3.2f * R, 10, Course.NONE, Fade.LATE, 0);
                            // a few expanding shockwave rings.
                            for (int w = 0; w < 3; w++)
                                oriented(art(g(sp, "ring"), tr), at.m_82520_(0, 0.1, 0), UP, R * (3.0f + 1.6f * w), Mode.FLAT, 16, w * 3);
                            // a dense radial burst of twinkles blasting out of the centre.
                            for (int m = 0; m < 30; m++) {
                                double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 1.3, v = 0.14 + r.m_188500_() * 0.16;
                                spawn(g(sp, "twinkle"), at.m_82520_(0, 0.6, 0),
                                        new Vec3(Math.cos(a) * Math.cos(e) * v, Math.sin(e) * v, Math.sin(a) * Math.cos(e) * v),
                                        .42f * vary(), 18, Course.FIREBALL, Fade.LATE, r.m_188503_(2));
                            }
                            // twelve rays fanned around the centre.
                            for (int m = 0; m < 12; m++) {
                                double a = m * Math.PI / 6.0 + r.m_188500_() * .3, e = (r.m_188500_() - .3) * 0.9;
                                var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                                oriented(g(sp, "ray"), at.m_82520_(0, 0.8, 0).m_82549_(d.m_82490_(R * 0.8)), d,
                                        (1.4f + r.m_188501_() * .8f) * R, Mode.CROSS, 9, r.m_188503_(3));
                            }
                            // radial smoke blooming out of the collapse point.
                            for (int m = 0; m < 12; m++) {
                                double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * R * 1.2;
                                spawn(g(sp, "cloud"), at.m_82520_(Math.cos(a) * rr, 0.3, Math.sin(a) * rr),
                                        new Vec3(Math.cos(a) * .012, .03 + r.m_188500_() * .02, Math.sin(a) * .012),
                                        (.9f + r.m_188501_() * .5f) * R, 30, Course.CLOUD, Fade.LATE, r.m_188503_(4));
                            }
                            // chip debris flung out.
                            for (int m = 0; m < 24; m++) {
                                double a = r.m_188500_() * Math.PI * 2, v = .06 + r.m_188500_() * .1;
                                spawn(g(sp, "chip"), at.m_82520_(0, 0.3, 0),
                                        new Vec3(Math.cos(a) * v, 0.16 + r.m_188500_() * .2, Math.sin(a) * v),
                                        .3f * vary(), 24, Course.CHIP, Fade.NONE, 0);
                            }
                            // a flat afterglow on the ground.
                            spawn(g(sp, "afterglow"), at.m_82520_(0, 0.05, 0), Vec3.f_82478_, 3.4f * R, 36, Course.NONE, Fade.EARLY, Mode.FLAT, UP, 36, 2);
                        } else {
                            // other schools: a plain burst of spew.
                            for (int m = 0; m < 16; m++) {
                                double a = r.m_188500_() * Math.PI * 2, v = .08 + r.m_188500_() * .1;
                                spawn(art(g(sp, "spew"), tr), at.m_82520_(0, 0.5, 0),
                                        new Vec3(Math.cos(a) * v, .18 + r.m_188500_() * .16, Math.sin(a) * v),
                                        .5f * vary(), 18, Course.FIREBALL, Fade.LATE, 0);
                            }
                        }
                        // shared: shattered-block chips flung out across the blast ring (every school).
                        for (int m = 0; m < 28; m++) {
                            double a = r.m_188500_() * Math.PI * 2, v = .06 + r.m_188500_() * .12;
                            spawn("deepslate_chip", at.m_82520_(0, 0.3, 0),
                                    new Vec3(Math.cos(a) * v, .2 + r.m_188500_() * .22, Math.sin(a) * v),
                                    .08f, 26, Course.CHIP, Fade.LATE, Mode.CUBE,
                                    new Vec3(r.m_188500_() - .5, r.m_188500_() - .5, r.m_188500_() - .5).m_82541_(), -1, 0);
                        }
                    }
                }
                default -> { }
            }
            t++;
            return true;
        }
    }

}
