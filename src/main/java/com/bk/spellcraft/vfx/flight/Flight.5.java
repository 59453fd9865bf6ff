package com.bk.spellcraft.vfx.flight;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Flight-style particle effects over the {@link FlightParticle} engine.
 *
 * <p>Frame convention: {@code at} = world origin, {@code dir} = firing axis;
 * particles orbit the axis ({@code ex}) with crossed lateral unit vectors
 * {@code ey}/{@code ez}, giving a round footprint around the ray.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /** Global size multiplier, taken from the spec at the start of each effect. */
    static float SIZE = 1.0f;

    // ================= geometry =================

    /** Local frame around a firing axis. {@code side(a, r)} = ey·(r·sin a) + ez·(r·cos a). */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        Vec3 side(double a, double r) {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    static final Vec3 UP = new Vec3(0, 1, 0);

    // ================= casting: light on the hand =================

    /**
     * Light on the hand while charging. Scales with {@code heat};
     * {@code tip}=true spawns denser wisps than the softer cradle.
     */
    public static void handGlow(FlightSpec sp, Vec3 at, Vec3 dir, int heat, boolean tip) {
        SIZE = sp.size();
        RandomSource r = rnd();
        Frame fr = Frame.along(dir);
        // Sparse gently-rising wisps at the hand.
        int n = (tip ? 3 : 1) + heat * (tip ? 3 : 2);
        float size = 0.2f * (1f + 0.1f * (heat - 1));
        double reach = 0.09 + 0.05 * heat;     // compact — stays on the hand
        for (int m = 0; m < n; m++) {
            double a = r.m_188500_() * Math.PI * 2;
            double rr = r.m_188500_() * reach;
            Vec3 p = at.m_82549_(fr.side(a, rr)).m_82549_(fr.ex.m_82490_((r.m_188500_() - 0.5) * 0.1));
            Vec3 v = fr.side(a + Math.PI / 2, 0.012).m_82520_(0, 0.012 + r.m_188500_() * 0.018, 0);
            if (sp.isFire()) {
                spawn(m % 2 == 0 ? "fire_flame" : "flight_fire_spew", p, v, size * vary(), 7 + r.m_188503_(6),
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(3));
            } else {
                spawn(art(g(sp, "spew"), sp.tier()), p, v, size * vary(), 8 + r.m_188503_(6),
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(3));
            }
        }
        // occasional twinkle right at the hand
        if (r.m_188503_(3) == 0) {
            spawn(g(sp, "twinkle"), at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, reach)),
                    new Vec3(0, 0.02, 0), 0.18f * vary(), 10 + r.m_188503_(6), FlightParticle.Course.NONE,
                    FlightParticle.Fade.NONE, 0);
        }
        if (sp.isFire() && r.m_188503_(3) == 0) {
            embers(at, 1, 0.5f);
        }
        if (heat >= 2 && r.m_188503_(7 - heat) == 0) {
            spawn(sp.isFire() ? "fire_flare" : g(sp, "flare"), at, Vec3.f_82478_,
                    0.5f * (1f + 0.1f * (heat - 1)), 5);
        }
    }

    /** A cup of ember sparks rising from a fiery point. */
    public static void embers(Vec3 at, int n, float s) {
        RandomSource r = rnd();
        for (int m = 0; m < n; m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.5 * s;
            spawn("fire_ember", at.m_82520_(Math.cos(a) * rr, r.m_188500_() * 0.3 * s, Math.sin(a) * rr),
                    new Vec3((r.m_188500_() - 0.5) * 0.01, 0.025 + r.m_188500_() * 0.03, (r.m_188500_() - 0.5) * 0.01),
                    0.28f * vary(), 18 + r.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE,
                    r.m_188503_(6));
        }
    }

    // ================= fire pillar =================

    /** Rooted fire column of approximate height {@code height} blocks springing from the ground. */
    public static void pillar(Vec3 groundAt, float height) { pillar(groundAt, height, 1f); }

    /**
     * Pillar with a {@code fill} density scaling the particle counts of the
     * columns, crown and embers; geometry and motion stay fixed.
     */
    public static void pillar(Vec3 groundAt, float height, float fill) { pillar(groundAt, height, fill, 1f); }

    /**
     * Pillar with {@code fill} density and a {@code quick} lifetime scale.
     * {@code quick = 1} is unchanged.
     */
    public static void pillar(Vec3 groundAt, float height, float fill, float quick) {
        RandomSource r = rnd();
        // Rising geyser flames from a tight footprint; count scales with `fill`.
        for (int m = 0; m < Math.round(16 * fill); m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.25;
            double v = (0.22 + r.m_188500_() * 0.2) * height / 3.2;
            spawn("fire_flame", groundAt.m_82520_(Math.cos(a) * rr, 0.1, Math.sin(a) * rr),
                    new Vec3(Math.cos(a) * 0.012, v, Math.sin(a) * 0.012), 0.5f * vary(),
                    Math.round((12 + r.m_188503_(5)) * quick), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE,
                    r.m_188503_(4));
        }
        // Flat spews give width + crown; count scales with `fill`.
        for (int m = 0; m < Math.round(7 * fill); m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.2;
            double v = (0.18 + r.m_188500_() * 0.16) * height / 3.2;
            spawn("flight_fire_spew", groundAt.m_82520_(Math.cos(a) * rr, 0.2, Math.sin(a) * rr),
                    new Vec3(Math.cos(a) * 0.01, v, Math.sin(a) * 0.01), 0.6f * vary(),
                    Math.round(15 * quick), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, r.m_188503_(3));
        }
        // ground cracks at the base
        spawn("fire_crack", groundAt.m_82520_(0, 0.02, 0), Vec3.f_82478_, height * 0.7f, 30,
                FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
        // flat ring at the base
        oriented("fire_ring24", groundAt.m_82520_(0, 0.05, 0), UP, height * 0.6f, FlightParticle.Mode.FLAT, 14, 0);
        // low outward spew fans at the base; count scales with `fill`
        for (int m = 0; m < Math.round(8 * fill); m++) {
            double a = r.m_188500_() * Math.PI * 2, v = 0.06 + r.m_188500_() * 0.08;
            spawn("flight_fire_spew", groundAt.m_82520_(0, 0.2, 0),
                    new Vec3(Math.cos(a) * v * 0.5, 0.05 + r.m_188500_() * 0.1, Math.sin(a) * v * 0.5),
                    0.45f * vary(), Math.round(16 * quick), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        }
        embers(groundAt.m_82520_(0, 0.3, 0), Math.round(8 * fill), 0.8f);
        // a small delayed smoke cap near the top of the column
        for (int m = 0; m < Math.max(1, Math.round(2 * fill)); m++) {
            spawn("fire_smoke",
                    groundAt.m_82520_((r.m_188500_() - 0.5) * 0.4, height * 0.8, (r.m_188500_() - 0.5) * 0.4),
                    new Vec3(0, 0.02, 0), 0.9f * vary(), Math.round(16 * quick), FlightParticle.Course.SMOKE,
                    FlightParticle.Fade.LATE, Math.round((8 + r.m_188503_(4)) * quick));
        }
    }

    // ================= school bursts =================

    public static void handBurst(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        handBurst(sp, at, dir, 0);
    }

    /** A wide forward spread of jets within {@code dir} — the cone used by burst mode 6. */
    public static void fanSpew(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        RandomSource r = rnd();
        Vec3 d0 = dir.m_82541_();
        Vec3 side = d0.m_82537_(UP);
        if (side.m_82556_() < 1e-6) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(d0).m_82541_();
        float s = Math.max(0.6f, sp.L());
        boolean fire = sp.isFire();
        FlightSpec.Tier tr = sp.tier();
        // occasional muzzle flare, scaled with the spell's power
        if (r.m_188503_(3) == 0) {
            spawn(fire ? "fire_flare" : art(g(sp, "flare"), tr), at.m_82549_(d0.m_82490_(0.3)),
                    Vec3.f_82478_, 0.7f * s, 5);
        }
        int n = Math.round(30 * s);
        for (int m = 0; m < n; m++) {
            double az = (r.m_188500_() - 0.5) * 0.7;              // ±~20° around the axis
            double el = (r.m_188500_() - 0.5) * 0.16;
            Vec3 d = d0.m_82549_(side.m_82490_(Math.tan(az))).m_82549_(up.m_82490_(Math.tan(el))).m_82541_();
            double v = 0.34 + r.m_188500_() * 0.26;
            // born near the emitter so the cone grows out from the point
            Vec3 p = at.m_82549_(d.m_82490_(0.2 + r.m_188500_() * 0.5));
            float size = 0.2f + r.m_188501_() * 0.12f;
            if (fire) {
                spawn(m % 2 == 0 ? "fire_flame" : "flight_fire_spew", p, d.m_82490_(v), size,
                        16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
            } else if (m % 2 == 0) {
                // crossed ray ribbons along the jet direction
                spawn(g(sp, "ray"), p, d.m_82490_(v), size * 1.6f, 16, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, d, 0, r.m_188503_(3));
            } else {
                spawn(art(g(sp, "spew"), tr), p, d.m_82490_(v), size, 16, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, r.m_188503_(3));
            }
        }
        // a few stars riding the cone
        for (int m = 0; m < 4; m++) {
            double az = (r.m_188500_() - 0.5) * 0.7;
            Vec3 d = d0.m_82549_(side.m_82490_(Math.tan(az))).m_82541_();
            spawn(fire ? "fire_twinkle" : g(sp, "twinkle"),
                    at.m_82549_(d.m_82490_(1.0 + r.m_188500_() * 2.0)),
                    d.m_82490_(0.05).m_82520_(0, 0.02, 0), 0.22f * vary(), 16 + r.m_188503_(8),
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(4));
        }
        if (fire && r.m_188503_(2) == 0) embers(at.m_82549_(d0.m_82490_(0.8)), 2, 0.6f);
    }

    /**
     * Impact burst at the hand. {@code mode} 6 runs {@link #fanSpew}; holy
     * schools go to {@link #holyBurst}; other non-fire schools run
     * {@link #schoolSpew} with {@code catchLike} set for mode 5.
     */
    public static void handBurst(FlightSpec sp, Vec3 at, Vec3 dir, int mode) {
        SIZE = sp.size();
        if (mode == 6) { fanSpew(sp, at, dir); return; }
        if (sp.isHoly()) { holyBurst(sp, at, dir, mode); return; }
        float s = sp.L();
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();

        if (!sp.isFire()) { schoolSpew(sp, at, dir, mode == 5); return; }

        // FIRE: a bright core flare plus a few licking-flame whorls.
        spawn(fire(sp, "fire_flare"), at.m_82549_(fr.ex.m_82490_(0.3)), Vec3.f_82478_, 1.3f * s, 6);
        for (int m = 0; m < 4; m++) {
            double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 0.22;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            oriented(fire(sp, "fire_lick"), at.m_82549_(d.m_82490_(0.5)), d, (0.8f + r.m_188501_() * 0.4f) * s,
                    FlightParticle.Mode.CROSS, 7, r.m_188503_(2));
        }
        int n = Math.round(56 * s);
        for (int m = 0; m < n; m++) {
            double a = r.m_188500_() * Math.PI * 2;
            double e = Math.pow(r.m_188500_(), 0.8) * 0.28;            // weighted toward the axis
            double v = (0.20 + r.m_188500_() * 0.15) * s;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            boolean flame = m % 2 == 0;
            spawn(flame ? "fire_flame" : "flight_fire_spew",
                    at.m_82549_(fr.ex.m_82490_(0.15 + r.m_188500_() * 0.35)),                          // born at the emitter
                    d.m_82490_(v), (flame ? 0.30f : 0.34f + r.m_188501_() * 0.16f) * s, 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(4));
        }
        embers(at.m_82549_(fr.ex.m_82490_(0.6)), Math.round(8 * s), s);
        for (int m = 0; m < 4; m++) {
            // delayed smoke puffs born further out along the axis
            spawn(fire(sp, "fire_smoke"),
                    at.m_82549_(fr.ex.m_82490_(1.0 + r.m_188500_() * 1.0)).m_82520_(0, 0.1 + r.m_188500_() * 0.4, (r.m_188500_()-0.5)*0.5*s),
                    fr.ex.m_82490_(0.02).m_82520_(0, 0.016, 0), 0.7f * s * vary(), 14, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 4 + r.m_188503_(3));
        }
    }

    /** School impact burst with {@code catchLike} off. */
    public static void schoolSpew(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        schoolSpew(sp, at, dir, false);
    }

    /**
     * School impact burst: a core flare, crossed rays, a dense directional
     * spew, twinkles, a cloud wake and, for DARK and ROT, the school's own
     * trailing particles. {@code catchLike} does not change the output here.
     */
    public static void schoolSpew(FlightSpec sp, Vec3 at, Vec3 dir, boolean catchLike) {
        SIZE = sp.size();
        float s = sp.L();
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();
        FlightSpec.Tier tr = sp.tier();

        // bright core flare at the nozzle
        spawn(art(g(sp, "flare"), tr), at.m_82549_(fr.ex.m_82490_(0.3)), Vec3.f_82478_, 1.3f * s, 6);

        // a few crossed rays fanning out from the nozzle
        for (int m = 0; m < 4; m++) {
            double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 0.22;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            oriented(g(sp, "ray"), at.m_82549_(d.m_82490_(0.5)), d, (0.8f + r.m_188501_()*0.4f) * s,
                    FlightParticle.Mode.CROSS, 7, r.m_188503_(2));
        }

        // dense jet born at the emitter, weighted toward the axis
        int n = Math.round(56 * s);
        for (int m = 0; m < n; m++) {
            double a = r.m_188500_() * Math.PI * 2;
            double e = Math.pow(r.m_188500_(), 0.8) * 0.28;
            double v = (0.20 + r.m_188500_() * 0.15) * s;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            Vec3 p = at.m_82549_(fr.ex.m_82490_(0.15 + r.m_188500_() * 0.35)); // born at the emitter
            // half rays, half school spew
            if (m % 2 == 0) {
                spawn(g(sp, "ray"), p, d.m_82490_(v), (0.6f + r.m_188501_()*0.3f) * s, 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, d, 0, r.m_188503_(4));
            } else {
                spawn(art(g(sp, "spew"), tr), p, d.m_82490_(v), (0.34f + r.m_188501_()*0.16f) * s, 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
        }

        // twinkles inside the jet, drifting with it
        for (int m = 0; m < Math.round(8 * s); m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.5 * s;
            spawn(g(sp, "twinkle"), at.m_82549_(fr.ex.m_82490_(0.6)).m_82549_(fr.side(a, rr)),
                    fr.ex.m_82490_(0.02).m_82520_(0, 0.025 + r.m_188500_() * 0.03, 0),
                    0.28f * vary(), 18 + r.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, r.m_188503_(6));
        }

        // a trailing soft cloud wake
        for (int m = 0; m < 2; m++) {
            spawn(g(sp, "cloud"),
                    at.m_82549_(fr.ex.m_82490_(1.6 + r.m_188500_())).m_82520_(0, 0.1 + r.m_188500_()*0.4, (r.m_188500_()-0.5)*0.5*s),
                    fr.ex.m_82490_(0.03).m_82520_(0, 0.012, 0), 0.45f * s * vary(), 14, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 6 + r.m_188503_(3));
        }

        // school personality residue trailing the launch
        if (sp.school().art == School.Art.DARK) {
            for (int m = 0; m < 3; m++) {
                spawn("dark_soul",
                        at.m_82549_(fr.ex.m_82490_(0.5 + r.m_188500_() * 0.8))
                                .m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.3 * s)),
                        fr.ex.m_82490_(0.06 + r.m_188500_() * 0.04).m_82520_(0, 0.01, 0),
                        0.36f * s * vary(), 26, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, r.m_188503_(3));
            }
        }
        if (sp.school().art == School.Art.ROT) {
            for (int m = 0; m < 4; m++) {
                spawn("rot_butterfly",
                        at.m_82549_(fr.ex.m_82490_(0.4 + r.m_188500_() * 0.9))
                                .m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.3 * s)),
                        fr.ex.m_82490_(0.05 + r.m_188500_() * 0.04).m_82520_(0, 0.01, 0),
                        0.34f * s * vary(), 34, FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
        }
    }
}
