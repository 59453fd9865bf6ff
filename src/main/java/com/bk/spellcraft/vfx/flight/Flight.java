package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.client.VfxDraw;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Procedural projectile flight effects. Client-side and stateless apart from the
 * per-visual SIZE multiplier and the registered sprite families.
 *
 * <p>Sprite families are registered through {@link #sprites}; a family that is not
 * registered never spawns.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    private Flight() {}

    static final Map<String, SpriteSet> SPRITES = new HashMap<>();

    public static void sprites(String family, SpriteSet set) {
        SPRITES.put(family, set);
    }

    /**
     * Per-visual size multiplier, set from the spec by the public entry points
     * and read inside spawn(). 1 = no change.
     */
    static float SIZE = 1f;

    static RandomSource rnd() { return Minecraft.m_91087_().f_91073_.f_46441_; }

    static ClientLevel level() { return Minecraft.m_91087_().f_91073_; }

    static float vary() { return 0.85F + rnd().m_188501_() * 0.3F; }

    /** The big-tier variant when one is registered, else the base art;
     *  glint_trail always keeps its base art. */
    static String art(String family, FlightSpec.Tier tier) {
        return tier.big && !family.equals("glint_trail") && SPRITES.containsKey(family + "_big")
                ? family + "_big" : family;
    }

    /** The fire family for fire visuals, else the glint one. */
    static String fam(FlightSpec sp, String glint, String fire) {
        return sp.isFire() ? fire : glint;
    }

    /** The school's own variant of a fire family when registered; the fire school
     *  and schools without a variant keep the base family. */
    static String fire(FlightSpec sp, String fam) {
        if (sp.school() == School.FIRE) return fam;
        String own = sp.school().art.prefix + "_" + fam;
        return SPRITES.containsKey(own) ? own : fam;
    }

    /** The calling school's own family, else the shared one (crystal_chip for
     *  chips, glint_* for everything else). */
    static String g(FlightSpec sp, String role) {
        String own = sp.school().art.prefix + "_" + role;
        if (SPRITES.containsKey(own)) return own;
        return role.equals("chip") ? "crystal_chip" : "glint_" + role;
    }

    /** The single spawn funnel: applies SIZE, and unregistered families, far
     *  spawns and spawns dropped by the halving setting never spawn. */
    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade, int delay) {
        return spawn(family, pos, vel, size, life, course, fade,
                FlightParticle.Mode.BILLBOARD, null, 0, delay);
    }

    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life) {
        return spawn(family, pos, vel, size, life, FlightParticle.Course.NONE,
                FlightParticle.Fade.NONE, FlightParticle.Mode.BILLBOARD, null, 0, 0);
    }

    /** A particle oriented along an axis; ring and cast families fade late. */
    static FlightParticle oriented(String family, Vec3 pos, Vec3 axis, float L,
                                   FlightParticle.Mode mode, int life, int delay) {
        boolean ring = family.contains("ring") || family.contains("cast");
        return spawn(family, pos, Vec3.f_82478_, L, life, FlightParticle.Course.NONE,
                ring ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE, mode, axis, 0, delay);
    }

    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade,
                                FlightParticle.Mode mode, Vec3 axis, int reveal, int delay) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        SpriteSet set = SPRITES.get(family);
        if (level == null || set == null || life <= 0) return null;
        // Skip spawns more than 64 blocks from the camera.
        if (pos.m_82557_(mc.f_91063_.m_109153_().m_90583_()) > 4096d) return null;
        // When halving is on, drop each spawn on a coin flip.
        if (halved.getAsBoolean() && rnd().m_188499_()) return null;

        FlightParticle p = new FlightParticle(level, set,
                FlightParticles.FRAMES.getOrDefault(family, 1),
                pos, vel, size * SIZE, life, course, fade, mode, axis, reveal, delay);
        mc.f_91061_.m_107344_(p);
        return p;
    }

    // ─────────────────────────────────── geometry helpers ────────────────────

    /** Orthonormal frame for the trajectory tangent: heading + two side directions. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Point on a frame circle of radius r at angle a. */
        Vec3 side(double a, double r) {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    static final Vec3 UP = new Vec3(0, 1, 0);

    /** When true, spawn() drops about half of all spawns. */
    public static BooleanSupplier halved = () -> false;

    /** Height of the surface below a point (probed from slightly above it), or null. */
    static Double floorUnder(Vec3 at) {
        Float f = VfxDraw.surfaceUnder(level(), at.f_82479_, at.f_82480_ + 0.2, at.f_82481_);
        return f == null ? null : Double.valueOf(f.floatValue());
    }

    /** Whether the point lies within 0.6 blocks of the surface below it. */
    static boolean onFloor(Vec3 at) {
        Double f = floorUnder(at);
        return f != null && Math.abs(at.f_82480_ - f.doubleValue()) < 0.6;
    }

    /** The point moved onto the surface below it plus lift, or lifted in place if none. */
    static Vec3 onGround(Vec3 at, double lift) {
        Double f = floorUnder(at);
        return new Vec3(at.f_82479_, (f == null ? at.f_82480_ : f.doubleValue()) + lift, at.f_82481_);
    }

    // ────────────────────────────────────── launch ───────────────────────────
    /** The launch burst at the muzzle: holy, fire and lightning visuals have their
     *  own bursts, every other school a flare, a twinkle and a spew along the
     *  flight line. Spew and flame counts scale with the tier. */
    public static void launchFlash(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        if (sp.isHoly()) { holyLaunch(sp, at, dir); return; }
        FlightSpec.Tier tr = sp.tier();
        float s = sp.burstScale() * 0.7F;
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();

        if (sp.isFire()) {
            // Flat cast ring facing the flight line, a flare, and flames thrown forward.
            oriented(fire(sp, "fire_cast"), at, dir, 2.2F * s, FlightParticle.Mode.FLAT, 16, 0);
            spawn(fire(sp, "fire_flare"), at, Vec3.f_82478_, 1.1F * s, 8);
            for (int m = 0; m < Math.round(6 * tr.n); m++) {
                double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.04;
                spawn(fire(sp, "fire_flame"), at, fr.ex.m_82490_(0.05 + r.m_188500_() * 0.06).m_82549_(fr.side(a, rr)),
                        (0.30F + sp.L() * 0.05F) * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }

        if (sp.school().art == School.Art.LIGHTNING) {
            // An upright crackle just ahead of the muzzle, randomly mirrored, and
            // sparks thrown forward.
            upright("lightning_crackle", at.m_82549_(fr.ex.m_82490_(0.30)), 0.7F * s, 0.5F, 0.5F,
                    r.m_188499_(), 5, 0);
            for (int m = 0; m < Math.round(5 * tr.n); m++) {
                double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.04;
                spawn("lightning_spark", at, fr.ex.m_82490_(0.08 + r.m_188500_() * 0.06).m_82549_(fr.side(a, rr)),
                        0.20F * vary(), 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }

        // Flare and twinkle at the muzzle, then a spew thrown along the flight line.
        spawn(g(sp, "flare"), at, Vec3.f_82478_, 1.1F * s, 8);
        spawn(g(sp, "twinkle"), at, Vec3.f_82478_, 0.50F * s, 12);
        for (int m = 0; m < Math.round(5 * tr.n); m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.03;
            spawn(art(g(sp, "spew"), tr), at, fr.ex.m_82490_(0.05 + r.m_188500_() * 0.05).m_82549_(fr.side(a, rr)), 0.24F + sp.L() * 0.05F, 12);
        }
    }

    // ────────────────────────────────── satellites ───────────────────────────
    /** n motes circling the path at the given radius and spin per tick. */
    public static void satellites(FlightSpec sp, Vec3 at, Vec3 dir, Vec3 motion, int tick, int n, float bodyL, double radius, double spin) {
        SIZE = sp.size();
        if (n <= 0) return;
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();
        for (int k = 0; k < n; k++) {
            double a = tick * spin + k * Math.PI * 2 / n;
            Vec3 p = at.m_82549_(fr.side(a, radius));
            String fam = sp.isFire() ? "fire_flame" : g(sp, "trail");
            if ((tick + k) % 2 == 0)
                spawn(fam, p, motion.m_82490_(0.30), (0.20F + bodyL * 0.05F) * vary(), 8,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            if ((tick + k) % 4 == 0)
                spawn(sp.isFire() ? "fire_twinkle" : g(sp, "twinkle"), p.m_82549_(fr.side(a + 0.3, 0.15)),
                        motion.m_82490_(0.20).m_82520_(0, 0.004, 0), 0.22F * vary(), 8 + r.m_188503_(4),
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
        }
    }

    // ──────────────────────────────── trail ──────────────────────────────────
    /** The trail without any inherited motion. */
    public static void trail(FlightSpec sp, List<Vec3> hist, Vec3 dir, boolean sat, int tick, int k) {
        SIZE = sp.size();
        trail(sp, hist, dir, Vec3.f_82478_, sat, tick, k);
    }

}
