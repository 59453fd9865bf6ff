package com.bk.spellcraft.vfx.flight;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * All flight VFX. Each phase is spawned as particle entries in {@link FlightFx}.
 *
 * <p><b>Size is scale-relative</b> ({@link #SIZE}): it is set from the spec at
 * the top of the public effect methods.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /** Visual size multiplier, set at the top of public effect methods. */
    static float SIZE = 1.0f;

    /**
     * Right-handed basis {@code (ex, ey, ez)} used by the procedural effects.
     * {@code ex} is the burst direction; {@code ey} and {@code ez} complete it.
     */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1.0e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Point on a circle of radius {@code r} in the plane normal to
         *  {@code ex}, at angle {@code a}. */
        Vec3 side(double a, double r) {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    static final Vec3 UP = new Vec3(0, 1, 0);

    public static void landing(FlightSpec spec, Vec3 hitPos, Vec3 facing, boolean modest) {
        SIZE = spec.size();
        // Orient and anchor the burst along the impact's surface normal.
        facing = surface(hitPos, facing);
        hitPos = hitPos.m_82546_(facing.m_82490_(0.05));
        if (spec.isFire() && !modest) {
            fireLanding(spec, hitPos, facing);
            FlightFx.add(new Aftermath(spec, hitPos, facing));
            return;
        }
        if (spec.isHoly() && !modest) {
            holyLanding(spec, hitPos, facing);
            FlightFx.add(new Aftermath(spec, hitPos, facing));
            return;
        }
        if (spec.school().art == School.Art.LIGHTNING && !modest) {
            lightningStrike(spec, hitPos, facing);
            FlightFx.add(new Aftermath(spec, hitPos, facing));
            return;
        }
        FlightSpec.Tier t = spec.tier();
        float s = modest ? spec.bodyL() * 0.45f : spec.burstScale();
        float af = spec.afterOf();
        Frame b = Frame.along(facing);
        RandomSource rnd = rnd();

        // Impact hotspot flare at the contact point.
        spawn(spec.isHoly() ? "holy_flare" : art(g(spec, "flare"), t), hitPos, Vec3.f_82478_,
                (modest ? 1.0f : 0.9f) * s, 6);

        if (modest) {
            // Small release: a few sparkles scattered back off the surface.
            RandomSource rr = rnd;
            for (int i = 0; i < 4; i++) {
                double ang = rr.m_188500_() * Math.PI * 2;
                double elev = (rr.m_188500_() - 0.3) * 1.2;
                double v = 0.05 + rr.m_188500_() * 0.06;
                Vec3 vel = b.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(elev)) * v * 0.6)
                        .m_82549_(b.ey.m_82490_(Math.sin(elev) * v))
                        .m_82549_(b.ez.m_82490_(Math.sin(ang) * Math.cos(elev) * v));
                if (spec.isHoly()) spawn("holy_mote", hitPos, vel, 0.3f + s * 0.2f, 12,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(spec, "spew"), hitPos, vel, 0.3f + s * 0.2f, 12);
            }
            return;
        }

        // Two shockwave rings (the second one delayed), flat on the surface.
        oriented(art(g(spec, "ring"), t), hitPos, facing, 2.4f * s, FlightParticle.Mode.FLAT, 16, 0);
        oriented(art(g(spec, "ring"), t), hitPos, facing, 1.6f * s, FlightParticle.Mode.FLAT, 16, 3);

        // Dark: rifts, tendrils, eyes, clouds and souls, all rooted at the landing.
        if (spec.school().art == School.Art.DARK) {
            // Rift band: lies on the ground for floor hits, else along the surface normal.
            boolean floor = onFloor(hitPos);
            Vec3 rsup = floor ? onGround(hitPos, 0.03) : hitPos;
            Vec3 band = floor ? UP : facing;
            spawn("dark_rift", rsup, Vec3.f_82478_, 2.6f * s, 26, FlightParticle.Course.NONE,
                    FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, band, /*frames*/ 26, 0);
            for (int i = 0; i < 2; i++) {
                spawn("dark_rift", (floor ? onGround(hitPos, 0.02) : hitPos)
                                .m_82549_(b.side(rnd.m_188500_() * Math.PI * 2, 0.5 * s)), Vec3.f_82478_,
                        1.3f * s * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        FlightParticle.Mode.FLAT, band, /*frames*/ 20, 2 + rnd.m_188503_(3));
            }
            // Tendrils: floor strikes root from the ground and rise; others splay outward.
            Vec3 root = floor ? onGround(hitPos, 0.12) : hitPos;
            for (int i = 0; i < 4 + Math.round(2.0f * t.n); i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                Vec3 dv;
                if (floor) {
                    dv = new Vec3(Math.cos(ang), 0.12 + rnd.m_188500_() * 0.35, Math.sin(ang)).m_82541_();
                } else {
                    dv = b.side(ang, 1.0).m_82549_(b.ex.m_82490_(-0.35)).m_82541_();
                }
                float len = (1.5f + rnd.m_188501_() * 0.9f) * s;
                oriented("dark_tendril", root.m_82549_(dv.m_82490_(len * 0.5)), dv, len,
                        FlightParticle.Mode.CROSS, /*life*/ 20 + rnd.m_188503_(6), /*delay*/ 2 + rnd.m_188503_(5));
            }
            // Eyes hovering above the landing, barely drifting up.
            for (int i = 0; i < 4 + Math.round(2.0f * t.n); i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = (0.5 + rnd.m_188500_() * 1.0) * s;
                spawn("dark_eye", hitPos.m_82549_(b.side(ang, rad)).m_82520_(0, (0.2 + rnd.m_188500_() * 1.1) * s, 0),
                        new Vec3(0, 0.003, 0), (0.24f + 0.08f * s) * vary(), 30 + rnd.m_188503_(12),
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 4 + rnd.m_188503_(10));
            }
            // Slowly rising clouds.
            for (int i = 0; i < 3 + Math.round(2.0f * t.n); i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = rnd.m_188500_() * 0.7 * s;
                spawn(g(spec, "cloud"), hitPos.m_82549_(b.side(ang, rad)),
                        b.side(ang, 0.004).m_82520_(0, 0.008 + rnd.m_188500_() * 0.006, 0),
                        (1.0f + 0.5f * s) * vary(), 30 + rnd.m_188503_(10), FlightParticle.Course.CLOUD,
                        FlightParticle.Fade.LATE, rnd.m_188503_(6));
            }
            // Rising souls.
            for (int i = 0; i < Math.round(6.0f * t.n) + 3; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = rnd.m_188500_() * 0.5 * s;
                spawn("dark_soul", hitPos.m_82549_(b.side(ang, rad)),
                        b.side(ang, 0.012).m_82520_(0, 0.02 + rnd.m_188500_() * 0.015, 0),
                        (0.32f + 0.16f * s) * vary(), 30 + rnd.m_188503_(10), FlightParticle.Course.NONE,
                        FlightParticle.Fade.LATE, rnd.m_188503_(4));
            }
        }

        // Blood: a big flare, a shower of trail chips and flames, clouds, and a
        // lingering glow on the floor.
        if (spec.school().art == School.Art.BLOOD) {
            spawn(art(g(spec, "flare"), FlightSpec.Tier.HUGE), hitPos, Vec3.f_82478_, 2.4f * s, 7,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            int bloomFire = Math.round(18.0f * t.n);
            for (int i = 0; i < bloomFire; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double elev = (rnd.m_188500_() - 0.1) * 1.3;
                double v = (0.12 + rnd.m_188500_() * 0.14) * s;
                Vec3 vel = b.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(elev)) * v * 0.4)
                        .m_82549_(b.ey.m_82490_(Math.sin(elev) * v))
                        .m_82549_(b.ez.m_82490_(Math.sin(ang) * Math.cos(elev) * v));
                spawn(g(spec, "trail"), hitPos, vel, (0.28f + spec.L() * 0.06f) * vary(), 26,
                        FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
            }
            int tentU = Math.round(12.0f * t.n);
            for (int i = 0; i < tentU; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double elev = (rnd.m_188500_() - 0.2) * 1.4;
                double v = (0.10 + rnd.m_188500_() * 0.12) * s;
                Vec3 vel = b.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(elev)) * v * 0.4)
                        .m_82549_(b.ey.m_82490_(Math.sin(elev) * v))
                        .m_82549_(b.ez.m_82490_(Math.sin(ang) * Math.cos(elev) * v));
                spawn("blood_flame", hitPos, vel, (0.30f + spec.L() * 0.05f) * vary(),
                        14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rnd.m_188503_(2));
            }
            for (int i = 0; i < 3 + Math.round(2.0f * t.n); i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = rnd.m_188500_() * 0.6 * s;
                spawn(g(spec, "cloud"), hitPos.m_82549_(b.side(ang, rad)),
                        b.side(ang, 0.005).m_82520_(0, 0.012 + rnd.m_188500_() * 0.008, 0),
                        (0.9f + 0.4f * s) * vary(), 24, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE,
                        2 + rnd.m_188503_(4));
            }
            // Lingering glow and a ring flat on the floor.
            if (onFloor(hitPos)) {
                Vec3 gl = onGround(hitPos, 0.02);
                spawn(g(spec, "afterglow"), gl, Vec3.f_82478_, 3.2f * s, 60, FlightParticle.Course.NONE,
                        FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, /*frames*/ 60, 3);
                oriented(art(g(spec, "ring"), t), onGround(hitPos, 0.04), UP, 3.6f * s, FlightParticle.Mode.FLAT, 14, 2);
            }
        }

        // Gravity: a delayed flare, two extra rings, twinkles and a few clouds.
        if (spec.school().art == School.Art.GRAVITY) {
            spawn(art(g(spec, "flare"), FlightSpec.Tier.HUGE), hitPos, Vec3.f_82478_, 2.4f * s, 9,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 1);
            oriented(art(g(spec, "ring"), t), hitPos, facing, 3.6f * s, FlightParticle.Mode.FLAT, 14, 2);
            oriented(art(g(spec, "ring"), t), hitPos, facing, 2.6f * s, FlightParticle.Mode.FLAT, 14, 5);
            int shim = Math.round(12.0f * t.n);
            for (int i = 0; i < shim; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double elev = (rnd.m_188500_() - 0.3) * 1.4;
                double v = (0.10 + rnd.m_188500_() * 0.14) * s;
                Vec3 vel = b.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(elev)) * v * 0.5)
                        .m_82549_(b.ey.m_82490_(Math.sin(elev) * v))
                        .m_82549_(b.ez.m_82490_(Math.sin(ang) * Math.cos(elev) * v));
                spawn(g(spec, "twinkle"), hitPos, vel, 0.4f * vary(), 16, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, rnd.m_188503_(3));
            }
            for (int i = 0; i < 3; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                spawn(g(spec, "cloud"),
                        hitPos.m_82549_(b.side(ang, 0.4 * s)),
                        b.side(ang, 0.006).m_82520_(0, 0.01, 0), (1.0f + 0.4f * s) * vary(),
                        26, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 3 + rnd.m_188503_(4));
            }
        }

        // Rot: a gust of butterflies fluttering up from the landing.
        if (spec.school().art == School.Art.ROT) {
            int butterflies = Math.round(6.0f * t.n) + 3;
            for (int i = 0; i < butterflies; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = rnd.m_188500_() * 0.5 * s;
                spawn("rot_butterfly",
                        hitPos.m_82549_(b.side(ang, rad)),
                        b.side(ang, 0.02).m_82520_(0, 0.015 + rnd.m_188500_() * 0.01, 0),
                        (0.34f + 0.12f * s) * vary(), 40 + rnd.m_188503_(12),
                        FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, rnd.m_188503_(5));
            }
        }

        // Light rays spiking back off the surface.
        for (int i = 0; i < Math.round(spec.rays() * t.n); i++) {
            double ang = rnd.m_188500_() * Math.PI * 2;
            double elev = (rnd.m_188500_() - 0.5) * Math.PI * 0.9;
            Vec3 d = b.ex.m_82490_(-Math.abs(Math.sin(elev)) * 0.7 - rnd.m_188500_() * 0.2)
                    .m_82549_(b.ey.m_82490_(Math.cos(elev) * Math.sin(ang)))
                    .m_82549_(b.ez.m_82490_(Math.cos(elev) * Math.cos(ang)));
            oriented(g(spec, "ray"), hitPos, d, (0.9f + rnd.m_188501_() * 0.5f) * s,
                    FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
        }
        // Sideways spew burst; glint schools skip it.
        int spew = spec.school().art == School.Art.GLINT ? 0 : Math.round(spec.burst() * t.n * 1.5f);
        for (int i = 0; i < spew; i++) {
            double v = (0.06 + rnd.m_188500_() * 0.09) * (0.6 + 0.4 * t.s);
            spawn(art(g(spec, "spew"), t), hitPos,
                    sideways(b, rnd, v), (0.42f + spec.L() * 0.1f) * t.s, Math.round(14.0f * af));
        }
        // Chips; shatter adds more, faster, bigger and longer-lived ones.
        int chips = Math.round(spec.burst() * t.n / 2.0f) + spec.shatter();
        for (int i = 0; i < chips; i++) {
            double a = rnd.m_188500_() * Math.PI * 2;
            double v = (0.05 + rnd.m_188500_() * 0.06) * (spec.shatter() > 0 ? 1.6 : 1.0);
            spawn(g(spec, "chip"), hitPos,
                    b.ex.m_82490_(-Math.abs(Math.cos(a)) * v * 0.5)
                            .m_82520_(0, 0.05 + rnd.m_188500_() * 0.05, Math.sin(a) * v),
                    (0.20f + spec.L() * 0.04f) * (spec.shatter() > 0 ? 1.4f : 1.0f),
                    spec.shatter() > 0 ? 16 : 10, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
        }
        // Core flash.
        spawn(art(g(spec, "twinkle"), t), hitPos, Vec3.f_82478_, 0.7f * s, 16);
        // Drifting impact clouds.
        int clouds = Math.max(1, Math.round((1.0f + spec.L() * 0.8f) * (0.5f + 0.5f * t.n)));
        // Cloud size follows the burst scale, capped so big impacts don't bloat.
        float cs = Math.min(s, 1.3f);
        for (int i = 0; i < clouds; i++) {
            double a = rnd.m_188500_() * Math.PI * 2;
            double r = (0.15 + rnd.m_188500_() * 0.5) * s;
            Vec3 p = hitPos.m_82549_(b.ex.m_82490_(-(0.1 + rnd.m_188500_() * 0.4) * s))
                    .m_82549_(b.side(a, r));
            spawn(g(spec, "cloud"), p, b.ex.m_82490_(-0.004 * cs).m_82520_(0, 0.003 + rnd.m_188500_() * 0.003,
                    (rnd.m_188500_() - 0.5) * 0.004), (0.7f + rnd.m_188501_() * 0.5f) * cs,
                    Math.round(22.0f * af), FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, rnd.m_188503_(3));
        }
        // Brief afterglow just off the surface.
        spawn(g(spec, "afterglow"), hitPos.m_82549_(facing.m_82490_(-0.05 * s)), new Vec3(0, 0.001, 0), 2.2f * s,
                Math.round(20.0f * af), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
        // Lingering after-effect on the surface.
        FlightFx.add(new Aftermath(spec, hitPos, facing));
    }

    // ---- Fire Element ------------------------------------------------------

    public static void fireLanding(FlightSpec spec, Vec3 hitPos, Vec3 facing) {
        SIZE = spec.size();
        FlightSpec.Tier t = spec.tier();
        float s = Math.max(0.6f, spec.L());
        Frame b = Frame.along(facing);
        RandomSource rnd = rnd();

        // Flare and two shockwave rings.
        spawn(fire(spec, "fire_flare"), hitPos, Vec3.f_82478_, 1.1f * s, 6);
        oriented(fire(spec, "fire_ring24"), hitPos, facing, 2.2f * s, FlightParticle.Mode.FLAT, 14, 0);
        oriented(fire(spec, "fire_ring24"), hitPos, facing, 1.5f * s, FlightParticle.Mode.FLAT, 14, 3);

        // Sideways fire spew.
        for (int i = 0; i < Math.round(spec.burst() * t.n * 1.5f); i++) {
            double v = (0.16 + rnd.m_188500_() * 0.14) * s;
            Vec3 vel = sideways(b, rnd, v);
            spawn(fire(spec, "flight_fire_spew"), hitPos, vel,
                    (0.3f + spec.L() * 0.06f) * (0.7f + 0.3f * t.s) * 1.3f * vary(),
                    16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
        }
        // Fire rays spiking back off the surface.
        for (int i = 0; i < spec.rays(); i++) {
            double ang = rnd.m_188500_() * Math.PI * 2;
            double elev = (rnd.m_188500_() - 0.5) * Math.PI * 0.9;
            Vec3 d = b.ex.m_82490_(-Math.abs(Math.sin(elev)) * 0.7 - 0.2)
                    .m_82549_(b.ey.m_82490_(Math.cos(elev) * Math.sin(ang)))
                    .m_82549_(b.ez.m_82490_(Math.cos(elev) * Math.cos(ang)));
            oriented(fire(spec, "fire_ray"), hitPos, d, (1.0f + rnd.m_188501_() * 0.5f) * s,
                    FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
        }
        // Rising smoke; a smoke multiplier above 1 also makes the puffs bigger.
        float sm = spec.smokeMul();
        for (int i = 0; i < Math.round((3.0f + 2.0f * t.n) * sm); i++) {
            double a = rnd.m_188500_() * Math.PI * 2;
            double r = (0.2 + rnd.m_188500_() * 0.6) * s;
            spawn(fire(spec, "fire_smoke"), hitPos.m_82549_(b.ex.m_82490_(-0.2 * s)).m_82549_(b.side(a, r)),
                    new Vec3(0, 0.012 + rnd.m_188500_() * 0.008, 0),
                    0.98f * Math.min(s, 1.3f) * (sm > 1.0f ? 1.35f : 1.0f) * vary(), 15,
                    FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, rnd.m_188503_(3) + 2);
        }
        // Floor hits: lava pool, fire pillar and cracks on the ground.
        boolean floor = onFloor(hitPos);
        if (floor) {
            Vec3 gl = onGround(hitPos, 0.02);
            if (spec.pool() > 0.0f) {
                spawn(fire(spec, "fire_lava"), onGround(hitPos, 0.015), Vec3.f_82478_, spec.pool(), 70,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, /*frames*/ 70, 2);
            }
            if (spec.pillar() > 0.0f) {
                pillar(onGround(hitPos, 0.0), spec.pillar());
            }
            spawn(fire(spec, "fire_crack"), gl, Vec3.f_82478_, 2.6f * s, 44, FlightParticle.Course.NONE,
                    FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, /*frames*/ 8, 0);
        }
        embers(hitPos, Math.round(6.0f * t.n), s);
        // Flames thrown sideways.
        for (int i = 0; i < Math.round(spec.burst() * t.n * 2.1f); i++) {
            double v = (0.14 + rnd.m_188500_() * 0.14) * s;
            spawn(fire(spec, "fire_flame"), hitPos, sideways(b, rnd, v), (0.3f + spec.L() * 0.05f) * vary(), 13,
                    FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
        }
        // Brief afterglow just off the surface.
        spawn(fire(spec, "fire_afterglow"), hitPos.m_82549_(facing.m_82490_(-0.05 * s)), new Vec3(0, 0.001, 0),
                1.8f * s, 22, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }
}
