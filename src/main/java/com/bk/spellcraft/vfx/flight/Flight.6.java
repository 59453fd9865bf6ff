package com.bk.spellcraft.vfx.flight;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight
{
    static float SIZE = 1.0f;

    // an orthonormal frame whose ex axis points along a direction
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez)
    {
        static Frame along(Vec3 dir)
        {
            final Vec3 ex = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            // avoid a degenerate cross product when the direction is nearly vertical
            final Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            final Vec3 ez = ex.m_82537_(up).m_82541_();
            final Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        // a point at angle a and radius r in the plane across ex
        Vec3 side(double a, double r)
        {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    static final Vec3 UP = new Vec3(0, 1, 0);

    public interface Script
    {
        boolean tick();
    }

    // ════════════════════════ holy landing ═══════════════════════════════════
    public static void holyLanding(FlightSpec sp, Vec3 at, Vec3 dir)
    {
        SIZE = sp.size();
        final FlightSpec.Tier tr = sp.tier();
        final float s = sp.burstScale();
        final float af = sp.afterOf();
        final Frame fr = Frame.along(dir);
        final RandomSource r = rnd();

        spawn("holy_flare", at, Vec3.f_82478_, 1.4f * s, 8);
        oriented("holy_ring", at, dir, 2.6f * s, FlightParticle.Mode.FLAT, 16, 0);
        oriented("holy_ring", at, dir, 1.7f * s, FlightParticle.Mode.FLAT, 16, 3);
        // rays thrown back from the point of impact
        for (int i = 0; i < Math.round(sp.rays() * tr.n); i++)
        {
            final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
            final Vec3 d = fr.ex.m_82490_(-Math.abs(Math.sin(e)) * 0.7 - r.m_188500_() * 0.2)
                                .m_82549_(fr.ey.m_82490_(Math.cos(e) * Math.sin(a)))
                                .m_82549_(fr.ez.m_82490_(Math.cos(e) * Math.cos(a)));
            oriented("holy_ray", at, d, (1.0f + r.m_188501_() * 0.6f) * s, FlightParticle.Mode.CROSS, 8, r.m_188503_(3));
        }
        // motes bursting back and up
        for (int m = 0; m < Math.round(sp.burst() * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.2,
                         v = (0.07 + r.m_188500_() * 0.09) * (0.6 + 0.4 * tr.s);
            spawn("holy_mote", at,
                  fr.ex.m_82490_(-Math.abs(Math.cos(a) * Math.cos(e)) * v * 0.5)
                       .m_82549_(fr.ey.m_82490_(Math.sin(e) * v + 0.01))
                       .m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * v)),
                  (0.3f + sp.L() * 0.08f) * tr.s * vary(), Math.round(16.0f * af), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, 0);
        }
        for (int m = 0; m < Math.round(4.0f * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = (0.3 + r.m_188500_() * 0.6) * s;
            spawn("holy_twinkle", at.m_82549_(fr.side(a, rr)), new Vec3(0.0, 0.006, 0.0), 0.4f * tr.s, 16);
        }
        for (int m = 0; m < Math.round(14.0f * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.9) * s;
            spawn("holy_dust", at.m_82549_(fr.side(a, rr)).m_82549_(fr.ex.m_82490_(-r.m_188500_() * 0.3 * s)),
                  fr.side(a, 0.003).m_82520_(0.0, 0.008 + r.m_188500_() * 0.008, 0.0), (0.2f + 0.08f * s) * vary(),
                  28 + r.m_188503_(14), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(8));
        }
        spawn("holy_flare", at, Vec3.f_82478_, 2.0f * s, 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 3);
        // only the huge tier sheds leaves
        final int leaves = tr == FlightSpec.Tier.HUGE ? 6 : 0;
        for (int m = 0; m < Math.round(leaves * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.7) * s;
            spawn("holy_leaf10", at.m_82520_(0.0, 0.3 * s, 0.0).m_82549_(fr.side(a, rr)),
                  new Vec3((r.m_188500_() - 0.5) * 0.02, -0.012 - r.m_188500_() * 0.01, (r.m_188500_() - 0.5) * 0.02),
                  0.13f * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, r.m_188503_(4));
        }
        spawn("holy_glow", at.m_82549_(dir.m_82490_(-0.05 * s)), new Vec3(0.0, 0.002, 0.0), 2.0f * s,
              Math.round(18.0f * af), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }

    // ════════════════════════ holy cast ══════════════════════════════════════
    public static void holyLaunch(FlightSpec sp, Vec3 at, Vec3 dir)
    {
        SIZE = sp.size();
        final float s = sp.burstScale();
        final Frame fr = Frame.along(dir);
        final RandomSource r = rnd();

        oriented("holy_cast", at, dir, 2.0f * s, FlightParticle.Mode.FLAT, 16, 0);
        spawn("holy_flare", at, Vec3.f_82478_, 1.0f * s, 8);
        // dust drifting forward and up around the caster
        for (int m = 0; m < 6; m++)
            spawn("holy_dust", at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.10 + r.m_188500_() * 0.30)),
                  fr.ex.m_82490_(0.010).m_82520_(0.0, 0.008, 0.0), 0.20f * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(3));
        // the light drifts out along the cast direction
        for (int m = 0; m < 4; m++)
        {
            final double a = r.m_188500_() * Math.PI * 2;
            final double rr = 0.020 + r.m_188500_() * 0.030;
            spawn("holy_mote", at, fr.ex.m_82490_(0.05 + r.m_188500_() * 0.05).m_82549_(fr.side(a, rr)), 0.26f + sp.L() * 0.05f, 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        }
    }

    // ════════════════════════ holy pillar burst ══════════════════════════════
    public static void holyBurst(FlightSpec sp, Vec3 at, Vec3 dir, int mode)
    {
        SIZE = sp.size();
        final float s = sp.L();
        final Frame fr = Frame.along(dir);
        final RandomSource r = rnd();
        final Vec3 g = onGround(at, 0.03);

        // ignition flash
        spawn("holy_flare", at.m_82520_(0.0, 0.4, 0.0), Vec3.f_82478_, 1.6f * s, 8);

        if (mode == 4) // a soft glow with rising motes and leaves
        {
            oriented("holy_cast", at.m_82520_(0.0, 0.05, 0.0), UP, 2.4f * s, FlightParticle.Mode.FLAT, 20, 0);
            spawn("holy_glow", at.m_82520_(0.0, 1.0, 0.0), new Vec3(0.0, 0.004, 0.0), 2.6f * s, 24, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            for (int m = 0; m < 14; m++)
            {
                final double a = r.m_188500_() * Math.PI * 2, rr = 0.4 + r.m_188500_() * 0.7;
                final Vec3 p = at.m_82520_(Math.cos(a) * rr, 0.1 + r.m_188500_() * 0.4, Math.sin(a) * rr);
                if (m % 3 == 0)
                    spawn("holy_leaf10", p, new Vec3((r.m_188500_() - 0.5) * 0.010, 0.020 + r.m_188500_() * 0.015, (r.m_188500_() - 0.5) * 0.010),
                          0.13f * vary(), 34, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, r.m_188503_(6));
                else
                    spawn("holy_mote", p, new Vec3(0.0, 0.025 + r.m_188500_() * 0.020, 0.0), 0.30f * vary(), 26, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(6));
            }
            for (int m = 0; m < 5; m++)
                spawn("holy_twinkle", at.m_82520_((r.m_188500_() - 0.5) * 1.4, 0.5 + r.m_188500_() * 1.6, (r.m_188500_() - 0.5) * 1.4),
                      new Vec3(0.0, 0.006, 0.0), 0.40f * vary(), 14, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, r.m_188503_(10));
            return;
        }
        if (mode == 2) // widening rings on the ground with rays and rising motes
        {
            for (int k = 0; k < 3; k++)
            {
                oriented("holy_ring", g, UP, (2.0f + k * 1.6f) * s, FlightParticle.Mode.FLAT, 18, k * 3);
                for (int m = 0; m < 6; m++)
                {
                    final double a = m * Math.PI / 3 + k;
                    oriented("holy_ray", g.m_82520_(Math.cos(a) * (1.0 + k * 0.8) * s, 0.5, Math.sin(a) * (1.0 + k * 0.8) * s), UP, 1.4f * s, FlightParticle.Mode.CROSS, 8, k * 3);
                }
            }
            for (int m = 0; m < Math.round(30 * s); m++)
            {
                final double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 3.6 * s;
                spawn(m % 2 == 0 ? "holy_mote" : "holy_dust", g.m_82520_(Math.cos(a) * rr, 0.10, Math.sin(a) * rr),
                      new Vec3(0.0, 0.030 + r.m_188500_() * 0.030, 0.0), 0.30f * vary(), 16, FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, r.m_188503_(8));
            }
            return;
        }
        if (mode == 3) // a forward fan of motes
        {
            oriented("holy_cast", at.m_82549_(fr.ex.m_82490_(0.3)), dir, 2.4f * s, FlightParticle.Mode.FLAT, 16, 0);
            for (int m = 0; m < Math.round(40 * s); m++)
            {
                final double a = r.m_188500_() * Math.PI * 2, e = Math.pow(r.m_188500_(), 0.7) * 0.6, v = (0.18 + r.m_188500_() * 0.14) * s;
                final Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
                spawn(m % 3 == 0 ? "holy_twinkle" : "holy_mote", at.m_82549_(fr.ex.m_82490_(0.2)), d.m_82490_(v), 0.30f * s * vary(), 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
            }
            for (int m = 0; m < Math.round(3 * s); m++) // a leaf caught in the blast
            {
                final double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 0.5, v = 0.12 + r.m_188500_() * 0.10;
                final Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
                spawn("holy_leaf10", at.m_82549_(fr.ex.m_82490_(0.3)), d.m_82490_(v), 0.13f * vary(), 26, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            }
            return;
        }
        // any other mode: a column of light going up
        oriented("holy_cast", g, UP, 3.4f * s, FlightParticle.Mode.FLAT, 18, 0);
        oriented("holy_ring", g, UP, 5.0f * s, FlightParticle.Mode.FLAT, 20, 3);
        for (int m = 0; m < 8; m++)
        {
            final double a = m * Math.PI / 4;
            oriented("holy_ray", g.m_82520_(Math.cos(a) * 1.2 * s, 0.9, Math.sin(a) * 1.2 * s), UP, 2.4f * s, FlightParticle.Mode.CROSS, 9, m / 3);
        }
        for (int m = 0; m < Math.round(36 * s); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.6, v = 0.12 + r.m_188500_() * 0.10;
            spawn(m % 4 == 0 ? "holy_twinkle" : "holy_mote", g.m_82520_(Math.cos(a) * rr, 0.1, Math.sin(a) * rr),
                  new Vec3(Math.cos(a) * v * 0.35, v * 1.4, Math.sin(a) * v * 0.35), 0.32f * s * vary(), 18, FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, r.m_188503_(3));
        }
        for (int m = 0; m < Math.round(8 * s); m++) // leaves drifting down around the column
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = 0.5 + r.m_188500_() * 1.6;
            spawn("holy_leaf10", g.m_82520_(Math.cos(a) * rr, 1.8 + r.m_188500_(), Math.sin(a) * rr),
                  new Vec3((r.m_188500_() - 0.5) * 0.020, -0.010, (r.m_188500_() - 0.5) * 0.020),
                  0.13f * vary(), 34, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 4 + r.m_188503_(8));
        }
        spawn("holy_glow", g.m_82520_(0.0, 1.0, 0.0), new Vec3(0.0, 0.004, 0.0), 3.0f * s, 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }

    // ════════════════════════ beams ══════════════════════════════════════════
    //
    // A beam between `from` and `to` that can be re-aimed every tick with
    // aim(from, to) and stopped with end(); after end() it fades over six
    // ticks and then lands at `to`.
    public static final class Beam implements Script
    {
        public final FlightSpec sp;
        public final float width;
        public Vec3 from, to;
        public int t, ended = -1;
        private final List<FlightParticle> rings = new ArrayList<>();

        public Beam(FlightSpec sp, Vec3 from, Vec3 to, float width)
        {
            this.sp = sp;
            this.from = from;
            this.to = to;
            this.width = width;
        }

        public void aim(Vec3 from, Vec3 to)
        {
            this.from = from;
            this.to = to;
        }

        public void end()
        {
            if (ended < 0)
                ended = t;
        }

        public float grow(float partial)
        {
            return Math.min(1f, (t + partial + 1f) / 4);
        }

        public float alpha(float partial)
        {
            return ended < 0 ? 1f : Math.max(0f, 1f - (t - ended + partial) / 6f);
        }

        @Override
        public boolean tick()
        {
            SIZE = sp.size();
            final RandomSource r = rnd();
            final Vec3 axis = to.m_82546_(from);
            final double full = axis.m_82553_();
            final Vec3 dir = full < 1.0E-6 ? new Vec3(1, 0, 0) : axis.m_82541_();
            final Frame fr = Frame.along(dir);
            if (t == 0)
            {
                launchFlash(sp, from, dir);
                // a flare at the target end
                spawn(art(g(sp, "flare"), sp.tier()), to, Vec3.f_82478_, 1.6f, 8);
            }
            if (ended >= 0 && t - ended >= 6)
            {
                fireLanding(sp.withFx(true), to, dir);
                return false;
            }
            final float grow = grow(0f);
            final double L = full * grow;

            if (ended < 0)
            {
                // a pulsing ring at the source
                oriented(g(sp, "ring"), from.m_82549_(dir.m_82490_(0.05)), dir,
                         (float) (width * 2.6 * (1.0 + 0.18 * Math.sin(t * 0.7))), FlightParticle.Mode.FLAT, 3, 0);
                // every fifth tick a ring sent travelling along the beam
                if (t % 5 == 0)
                {
                    final FlightParticle ring = oriented(g(sp, "ring"), from, dir, 1.4f, FlightParticle.Mode.FLAT, 8, 0);
                    if (ring != null)
                        ring.m_172260_(dir.f_82479_ * 0.9, dir.f_82480_ * 0.9, dir.f_82481_ * 0.9);
                }
                // soft strands scattered along the drawn length, drifting across the beam
                for (int m = 0; m < 2; m++)
                {
                    final double a = r.m_188500_() * Math.PI * 2;
                    final Vec3 at = from.m_82549_(dir.m_82490_(r.m_188500_() * L));
                    spawn(g(sp, "trail"), at.m_82549_(fr.side(a, width * 0.6)), fr.side(a, 0.012), 0.5f, 18 + r.m_188503_(10));
                }
                // once fully grown, the target end burns
                if (grow >= 1f)
                {
                    final FlightSpec fx = sp.withFx(true);
                    // fire spewing back from the target end
                    for (int w = 0; w < 3; w++)
                    {
                        final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.3,
                                     v = 0.14 + r.m_188500_() * 0.12;
                        final Vec3 vel = dir.m_82490_(-Math.abs(Math.cos(a) * Math.cos(e)) * v * 0.7)
                                            .m_82549_(fr.ey.m_82490_(Math.sin(e) * v))
                                            .m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * v));
                        spawn(fire(fx, "flight_fire_spew"),
                              to.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.2)),
                              vel, 0.65f * vary(), 16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
                    }
                    // a fire ring around the target end
                    if (t % 5 == 0)
                    {
                        oriented(fire(fx, "fire_ring24"), to, dir, 2.4f + r.m_188501_() * 0.8f, FlightParticle.Mode.FLAT, 14, 0);
                    }
                    // fire smoke rising just before the target end
                    if (t % 4 == 1)
                    {
                        final double a = r.m_188500_() * Math.PI * 2, rr = 0.3 + r.m_188500_() * 0.9;
                        spawn(fire(fx, "fire_smoke"), to.m_82549_(dir.m_82490_(-0.3 - r.m_188500_() * 0.4)).m_82549_(fr.side(a, rr)),
                              dir.m_82490_(-0.01).m_82520_(0.0, 0.012, 0.0), 1.05f * vary(), 17, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
                    }
                    // rays thrown back from the target end
                    if (t % 3 == 0)
                    {
                        final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
                        final Vec3 d = dir.m_82490_(-Math.abs(Math.sin(e)) * 0.7 - 0.2)
                                          .m_82549_(fr.ey.m_82490_(Math.cos(e) * Math.sin(a)))
                                          .m_82549_(fr.ez.m_82490_(Math.cos(e) * Math.cos(a)));
                        oriented(g(sp, "ray"), to, d, 1.2f + r.m_188501_() * 0.6f, FlightParticle.Mode.CROSS, 8, 0);
                    }
                    if (t % 4 == 0)
                    {
                        final double a = r.m_188500_() * Math.PI * 2, v = 0.06 + r.m_188500_() * 0.06;
                        spawn(g(sp, "chip"), to, dir.m_82490_(-Math.abs(Math.cos(a)) * v * 0.5).m_82520_(0.0, 0.05 + r.m_188500_() * 0.05, 0.0).m_82549_(fr.ez.m_82490_(Math.sin(a) * v)), 0.30f, 12, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
                    }
                    if (t % 10 == 2)
                        spawn(g(sp, "afterglow"), to.m_82549_(dir.m_82490_(-0.1)), Vec3.f_82478_, 3.2f, 16, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
                }
            }
            t++;
            return true;
        }
    }

}
