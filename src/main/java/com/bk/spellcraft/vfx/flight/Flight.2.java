package com.bk.spellcraft.vfx.flight;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight {
    /**
     * Size scale of the current spec; set from the spec at the start of each {@link #trail} call.
     */
    static float SIZE = 1f;

    /** Orthonormal frame whose {@code ex} points along the travel direction. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            // avoid a degenerate cross product when travelling almost vertically
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Sideways offset of length {@code r} at angle {@code a} around {@code ex}. */
        Vec3 side(double a, double r) {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    public interface Script {
        boolean tick();
    }

    /**
     * Trailing emission of a flight. {@code hist} is the position history (index 0 = current
     * position); {@code dir} = travel direction, {@code v} = per-tick motion.
     */
    public static void trail(FlightSpec sp, List<Vec3> hist, Vec3 dir, Vec3 v,
                             boolean silhouette, int tick, int salt) {
        SIZE = sp.size();
        if (hist.size() < 2) return;
        FlightSpec.Tier t = sp.tier();
        RandomSource r = rnd();
        int n = silhouette ? 1 : Math.max(1, Math.round(sp.trail() * t.n * (sp.isFire() ? 3f : 1f)));
        Frame f = Frame.along(dir);

        // ---- blade shapes: spawn points are placed on the blade's own outline ----
        if (sp.isBlade() && !silhouette) {
            Vec3[] bf = BladeDraw.frame(dir, sp.tilt());
            Vec3 e1 = bf[0], sb1 = bf[1], sb = bf[2];
            if (sp.isRing()) {
                // ring: particles drift off random points of the rim, plus a twinkle at its front every third tick
                float rw = sp.bodyL() * 13f / 32f;
                for (int i = 0; i < 4; i++) {
                    double th = r.m_188500_() * Math.PI * 2;
                    Vec3 rim = hist.get(0).m_82549_(e1.m_82490_(Math.cos(th) * rw)).m_82549_(sb.m_82490_(Math.sin(th) * rw));
                    Vec3 vel = e1.m_82490_(Math.cos(th) * 0.006 - 0.010).m_82549_(sb.m_82490_(Math.sin(th) * 0.006)).m_82520_(0, 0.003, 0);
                    if (sp.isHoly()) spawn("holy_dust", rim, vel, 0.22f * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    else spawn(g(sp, "trail"), rim, vel, 0.26f * vary(), 16);
                }
                if (tick % 3 == 0) {
                    Vec3 crest = hist.get(0).m_82549_(e1.m_82490_(rw));
                    if (sp.isHoly()) spawn("holy_twinkle", crest, e1.m_82490_(0.01), 0.34f * vary(), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    else spawn(g(sp, "twinkle"), crest, e1.m_82490_(0.01), 0.34f * vary(), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                }
            } else {
            // a pair of twinkles sweeps along the blade's front edge from root to tip over 16 ticks,
            // the edge x being taken from the figure's curve at that height
            float sh = (tick % 16) / 16f, root = 0.12f + 0.95f * sh * sh;
            float cv = sp.figure().curve <= 0f ? 1f : sp.figure().curve;
            boolean apex = tick % 16 == 15; // last tick of the sweep: flare at the tips
            if (root < 1f) for (int sgn = -1; sgn <= 1; sgn += 2) {
                float fr = sgn * root, ch = (float) Math.sqrt(Math.max(0f, 1f - fr * fr));
                float xEdge = 29f - 20f * cv + 20f * cv * ch; // front edge at this height
                Vec3 sp2 = hist.get(0).m_82549_(e1.m_82490_(((xEdge - 16f) / 32.0) * sp.bodyL()))
                        .m_82549_(sb.m_82490_(fr * 14f / 32.0 * sp.bodyL()));
                Vec3 vel = e1.m_82490_(-0.035 - r.m_188500_() * 0.02).m_82549_(sb.m_82490_(sgn * 0.008)).m_82520_(0, 0.004, 0);
                if (sp.isHoly()) spawn("holy_dust", sp2, vel, 0.22f * vary(), 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "twinkle"), sp2, vel, 0.22f * vary(), 10);
            }
            if (tick % 2 == 0) { // cloud just behind the front edge
                double ff = (r.m_188500_() - 0.5) * 1.5;
                float cx = (float) Math.sqrt(Math.max(0.0, 1.0 - ff * ff)), xLocal = 29f - 20f * cv + 20f * cv * cx - (2f + 6f * cx) * cv - 0.5f;
                Vec3 hp = hist.get(0).m_82549_(e1.m_82490_(((xLocal - 16f) / 32.0) * sp.bodyL())).m_82549_(sb.m_82490_(ff * 14.0 / 32.0 * sp.bodyL()));
                if (sp.isHoly()) spawn("holy_glow", hp, e1.m_82490_(-0.015).m_82520_(0, 0.002, 0), 0.3f * vary(), 10, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
                else spawn(g(sp, "cloud"), hp, e1.m_82490_(-0.015).m_82520_(0, 0.002, 0), 0.3f * vary(), 10, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
            }
            if (tick % 3 == 1) { // small twinkle rising off the body, slightly above it
                double ff = (r.m_188500_() - 0.5) * 1.6;
                float mx = (float) Math.sqrt(Math.max(0.0, 1.0 - ff * ff));
                float xLocal = 29f - 20f * cv + 20f * cv * mx - (2f + 6f * mx) * cv * 0.6f;
                Vec3 hp = hist.get(0).m_82549_(e1.m_82490_(((xLocal - 16f) / 32.0) * sp.bodyL())).m_82549_(sb.m_82490_(ff * 14.0 / 32.0 * sp.bodyL())).m_82549_(sb1.m_82490_(0.03));
                if (sp.isHoly()) spawn("holy_dust", hp, sb1.m_82490_(0.006), 0.2f * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "twinkle"), hp, sb1.m_82490_(0.006), 0.2f * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            for (int side = -1; side <= 1; side += 2) if (apex || tick % 2 != 1) { // blade tips: every other tick, a 3-particle fan at the apex
                for (int k = 0; k < (apex ? 3 : 1); k++) {
                    Vec3 pt = hist.get(0).m_82549_(sb.m_82490_(side * sp.bodyL() * 0.4375f))
                            .m_82546_(e1.m_82490_(sp.bodyL() * BladeDraw.tipBack(sp.figure())));
                    Vec3 vel = sb.m_82490_(side * (apex ? 0.02 + k * 0.01 : 0.006)).m_82520_(0, 0.003 + (apex ? 0.004 * k : 0), 0);
                    boolean big = apex || (tick + side) % 4 == 0;
                    if (sp.isHoly()) spawn(big ? "holy_twinkle" : "holy_mote", pt, vel, 0.3f * vary(), 18, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    else spawn(big ? g(sp, "twinkle") : g(sp, "trail"), pt, vel, 0.36f * vary(), 18);
                }
            }
            if (tick % 2 == 0) { // wake behind the blade
                Vec3 wall = hist.get(0).m_82546_(e1.m_82490_(sp.bodyL() * BladeDraw.wakeBack(sp.figure())));
                Vec3 wallVel = e1.m_82490_(-0.010).m_82520_(0, 0.002, 0);
                if (sp.isHoly()) spawn("holy_mote", wall, wallVel, 0.3f * vary(), 16, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "trail"), wall, wallVel, 0.3f * vary(), 16);
            }
            }
        }

        if (sp.streak() && !silhouette && tick % 3 == 0 && hist.size() > 3) {
            Vec3 at = hist.get(1 + r.m_188503_(3));
            double th = r.m_188500_() * Math.PI * 2;
            spawn(g(sp, "chip"), at.m_82549_(f.side(th, sp.rw() * 0.5)),
                    f.ex.m_82490_(-0.010).m_82549_(f.side(th, 0.020)).m_82520_(0, -0.010, 0),
                    0.20f + sp.L() * 0.05f, 10, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 0);
        }

        // ---- main emission, n per tick scaled by tier ----
        for (int i = 0; i < n; i++) {
            // interleave emission across ticks
            if ((tick * 3 + i * 7 + salt) % 4 >= (silhouette ? 1 : 2)) continue;
            int idx = (int) Math.floor(Math.pow(r.m_188500_(), 1.6) * Math.max(1, hist.size() - 1));
            Vec3 from = hist.get(Math.min(idx, hist.size() - 1));
            Vec3 to = hist.get(Math.min(idx + 1, hist.size() - 1));
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(r.m_188500_()));
            double th = r.m_188500_() * Math.PI * 2;
            double rr = sp.rw() * 0.35;
            Vec3 vrad = f.side(th, 1.0);

            if (sp.isFire()) {
                double a = (tick * 2 + i) * 2.39996 + salt;
                boolean axisy = (tick + i) % 2 == 0;
                Vec3 u = f.side(a, 1.0);
                double rAxis = rr * (axisy ? 1.15 : 0.7);
                double back = (axisy ? 0.12 : 0.02) * sp.L();
                Vec3 axisPos = at.m_82549_(u.m_82490_(rAxis)).m_82546_(f.ex.m_82490_(back));
                Vec3 axisV = v.m_82490_(0.9).m_82549_(u.m_82490_(0.020 + r.m_188500_() * 0.015)).m_82520_(0, 0.008, 0);
                spawn(fire(sp, "fire_flame"), axisPos, axisV,
                        (0.28f + sp.L() * 0.06f) * (axisy ? 1.1f : 0.9f) * (0.9f + r.m_188501_() * 0.2f),
                        24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (t.big) spawn(fire(sp, "flight_fire_spew"), at.m_82549_(vrad.m_82490_(rr)),
                        v.m_82490_(0.9).m_82549_(vrad.m_82490_(0.004)).m_82520_(0, 0.004, 0),
                        (0.30f + sp.L() * 0.08f) * (0.7f + 0.3f * t.s) * 1.3f * vary(), 28, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.GRAVITY) {
                spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr * 2.2)),
                        v.m_82490_(0.9).m_82546_(vrad.m_82490_(0.02)).m_82520_(0, -0.002, 0), (0.30f + sp.L() * 0.07f) * (0.7f + 0.3f * t.s) * vary(), 16, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (i == 0 && tick % 2 == 0) spawn(g(sp, "twinkle"), at.m_82549_(vrad.m_82490_(rr * 3.0)),
                        v.m_82490_(0.7).m_82546_(vrad.m_82490_(0.03)), (0.36f + sp.L() * 0.08f) * vary(), 12, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.DARK) {
                // dark: souls trailing + occasional eyes + drifting haze
                if (i == 0) spawn("dark_soul", at.m_82549_(vrad.m_82490_(rr * 1.2)),
                        v.m_82490_(0.8).m_82549_(vrad.m_82490_(0.008)).m_82520_(0, 0.006, 0), (0.29f + sp.L() * 0.06f) * (0.7f + 0.3f * t.s) * vary(), 32, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (i == 0 && tick % 5 == 2) spawn("dark_eye", at.m_82549_(vrad.m_82490_(rr * 2.6)),
                        v.m_82490_(0.55).m_82520_(0, 0.002, 0), (0.24f + sp.L() * 0.05f) * vary(), 24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (i == 0 && tick % 3 == 1) spawn(g(sp, "cloud"), at.m_82549_(vrad.m_82490_(rr * 1.5)),
                        v.m_82490_(0.6).m_82520_(0, 0.004, 0), (0.50f + sp.L() * 0.10f) * vary(), 18, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.LIGHTNING) {
                // lightning: short-lived sparks + small twinkles
                if (i == 0) spawn("lightning_spark", at.m_82549_(vrad.m_82490_(rr * 1.4)),
                        v.m_82490_(0.7).m_82549_(vrad.m_82490_(0.01)), (0.20f + sp.L() * 0.05f) * vary(), 6 + r.m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, 0);
                if (i == 0 && tick % 3 == 0) spawn(g(sp, "twinkle"), at.m_82549_(vrad.m_82490_(rr * 2.0)), vrad.m_82490_(0.004), 0.16f * vary(), 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.BLOOD) {
                // blood: a flame curling around the line of flight + chips falling away
                double a = (tick * 2 + i) * 2.39996 + salt;
                Vec3 u = f.side(a, 1.0);
                spawn("blood_flame", at.m_82549_(u.m_82490_(rr * 1.1)).m_82546_(f.ex.m_82490_(0.06 * sp.L())),
                        v.m_82490_(0.88).m_82549_(u.m_82490_(0.015)).m_82520_(0, 0.010, 0), (0.26f + sp.L() * 0.06f) * vary(), 20, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (i == 0 && tick % 2 == 1) spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr)),
                        v.m_82490_(0.30).m_82549_(vrad.m_82490_(0.01)), (0.26f + sp.L() * 0.07f) * vary(), 18, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
            } else if (sp.school().art == School.Art.ROT) {
                // rot: butterflies fluttering off the wake, otherwise trail wisps
                if (i == 0 && tick % 2 == 0) spawn("rot_butterfly", at.m_82549_(vrad.m_82490_(rr * 1.3)),
                        v.m_82490_(0.5).m_82549_(vrad.m_82490_(0.01)).m_82520_(0, 0.008, 0), (0.30f + sp.L() * 0.06f) * vary(), 36 + r.m_188503_(10), FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr)),
                        vrad.m_82490_(0.006).m_82520_(0, 0.003, 0), (0.4f + sp.L() * 0.12f) * (0.6f + 0.4f * t.s), 22);
            } else if (sp.isHoly()) {
                spawn(i % 3 == 0 ? "holy_mote" : "holy_dust",
                        at.m_82549_(vrad.m_82490_(rr)), vrad.m_82490_(0.004).m_82520_(0, 0.006, 0),
                        (i % 3 == 0 ? 0.30f + sp.L() * 0.08f : 0.22f + sp.L() * 0.05f)
                                * (0.7f + 0.3f * t.s) * vary(), 26, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                if (t == FlightSpec.Tier.HUGE && i == 0 && tick % 2 == 0)
                    spawn("holy_leaf10", at.m_82549_(vrad.m_82490_(rr * 1.5)),
                            new Vec3((r.m_188500_() - .5) * .015, -.010 - r.m_188500_() * .008, (r.m_188500_() - .5) * .015),
                            .13f * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            } else {
                float keep = (t == FlightSpec.Tier.SMALL && sp.school().art == School.Art.GLINT) ? 0.7f : 1f;
                spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr)),
                        vrad.m_82490_(0.006).m_82520_(0, 0.003, 0),
                        (0.45f + sp.L() * 0.14f) * (0.6f + 0.4f * t.s) * keep, 24 + r.m_188503_(16));
            }
        }

        // fire: flat heat ring at the head, facing the travel direction
        if (sp.isFire() && !silhouette && tick % 4 == 0) {
            FlightParticle ring = oriented(fire(sp, "fire_tring24"), hist.get(0), dir,
                    1.35f * sp.bodyL(), FlightParticle.Mode.FLAT, 18, 0);
            if (ring != null) ring.grow(0.30f);
        }

        // occasional twinkle along the body
        if (tick % 9 == (salt * 4 % 9) && hist.size() > 4) {
            Vec3 at = hist.get(2 + r.m_188503_(hist.size() - 3));
            spawn(sp.isHoly() ? "holy_twinkle" : fam(sp, g(sp, "twinkle"), "fire_twinkle"), at, new Vec3(0, 0.002, 0),
                    (0.34f + sp.L() * 0.12f) * t.s, 12);
        }
    }

    static final Map<String, Object[][]> SLASH_PARTS = new HashMap<>();
    static final List<Script> unused;
}
