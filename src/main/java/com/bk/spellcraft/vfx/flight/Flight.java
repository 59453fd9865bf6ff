/*
 * Builds client-side spell visuals out of particles. Each effect routine turns a FlightSpec, a
 * position and a direction into FlightParticle spawns, and every spawn passes through one funnel
 * before it reaches the client. That funnel drops a spawn whose family is unregistered, which lies
 * far from the camera, or which loses the halving coin flip. The one-shot routines (launch, trail,
 * landing, bursts and pillars) emit everything in a single call. The Script classes spread an
 * effect over client ticks and return false when they are done, and landing queues an Aftermath
 * script with FlightFx.add. The static SIZE multiplier is shared state, so the spec-taking entry
 * points and every script tick set it before spawning.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.client.VfxDraw;
import com.bk.spellcraft.vfx.flight.FlightParticle.Course;
import com.bk.spellcraft.vfx.flight.FlightParticle.Fade;
import com.bk.spellcraft.vfx.flight.FlightParticle.Mode;
import com.bk.spellcraft.vfx.flight.FlightSpec.Tier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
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

    /**
     * Registry from family name to sprite set. spawn looks a family up here and returns null for
     * any name that is absent, so an effect silently drops the parts whose art was never
     * registered. art, fire, g and stormTick also read it to choose between a school's own family
     * and a shared fallback.
     */
    static final Map<String, SpriteSet> SPRITES = new HashMap<>();

    /**
     * Registering a family that is already present replaces its earlier sprite set, because put
     * overwrites the entry.
     */
    public static void sprites(String family, SpriteSet set) {
        SPRITES.put(family, set);
    }

    /**
     * Per-visual size multiplier, set from the spec by the public entry points
     * and read inside spawn(). 1 = no change.
     */
    static float SIZE = 1f;

    /**
     * Both helpers read the client level field on every call without a null check, so they can
     * only be used while a level is loaded. spawn checks for the level itself before it calls rnd.
     */
    static RandomSource rnd() { return Minecraft.m_91087_().f_91073_.f_46441_; }

    static ClientLevel level() { return Minecraft.m_91087_().f_91073_; }

    /**
     * Gives 0.85 plus 0.3 times a float drawn from the level's random source, so a draw of 0.5
     * yields exactly 1.0. Many sizes are multiplied by it so that repeated particles do not all
     * look the same.
     */
    static float vary() { return 0.85F + rnd().m_188501_() * 0.3F; }

    /** The big-tier variant when one is registered, else the base art;
     *  glint_trail always keeps its base art. */
    static String art(String family, FlightSpec.Tier tier) {
        // Example: glint_spew at a tier whose big flag is set becomes glint_spew_big, but only
        // when that name is registered; otherwise the base name comes back. glint_trail is
        // excluded even if a _big variant exists.
        return tier.big && !family.equals("glint_trail") && SPRITES.containsKey(family + "_big")
                ? family + "_big" : family;
    }

    /** The fire family for fire visuals, else the glint one. */
    static String fam(FlightSpec sp, String glint, String fire) {
        // Used where the non-fire name has already been resolved and only the fire split remains,
        // as in fam(sp, g(sp, "twinkle"), "fire_twinkle") in the trail.
        return sp.isFire() ? fire : glint;
    }

    /** The school's own variant of a fire family when registered; the fire school
     *  and schools without a variant keep the base family. */
    static String fire(FlightSpec sp, String fam) {
        // The FIRE school returns early and keeps the base names. Any other school tries its art
        // prefix, an underscore and the family, so a prefix p turns fire_flame into p_fire_flame
        // when that name is registered.
        if (sp.school() == School.FIRE) return fam;
        String own = sp.school().art.prefix + "_" + fam;
        return SPRITES.containsKey(own) ? own : fam;
    }

    /** The calling school's own family, else the shared one (crystal_chip for
     *  chips, glint_* for everything else). */
    static String g(FlightSpec sp, String role) {
        // The school's own prefixed role is tried first, then a shared default: crystal_chip for
        // the chip role and glint_ plus the role for any other, so ray becomes glint_ray. The
        // fallback is not checked against the registry, so an unregistered fallback simply spawns
        // nothing.
        String own = sp.school().art.prefix + "_" + role;
        if (SPRITES.containsKey(own)) return own;
        return role.equals("chip") ? "crystal_chip" : "glint_" + role;
    }

    /** The single spawn funnel: applies SIZE, and unregistered families, far
     *  spawns and spawns dropped by the halving setting never spawn. */
    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade, int delay) {
        // Convenience overload: it fills in BILLBOARD mode, no axis and a reveal of 0, then calls
        // the full spawn.
        return spawn(family, pos, vel, size, life, course, fade,
                FlightParticle.Mode.BILLBOARD, null, 0, delay);
    }

    /**
     * Shortest overload: no course, no fade and no delay. It is used for plain flashes such as
     * flares and twinkles.
     */
    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life) {
        return spawn(family, pos, vel, size, life, FlightParticle.Course.NONE,
                FlightParticle.Fade.NONE, FlightParticle.Mode.BILLBOARD, null, 0, 0);
    }

    /** A particle oriented along an axis; ring and cast families fade late. */
    static FlightParticle oriented(String family, Vec3 pos, Vec3 axis, float L,
                                   FlightParticle.Mode mode, int life, int delay) {
        // Families whose name contains ring or cast get Fade.LATE and all others Fade.NONE. The
        // velocity is zero, L becomes the particle size, and axis orients the particle as the
        // given mode requires.
        boolean ring = family.contains("ring") || family.contains("cast");
        return spawn(family, pos, Vec3.f_82478_, L, life, FlightParticle.Course.NONE,
                ring ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE, mode, axis, 0, delay);
    }

    static FlightParticle spawn(String family, Vec3 pos, Vec3 vel, float size, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade,
                                FlightParticle.Mode mode, Vec3 axis, int reveal, int delay) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // The checks run in a fixed order. Availability comes first (level present, family
        // registered, life above zero), then camera distance, then the halving flip, so rnd is
        // drawn only after a level is known to exist. Any failure returns null, and every caller
        // that configures the returned particle checks for null first.
        SpriteSet set = SPRITES.get(family);
        if (level == null || set == null || life <= 0) return null;
        // Skip spawns more than 64 blocks from the camera.
        if (pos.m_82557_(mc.f_91063_.m_109153_().m_90583_()) > 4096d) return null;
        // When halving is on, drop each spawn on a coin flip.
        if (halved.getAsBoolean() && rnd().m_188499_()) return null;

        // The family's frame count comes from FlightParticles.FRAMES and defaults to 1 for
        // families it does not list. The requested size is multiplied here by the shared SIZE, so
        // SIZE must hold the right value before any spawn.
        FlightParticle p = new FlightParticle(level, set,
                FlightParticles.FRAMES.getOrDefault(family, 1),
                pos, vel, size * SIZE, life, course, fade, mode, axis, reveal, delay);
        // The particle is handed to the client through mc.f_91061_ before it is returned. Later
        // configuration by the caller (anchor, grow, thrown, pool, shell, band, column) therefore
        // applies to a particle that has already been submitted.
        mc.f_91061_.m_107344_(p);
        return p;
    }

    // ─────────────────────────────────── geometry helpers ────────────────────

    /** Orthonormal frame for the trajectory tangent: heading + two side directions. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            // A heading whose squared length is below 1e-8 falls back to the +x axis, so the frame
            // is always defined.
            Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            // The up reference switches from +y to +z when the heading is within about 18 degrees
            // of vertical (|y| above 0.95). A side axis built against a nearly parallel reference
            // would shrink toward zero before normalising.
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            // ez is made perpendicular to both the heading and the up reference, then normalised.
            // ey is built from ez and ex, two perpendicular unit vectors, so it needs no further
            // normalising.
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Point on a frame circle of radius r at angle a. */
        Vec3 side(double a, double r) {
            // Angle 0 gives ez*r and angle pi/2 gives ey*r. Sweeping a through a full turn
            // therefore traces a circle of radius r in the plane across the heading.
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    /**
     * World up, used as the normal for flat ground decals and as the axis of vertical effects.
     */
    static final Vec3 UP = new Vec3(0, 1, 0);

    /** When true, spawn() drops about half of all spawns. */
    public static BooleanSupplier halved = () -> false;

    /** Height of the surface below a point (probed from slightly above it), or null. */
    static Double floorUnder(Vec3 at) {
        // The probe starts 0.2 above the point, so a point lying exactly on a surface still finds
        // it. A null from VfxDraw.surfaceUnder stays null.
        Float f = VfxDraw.surfaceUnder(level(), at.f_82479_, at.f_82480_ + 0.2, at.f_82481_);
        return f == null ? null : Double.valueOf(f.floatValue());
    }

    /** Whether the point lies within 0.6 blocks of the surface below it. */
    static boolean onFloor(Vec3 at) {
        Double f = floorUnder(at);
        // Example: a point at y 64.3 above a surface at 64.0 is 0.3 away and counts as on the
        // floor. The same point above a surface at 63.5 is 0.8 away and does not.
        return f != null && Math.abs(at.f_82480_ - f.doubleValue()) < 0.6;
    }

    /** The point moved onto the surface below it plus lift, or lifted in place if none. */
    static Vec3 onGround(Vec3 at, double lift) {
        Double f = floorUnder(at);
        // When there is no surface the point keeps its own height and is only raised by lift.
        // Decals placed this way float rather than disappear.
        return new Vec3(at.f_82479_, (f == null ? at.f_82480_ : f.doubleValue()) + lift, at.f_82481_);
    }

    // ────────────────────────────────────── launch ───────────────────────────
    /** The launch burst at the muzzle: holy, fire and lightning visuals have their
     *  own bursts, every other school a flare, a twinkle and a spew along the
     *  flight line. Spew and flame counts scale with the tier. */
    public static void launchFlash(FlightSpec sp, Vec3 at, Vec3 dir) {
        // SIZE is set before the holy branch, so holyLaunch and every spawn below use this spec's
        // size.
        SIZE = sp.size();
        if (sp.isHoly()) { holyLaunch(sp, at, dir); return; }
        FlightSpec.Tier tr = sp.tier();
        // The burst scale is cut to 70 percent for the launch. Every flare, ring and crackle size
        // below is a multiple of s.
        float s = sp.burstScale() * 0.7F;
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();

        if (sp.isFire()) {
            // Flat cast ring facing the flight line, a flare, and flames thrown forward.
            oriented(fire(sp, "fire_cast"), at, dir, 2.2F * s, FlightParticle.Mode.FLAT, 16, 0);
            spawn(fire(sp, "fire_flare"), at, Vec3.f_82478_, 1.1F * s, 8);
            // The flame count is round(6 * tier.n), for example 9 when n is 1.5. Each flame moves
            // forward at 0.05 to 0.11 along the heading, plus a sideways kick of 0.02 to 0.06 in a
            // random direction around it.
            for (int m = 0; m < Math.round(6 * tr.n); m++) {
                double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.04;
                spawn(fire(sp, "fire_flame"), at, fr.ex.m_82490_(0.05 + r.m_188500_() * 0.06).m_82549_(fr.side(a, rr)),
                        (0.30F + sp.L() * 0.05F) * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }

        // Lightning is chosen by art type rather than by a flag like isFire. A lightning visual
        // ends here with its crackle and sparks and never reaches the generic flare and spew.
        if (sp.school().art == School.Art.LIGHTNING) {
            // An upright crackle just ahead of the muzzle, randomly mirrored, and
            // sparks thrown forward.
            upright("lightning_crackle", at.m_82549_(fr.ex.m_82490_(0.30)), 0.7F * s, 0.5F, 0.5F,
                    r.m_188499_(), 5, 0);
            // round(5 * tier.n) sparks are thrown forward at 0.08 to 0.14, a little faster than
            // the fire flames, and each lives 8 ticks.
            for (int m = 0; m < Math.round(5 * tr.n); m++) {
                double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.04;
                spawn("lightning_spark", at, fr.ex.m_82490_(0.08 + r.m_188500_() * 0.06).m_82549_(fr.side(a, rr)),
                        0.20F * vary(), 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }

        // Flare and twinkle at the muzzle, then a spew thrown along the flight line.
        spawn(g(sp, "flare"), at, Vec3.f_82478_, 1.1F * s, 8);
        // The twinkle is half the flare's size but lives 12 ticks against the flare's 8, so it
        // remains after the flare is gone.
        spawn(g(sp, "twinkle"), at, Vec3.f_82478_, 0.50F * s, 12);
        // The spew count is round(5 * tier.n). art picks the big-tier spew when one is registered,
        // and the size grows with the spec's L rather than with s.
        for (int m = 0; m < Math.round(5 * tr.n); m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = 0.02 + r.m_188500_() * 0.03;
            spawn(art(g(sp, "spew"), tr), at, fr.ex.m_82490_(0.05 + r.m_188500_() * 0.05).m_82549_(fr.side(a, rr)), 0.24F + sp.L() * 0.05F, 12);
        }
    }

    // ────────────────────────────────── satellites ───────────────────────────
    /** n motes circling the path at the given radius and spin per tick. */
    public static void satellites(FlightSpec sp, Vec3 at, Vec3 dir, Vec3 motion, int tick, int n, float bodyL, double radius, double spin) {
        // SIZE is set even when n is zero or below, in which case the method returns without
        // spawning.
        SIZE = sp.size();
        if (n <= 0) return;
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();
        for (int k = 0; k < n; k++) {
            // The satellites are evenly spaced by 2pi/n and all turn by spin radians per tick. For
            // example n 3, spin 0.2 and tick 10 place them at about 2.0, 4.09 and 6.19 radians
            // around the heading.
            double a = tick * spin + k * Math.PI * 2 / n;
            Vec3 p = at.m_82549_(fr.side(a, radius));
            String fam = sp.isFire() ? "fire_flame" : g(sp, "trail");
            // The (tick + k) parity staggers emission so that neighbouring satellites leave a
            // trail on alternate ticks. A twinkle comes every fourth tick per satellite, placed
            // 0.3 rad ahead and 0.15 out, and rises slightly.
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
    public static void trail(FlightSpec sp, List<Vec3> hist, Vec3 dir, boolean silhouette, int tick, int salt) {
        // Delegates with a zero motion vector, so no particle inherits the flight's velocity.
        SIZE = sp.size();
        trail(sp, hist, dir, Vec3.f_82478_, silhouette, tick, salt);
    }

    /**
     * Trailing emission of a flight. {@code hist} is the position history (index 0 = current
     * position); {@code dir} = travel direction, {@code v} = per-tick motion.
     */
    public static void trail(FlightSpec sp, List<Vec3> hist, Vec3 dir, Vec3 v,
                             boolean silhouette, int tick, int salt) {
        SIZE = sp.size();
        // At least two history points are needed, because emission picks a point between two
        // neighbouring entries.
        if (hist.size() < 2) return;
        FlightSpec.Tier t = sp.tier();
        RandomSource r = rnd();
        // Emissions per tick: a silhouette always uses 1. Otherwise the count is round(trail *
        // tier.n), tripled for fire and never below 1. For example trail 2 and n 1.5 give 3, or 9
        // for fire, before the interleave filter below thins them out.
        int n = silhouette ? 1 : Math.max(1, Math.round(sp.trail() * t.n * (sp.isFire() ? 3f : 1f)));
        Frame f = Frame.along(dir);

        // ---- blade shapes: spawn points are placed on the blade's own outline ----
        if (sp.isBlade() && !silhouette) {
            // In the offsets below, bf[0] serves as the lengthwise axis of the figure and bf[2] as
            // its across axis. bf[1] is used only for the small lift off the body and for that
            // particle's drift.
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
                // Every third tick a crest twinkle appears at +rw along e1, the front point of the
                // rim, moving slowly forward.
                if (tick % 3 == 0) {
                    Vec3 crest = hist.get(0).m_82549_(e1.m_82490_(rw));
                    if (sp.isHoly()) spawn("holy_twinkle", crest, e1.m_82490_(0.01), 0.34f * vary(), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    else spawn(g(sp, "twinkle"), crest, e1.m_82490_(0.01), 0.34f * vary(), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                }
            } else {
            // a pair of twinkles sweeps along the blade's front edge from root to tip over 16 ticks,
            // the edge x being taken from the figure's curve at that height
            float sh = (tick % 16) / 16f, root = 0.12f + 0.95f * sh * sh;
            // A curve of 0 or below is replaced by 1. With 0 the edge formula would give x 29 at
            // every height, and the outline would become a straight line.
            float cv = sp.figure().curve <= 0f ? 1f : sp.figure().curve;
            boolean apex = tick % 16 == 15; // last tick of the sweep: flare at the tips
            // root rises quadratically from 0.12 at the start of the 16-tick cycle to 0.955 on its
            // last tick (sh 15/16), so the pair of twinkles speeds up toward the tips. For example
            // tick%16 of 8 gives sh 0.5 and root 0.3575. The two twinkles mirror each other at
            // +root and -root across the figure.
            if (root < 1f) for (int sgn = -1; sgn <= 1; sgn += 2) {
                float fr = sgn * root, ch = (float) Math.sqrt(Math.max(0f, 1f - fr * fr));
                // With cv 1 the edge runs from x 29 on the centre line (ch 1) to x 9 at the
                // extreme top and bottom (ch 0). Subtracting 16 and dividing by 32 turns x into a
                // fraction of bodyL along e1, so x 29 lies 13/32 of bodyL ahead of centre.
                float xEdge = 29f - 20f * cv + 20f * cv * ch; // front edge at this height
                Vec3 edgeAt = hist.get(0).m_82549_(e1.m_82490_(((xEdge - 16f) / 32.0) * sp.bodyL()))
                        .m_82549_(sb.m_82490_(fr * 14f / 32.0 * sp.bodyL()));
                // Each edge twinkle drifts backward along e1 at 0.035 to 0.055, and by sgn*0.008
                // away from the side it was born on.
                Vec3 vel = e1.m_82490_(-0.035 - r.m_188500_() * 0.02).m_82549_(sb.m_82490_(sgn * 0.008)).m_82520_(0, 0.004, 0);
                if (sp.isHoly()) spawn("holy_dust", edgeAt, vel, 0.22f * vary(), 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "twinkle"), edgeAt, vel, 0.22f * vary(), 10);
            }
            if (tick % 2 == 0) { // cloud just behind the front edge
                // ff spans -0.75 to 0.75 across the figure. The cloud sits (2 + 6*cx)*cv grid
                // units plus half a unit behind the edge, so it follows just inside the outline.
                double ff = (r.m_188500_() - 0.5) * 1.5;
                float cx = (float) Math.sqrt(Math.max(0.0, 1.0 - ff * ff)), xLocal = 29f - 20f * cv + 20f * cv * cx - (2f + 6f * cx) * cv - 0.5f;
                Vec3 hp = hist.get(0).m_82549_(e1.m_82490_(((xLocal - 16f) / 32.0) * sp.bodyL())).m_82549_(sb.m_82490_(ff * 14.0 / 32.0 * sp.bodyL()));
                if (sp.isHoly()) spawn("holy_glow", hp, e1.m_82490_(-0.015).m_82520_(0, 0.002, 0), 0.3f * vary(), 10, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
                else spawn(g(sp, "cloud"), hp, e1.m_82490_(-0.015).m_82520_(0, 0.002, 0), 0.3f * vary(), 10, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
            }
            if (tick % 3 == 1) { // small twinkle rising off the body, slightly above it
                // The spread is a little wider (plus or minus 0.8), and the inset is only 60
                // percent of the cloud's, so this twinkle sits nearer the front edge and starts
                // 0.03 off the body along sb1.
                double ff = (r.m_188500_() - 0.5) * 1.6;
                float mx = (float) Math.sqrt(Math.max(0.0, 1.0 - ff * ff));
                float xLocal = 29f - 20f * cv + 20f * cv * mx - (2f + 6f * mx) * cv * 0.6f;
                Vec3 hp = hist.get(0).m_82549_(e1.m_82490_(((xLocal - 16f) / 32.0) * sp.bodyL())).m_82549_(sb.m_82490_(ff * 14.0 / 32.0 * sp.bodyL())).m_82549_(sb1.m_82490_(0.03));
                if (sp.isHoly()) spawn("holy_dust", hp, sb1.m_82490_(0.006), 0.2f * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "twinkle"), hp, sb1.m_82490_(0.006), 0.2f * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            // The tips sit 14/32 (0.4375) of bodyL to each side and BladeDraw.tipBack(figure) of
            // bodyL behind centre. On ordinary even ticks each tip emits one particle. On the apex
            // tick (tick%16 of 15, an odd tick) the parity test is bypassed and each tip fans
            // three, with outward speeds 0.02, 0.03 and 0.04 and increasing lift.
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
                // On every even tick a wake particle is placed BladeDraw.wakeBack(figure) of bodyL
                // behind centre, drifting slowly back and up.
                Vec3 wall = hist.get(0).m_82546_(e1.m_82490_(sp.bodyL() * BladeDraw.wakeBack(sp.figure())));
                Vec3 wallVel = e1.m_82490_(-0.010).m_82520_(0, 0.002, 0);
                if (sp.isHoly()) spawn("holy_mote", wall, wallVel, 0.3f * vary(), 16, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                else spawn(g(sp, "trail"), wall, wallVel, 0.3f * vary(), 16);
            }
            }
        }

        // Streak chips need more than three history points, because the chip picks entry 1, 2 or 3
        // at random and skips the current position at index 0. It is placed half the spec's rw
        // from the path and drifts back, outward and down.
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
            // A slot survives only when (tick*3 + i*7 + salt) mod 4 is under 2, or under 1 for a
            // silhouette, so about half (or a quarter) of the n slots emit. The factors 3 and 7
            // make the surviving slots change from tick to tick, and salt offsets separate
            // flights. For example, with tick 1 and salt 0, slot 0 gives 3 and is skipped, slot 1
            // gives 2 and is skipped, and slot 2 gives 1 and is kept.
            int idx = (int) Math.floor(Math.pow(r.m_188500_(), 1.6) * Math.max(1, hist.size() - 1));
            // Segment choice is biased toward the newest positions, because a uniform draw raised
            // to the power 1.6 favours small values. With 5 history points, a draw of 0.5 gives
            // 0.33, times 4 is 1.32, so idx is 1: from is hist[1] and to is hist[2]. The min
            // clamps keep both indices inside the list.
            Vec3 from = hist.get(Math.min(idx, hist.size() - 1));
            Vec3 to = hist.get(Math.min(idx + 1, hist.size() - 1));
            // The spawn point is random along the chosen segment, so emission fills the gaps
            // between history samples even when the flight moves far in one tick.
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(r.m_188500_()));
            double th = r.m_188500_() * Math.PI * 2;
            // rr, 35 percent of the spec's rw, is the base radial offset, and each school branch
            // below multiplies it. vrad is a random unit direction across the heading.
            double rr = sp.rw() * 0.35;
            Vec3 vrad = f.side(th, 1.0);

            if (sp.isFire()) {
                // The angle advances by a fixed 2.39996 rad for each step of tick*2 + i, which
                // spreads successive flames around the path instead of stacking them. salt turns
                // the whole pattern for each flight.
                double a = (tick * 2 + i) * 2.39996 + salt;
                // axisy alternates with the parity of tick + i. On even steps a flame sits farther
                // out (1.15 rr) and farther back (0.12 L) and is 10 percent larger. On odd steps
                // it sits at 0.7 rr and 0.02 L back and is 10 percent smaller.
                boolean axisy = (tick + i) % 2 == 0;
                Vec3 u = f.side(a, 1.0);
                double rAxis = rr * (axisy ? 1.15 : 0.7);
                double back = (axisy ? 0.12 : 0.02) * sp.L();
                Vec3 axisPos = at.m_82549_(u.m_82490_(rAxis)).m_82546_(f.ex.m_82490_(back));
                // Fire flames inherit 90 percent of the flight's per-tick motion v, plus an
                // outward push and a rise, so they keep pace with the projectile for a while.
                Vec3 axisV = v.m_82490_(0.9).m_82549_(u.m_82490_(0.020 + r.m_188500_() * 0.015)).m_82520_(0, 0.008, 0);
                spawn(fire(sp, "fire_flame"), axisPos, axisV,
                        (0.28f + sp.L() * 0.06f) * (axisy ? 1.1f : 0.9f) * (0.9f + r.m_188501_() * 0.2f),
                        24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Big tiers add a larger spew at the full radius, scaled by 0.7 + 0.3*tier.s and
                // then by 1.3.
                if (t.big) spawn(fire(sp, "flight_fire_spew"), at.m_82549_(vrad.m_82490_(rr)),
                        v.m_82490_(0.9).m_82549_(vrad.m_82490_(0.004)).m_82520_(0, 0.004, 0),
                        (0.30f + sp.L() * 0.08f) * (0.7f + 0.3f * t.s) * 1.3f * vary(), 28, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.GRAVITY) {
                // Gravity trail particles start 2.2 rr out, and the vrad term is subtracted from
                // their velocity, so they drift inward toward the path while sinking slightly.
                spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr * 2.2)),
                        v.m_82490_(0.9).m_82546_(vrad.m_82490_(0.02)).m_82520_(0, -0.002, 0), (0.30f + sp.L() * 0.07f) * (0.7f + 0.3f * t.s) * vary(), 16, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Only slot 0 on even ticks adds the gravity twinkle, so its rate does not grow
                // with n.
                if (i == 0 && tick % 2 == 0) spawn(g(sp, "twinkle"), at.m_82549_(vrad.m_82490_(rr * 3.0)),
                        v.m_82490_(0.7).m_82546_(vrad.m_82490_(0.03)), (0.36f + sp.L() * 0.08f) * vary(), 12, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.DARK) {
                // dark: souls trailing + occasional eyes + drifting haze
                if (i == 0) spawn("dark_soul", at.m_82549_(vrad.m_82490_(rr * 1.2)),
                        v.m_82490_(0.8).m_82549_(vrad.m_82490_(0.008)).m_82520_(0, 0.006, 0), (0.29f + sp.L() * 0.06f) * (0.7f + 0.3f * t.s) * vary(), 32, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // The dark extras are tied to slot 0, so each appears at most once per tick
                // whatever n is. A soul spawns whenever slot 0 survives, an eye when tick%5 is 2,
                // and a cloud when tick%3 is 1.
                if (i == 0 && tick % 5 == 2) spawn("dark_eye", at.m_82549_(vrad.m_82490_(rr * 2.6)),
                        v.m_82490_(0.55).m_82520_(0, 0.002, 0), (0.24f + sp.L() * 0.05f) * vary(), 24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                if (i == 0 && tick % 3 == 1) spawn(g(sp, "cloud"), at.m_82549_(vrad.m_82490_(rr * 1.5)),
                        v.m_82490_(0.6).m_82520_(0, 0.004, 0), (0.50f + sp.L() * 0.10f) * vary(), 18, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.LIGHTNING) {
                // lightning: short-lived sparks + small twinkles
                if (i == 0) spawn("lightning_spark", at.m_82549_(vrad.m_82490_(rr * 1.4)),
                        v.m_82490_(0.7).m_82549_(vrad.m_82490_(0.01)), (0.20f + sp.L() * 0.05f) * vary(), 6 + r.m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, 0);
                // Lightning sparks live 6 to 9 ticks with no fade and come from slot 0 only. Every
                // third tick a twinkle with only a tiny outward drift is added.
                if (i == 0 && tick % 3 == 0) spawn(g(sp, "twinkle"), at.m_82549_(vrad.m_82490_(rr * 2.0)), vrad.m_82490_(0.004), 0.16f * vary(), 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            } else if (sp.school().art == School.Art.BLOOD) {
                // blood: a flame curling around the line of flight + chips falling away
                double a = (tick * 2 + i) * 2.39996 + salt;
                // Blood reuses the fire spiral angle, so its flame curls around the path at 1.1
                // rr, set back 0.06 L. On odd ticks slot 0 also sheds a trail particle on the CHIP
                // course, carrying 30 percent of the motion.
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
                // Holy alternates by slot: each slot whose index is a multiple of 3 gets a larger
                // mote and the rest get dust. All of them rise slowly and live 26 ticks.
                spawn(i % 3 == 0 ? "holy_mote" : "holy_dust",
                        at.m_82549_(vrad.m_82490_(rr)), vrad.m_82490_(0.004).m_82520_(0, 0.006, 0),
                        (i % 3 == 0 ? 0.30f + sp.L() * 0.08f : 0.22f + sp.L() * 0.05f)
                                * (0.7f + 0.3f * t.s) * vary(), 26, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                // Only the HUGE tier sheds leaves, from slot 0 on even ticks. Each leaf has a
                // small random sideways drift and falls at 0.010 to 0.018 per tick.
                if (t == FlightSpec.Tier.HUGE && i == 0 && tick % 2 == 0)
                    spawn("holy_leaf10", at.m_82549_(vrad.m_82490_(rr * 1.5)),
                            new Vec3((r.m_188500_() - .5) * .015, -.010 - r.m_188500_() * .008, (r.m_188500_() - .5) * .015),
                            .13f * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            } else {
                // A glint trail at the SMALL tier is drawn at 70 percent size, while every other
                // case in this branch uses full size. The lifetime is 24 ticks plus a random 0 to
                // 15.
                float keep = (t == FlightSpec.Tier.SMALL && sp.school().art == School.Art.GLINT) ? 0.7f : 1f;
                spawn(g(sp, "trail"), at.m_82549_(vrad.m_82490_(rr)),
                        vrad.m_82490_(0.006).m_82520_(0, 0.003, 0),
                        (0.45f + sp.L() * 0.14f) * (0.6f + 0.4f * t.s) * keep, 24 + r.m_188503_(16));
            }
        }

        // fire: flat heat ring at the head, facing the travel direction
        if (sp.isFire() && !silhouette && tick % 4 == 0) {
            // Every fourth tick a flat heat ring of 1.35 bodyL faces the travel direction at the
            // head. grow is called only when spawn did not return null.
            FlightParticle ring = oriented(fire(sp, "fire_tring24"), hist.get(0), dir,
                    1.35f * sp.bodyL(), FlightParticle.Mode.FLAT, 18, 0);
            if (ring != null) ring.grow(0.30f);
        }

        // occasional twinkle along the body
        if (tick % 9 == (salt * 4 % 9) && hist.size() > 4) {
            // The index ranges from 2 to size-2, skipping the two newest points. salt*4 mod 9
            // moves which tick of the 9-tick cycle fires, so salt 1 fires when tick%9 is 4. The
            // size guard keeps the random bound, size-3, at 2 or more.
            Vec3 at = hist.get(2 + r.m_188503_(hist.size() - 3));
            spawn(sp.isHoly() ? "holy_twinkle" : fam(sp, g(sp, "twinkle"), "fire_twinkle"), at, new Vec3(0, 0.002, 0),
                    (0.34f + sp.L() * 0.12f) * t.s, 12);
        }
    }

	// -- scripts (effects that play over several ticks)

	public interface Script {
		/** Called once per client tick
		 *
		 * @return false to stop
		 */
		boolean tick();
	}

	/* per school prefix: family, share, size, carry, drag, rise, gravity */
	static final Map<String, Object[][]> SLASH_PARTS = new HashMap<>();
	static final List<Script> unused;

	static {
		// Slash.tick reads each row by position as family, share, size, carry, drag, rise and
		// gravity, casting each value from Object. Every row must therefore hold a String followed
		// by six float literals; a double literal such as 0.9 would fail the float cast when the
		// row is read. share scales the throw count, carry the share of blade motion kept, and
		// rise an upward push. drag and gravity go to the particle's thrown call.
		SLASH_PARTS.put("fire", new Object[][] {
				{ "flight_fire_spew", 1.1f, 0.42f, 0.5f, 0.90f, 0.002f, 0f },
				{ "fire_flame", 0.6f, 0.26f, 0.5f, 0.92f, 0.003f, 0f },
				{ "fire_ember", 0.4f, 0.09f, 0.6f, 0.93f, 0.005f, 0.001f },
				{ "fire_smoke", 0.12f, 0.45f, 0.3f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("blood", new Object[][] {
				{ "blood_spew", 0.9f, 0.21f, 0.6f, 0.92f, 0f, 0.012f },
				{ "blood_flame", 0.6f, 0.32f, 0.45f, 0.90f, 0.003f, 0f },
				{ "blood_trail", 0.6f, 0.13f, 0.7f, 0.94f, 0f, 0.015f },
				{ "blood_cloud", 0.12f, 0.46f, 0.3f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("frost", new Object[][] {
				{ "frost_flake", 0.9f, 0.20f, 0.55f, 0.93f, 0.001f, 0.003f },
				{ "frost_spew", 0.5f, 0.26f, 0.5f, 0.90f, 0.002f, 0f },
				{ "frost_cloud", 0.15f, 0.50f, 0.3f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("lightning", new Object[][] {
				{ "lightning_spark", 1.0f, 0.30f, 0.5f, 0.88f, 0.002f, 0f },
				{ "lightning_twinkle", 0.3f, 0.18f, 0.4f, 0.90f, 0.002f, 0f }, });
		SLASH_PARTS.put("holyg", new Object[][] {
				{ "holy_mote", 0.9f, 0.28f, 0.5f, 0.90f, 0.003f, 0f },
				{ "holy_dust", 0.8f, 0.20f, 0.55f, 0.92f, 0.004f, 0f },
				{ "holy_twinkle", 0.25f, 0.30f, 0.4f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("glint", new Object[][] {
				{ "glint_spew", 0.9f, 0.26f, 0.5f, 0.90f, 0.002f, 0f },
				{ "glint_twinkle", 0.4f, 0.28f, 0.45f, 0.90f, 0.002f, 0f },
				{ "crystal_chip", 0.3f, 0.14f, 0.6f, 0.93f, 0f, 0.010f }, });
		SLASH_PARTS.put("dark", new Object[][] {
				{ "dark_soul", 0.3f, 0.34f, 0.4f, 0.90f, 0.004f, 0f },
				{ "dark_trail", 0.7f, 0.30f, 0.5f, 0.90f, 0.002f, 0f },
				{ "dark_cloud", 0.4f, 0.50f, 0.35f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("poison", new Object[][] {
				{ "poison_spew", 0.8f, 0.26f, 0.5f, 0.90f, 0.002f, 0f },
				{ "poison_trail", 0.6f, 0.22f, 0.55f, 0.92f, 0.002f, 0f },
				{ "poison_cloud", 0.25f, 0.50f, 0.3f, 0.90f, 0.003f, 0f }, });
		SLASH_PARTS.put("rot", new Object[][] {
				{ "rot_butterfly", 0.25f, 0.30f, 0.4f, 0.90f, 0.004f, 0f },
				{ "rot_spew", 0.7f, 0.26f, 0.5f, 0.90f, 0.002f, 0f },
				{ "rot_trail", 0.5f, 0.22f, 0.55f, 0.92f, 0.002f, 0f }, });
		SLASH_PARTS.put("gravity", new Object[][] {
				{ "gravity_trail", 0.8f, 0.28f, 0.5f, 0.90f, 0f, 0f },
				{ "gravity_twinkle", 0.5f, 0.34f, 0.5f, 0.90f, 0.002f, 0f },
				{ "gravity_cloud", 0.3f, 0.50f, 0.35f, 0.90f, 0.003f, 0f }, });
		unused = new ArrayList<>();
	}

	/** Particles thrown by a melee swing: a rooted afterimage along the blade
	 *  while thrown pieces leave it along the arc.
	 */
	public static final class Slash implements Script {
		final FlightSpec sp;
		final Vec3 pivot, fwd, side;
		final float sweep, reach, scale;
		final int ticks, rate;
		final boolean single;
		/**
		 * t counts ticks from 0 across the forward swing, the pause and the return swing.
		 */
		int t;

		public Slash(FlightSpec sp, Vec3 pivot, Vec3 fwd, float sweep, float reach, int ticks, int rate, float scale,
				boolean single) {
			this.sp = sp;
			this.pivot = pivot;
			// The forward axis is flattened to the horizontal plane, and a vertical or zero fwd
			// falls back to +x. side is fwd turned a quarter turn about the vertical, so point()
			// sweeps a horizontal arc before adding its tilt.
			Vec3 f = new Vec3(fwd.f_82479_, 0, fwd.f_82481_);
			this.fwd = f.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : f.m_82541_();
			this.side = new Vec3(-this.fwd.f_82481_, 0, this.fwd.f_82479_);
			this.sweep = sweep;
			this.reach = reach;
			// ticks is clamped to at least 1, which keeps the k fractions in tick finite.
			this.ticks = Math.max(1, ticks);
			this.rate = rate;
			this.scale = scale;
			this.single = single;
		}

		/** point along the swing at fraction q of the sweep, radius r from the pivot */
		private Vec3 point(int swing, double q, double r) {
			// Swing 0 runs from -sweep/2 to +sweep/2, and swing 1 runs back the other way from
			// +sweep/2 to -sweep/2. q 0 is the start of the sweep and q 1 its end.
			double a0 = swing == 0 ? -sweep / 2f : sweep / 2f;
			double dir = swing == 0 ? 1 : -1;
			double tilt = swing == 0 ? 0.35 : -0.5;
			double a = a0 + dir * sweep * q;
			// The height term sin(a)*r*tilt tilts the arc, rising toward the end for swing 0 and
			// the opposite way for swing 1. The forward swing adds 0.2 r and the return swing
			// subtracts 0.1 r. Example: swing 0, sweep pi/2, q 0.5 and r 1 give a of 0, so the
			// point is straight ahead of the pivot and 0.2 above it.
			return pivot.m_82549_(fwd.m_82490_(Math.cos(a) * r)).m_82549_(side.m_82490_(Math.sin(a) * r))
					.m_82520_(0, Math.sin(a) * r * tilt + (swing == 0 ? 0.2 : -0.1) * r, 0);
		}

		@Override
		public boolean tick() {
			SIZE = sp.size();
			// unless single, the forward swing is followed, after a pause,
			// by a mirrored return swing
			int last = single ? ticks : 14 + ticks + 2;
			// Timeline for ticks 6 when not single: the forward swing runs for t 0 to 5 and the
			// pause for t 6 to 13. The return swing runs for t 14 to 21, which is ticks + 2 = 8
			// steps, and tick returns false from t 22. With single only the forward swing runs,
			// and last equals ticks.
			if (t >= last)
				return false;
			int swing = t < ticks ? 0 : (!single && t >= 14 ? 1 : -1);
			if (swing < 0) { // the pause between the two swings
				t++;
				return true;
			}
			RandomSource r = rnd();
			int n0 = swing == 0 ? ticks : ticks + 2;
			// k is the midpoint of the current step as a fraction of the swing, so t 2 of 6 gives
			// 2.5/6. kPrev lies one step earlier, so this tick's pieces are spread over the arc
			// covered since the previous tick.
			double k = swing == 0 ? (t + 0.5) / ticks : (t - 14 + 0.5) / (ticks + 2);
			double kPrev = k - 1.0 / n0;

			// rooted afterimage along the blade
			String tw = sp.isHoly() ? "holy_twinkle" : g(sp, "twinkle");
			for (int m = 0; m < 10; m++) {
				// Ten afterimage twinkles are spaced evenly from radius 0.4 to reach at the
				// current k. Each lives 3 ticks, so the line of the blade is redrawn every tick.
				double rr = 0.4 + (reach - 0.4) * (m + 0.5) / 10.0;
				spawn(tw, point(swing, k, rr), Vec3.f_82478_, 0.16f, 3);
			}

			// Rows are looked up by the school's art prefix, and a school without rows uses the
			// glint rows.
			Object[][] parts = SLASH_PARTS.getOrDefault(sp.school().art.prefix, SLASH_PARTS.get("glint"));
			float throwMul = swing == 0 ? 1 : 1.4f; // the return swing throws more
			for (Object[] part : parts) {
				String fam = (String) part[0];
				// Unregistered families are skipped before the counting loop, so no random draws
				// are spent on them.
				if (!SPRITES.containsKey(fam))
					continue;
				float share = (float) part[1], size = (float) part[2], carry = (float) part[3];
				float drag = (float) part[4], rise = (float) part[5], gravity = (float) part[6];
				// n is an expected count. Every pass where n is at least 1 spawns for certain, and
				// the last, fractional pass spawns with probability n. Example: rate 4 and share
				// 0.6 on the forward swing give n 2.4, which spawns at 2.4 and 1.4 and with 40
				// percent chance at 0.4. The return swing multiplies the count by 1.4.
				for (double n = rate * share * throwMul; n > 0; n--) {
					if (r.m_188500_() >= n)
						continue;
					double q = kPrev + (k - kPrev) * r.m_188500_();
					double rr = 0.4 + (reach - 0.4) * r.m_188500_(); // thrown along the whole blade
					Vec3 at = point(swing, q, rr);
					// was is the same radius one step earlier in the sweep, so at minus was is the
					// blade's motion over one step. carry scales how much of that motion the piece
					// keeps.
					Vec3 was = point(swing, q - (k - kPrev), rr);
					Vec3 vel = at.m_82546_(was).m_82490_(carry)
							.m_82520_((r.m_188500_() - 0.5) * 0.01, rise + (r.m_188500_() - 0.5) * 0.004,
									(r.m_188500_() - 0.5) * 0.01);
					// The size ranges from 0.7 to 1.3 times the row size times the script's scale.
					// About one piece in five is delayed by one tick, and thrown is applied only
					// to pieces that actually spawned.
					FlightParticle p = spawn(fam, at, vel, size * scale * (0.7f + r.m_188501_() * 0.6f),
							10 + r.m_188503_(6),
							FlightParticle.Course.THROWN, FlightParticle.Fade.LATE, r.m_188500_() < 0.2 ? 1 : 0);
					if (p != null)
						p.thrown(drag, gravity);
				}
			}
			t++;
			return true;
		}
	}

	/** Dust peels out of the figure's outline and drifts away along the travel line. */
	public static void dissolve(FlightSpec sp, Vec3 at, Vec3 dir) {
		SIZE = sp.size();
		RandomSource r = rnd();
		Frame fr0 = Frame.along(dir);
		// rotate the side axes by the figure's tilt
		double c = Math.cos(sp.tilt()), sn = Math.sin(sp.tilt());
		Vec3 ex = fr0.ex;
		// This rotates the side pair by tilt. Tilt 0 leaves ey and ez unchanged, and tilt pi/2
		// turns ey into ez and ez into -ey.
		Vec3 ey = fr0.ey.m_82490_(c).m_82549_(fr0.ez.m_82490_(sn));
		Vec3 ez = fr0.ey.m_82490_(-sn).m_82549_(fr0.ez.m_82490_(c));
		// the figure's outline: edge position per column, shaped by its curve
		float cv = sp.figure().curve <= 0 ? 1f : sp.figure().curve;
		// u converts the figure's 32-unit grid into blocks, so a bodyL of 2 gives u = 1/16.
		float u = sp.bodyL() / 32f;
		int cols = 28;
		for (int k = 0; k < cols; k++) {
			// Column centres run from about -0.964 to +0.964 across 28 columns. q is the
			// half-circle height at each column: near 1 in the middle and near 0 at the ends.
			float v = (k + 0.5f) / cols * 2 - 1; // column across the figure, -1 .. +1
			float q = (float) Math.sqrt(Math.max(0f, 1 - v * v));
			float xf = 29 - 20 * cv + 20 * cv * q;
			float depth = (2 + 6 * q) * cv;
			for (int m = 0; m < 2; m++) {
				// Each column gets two points, at 20 and 80 percent of the edge depth behind the
				// front edge, shifted by 16 to centre the figure. Near the middle with cv 1, xf is
				// 29 and depth is 8, giving x 11.4 and 6.6 grid units before scaling by u.
				float x = xf - depth * (0.2f + 0.6f * m) - 16;
				float z = v * 14;
				Vec3 p = at.m_82549_(ex.m_82490_(x * u)).m_82549_(ez.m_82490_(z * u))
						.m_82549_(ey.m_82490_((r.m_188500_() - 0.5) * 0.06));
				// The dust moves forward along the heading at 0.04 to 0.08 and sideways in
				// proportion to its column, so the outer columns fan out the widest.
				Vec3 vel = ex.m_82490_(0.04 + r.m_188500_() * 0.04).m_82549_(ez.m_82490_(v * 0.012))
						.m_82549_(ey.m_82490_((r.m_188500_() - 0.5) * 0.01)).m_82520_(0, 0.004, 0);
				// Every point where (k + m) is a multiple of 3 becomes a larger twinkle, and the
				// rest are dust or trail. Each gets 0 to 2 ticks of random delay, so the outline
				// comes apart unevenly.
				boolean twinkle = (k + m) % 3 == 0;
				if (sp.isHoly())
					spawn(twinkle ? "holy_twinkle" : "holy_dust", p, vel, (twinkle ? 0.34f : 0.26f) * vary(),
							14 + r.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, r.m_188503_(3));
				else
					spawn(twinkle ? g(sp, "twinkle") : g(sp, "trail"), p, vel, (twinkle ? 0.36f : 0.30f) * vary(),
							14 + r.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, r.m_188503_(3));
			}
		}
		// One flare marks the centre. Four clouds are then spread across 24 grid units just behind
		// it, each with a small random delay.
		spawn(sp.isHoly() ? "holy_flare" : art(g(sp, "flare"), sp.tier()), at,
				Vec3.f_82478_, 1.2f * sp.burstScale(), 8,
				FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
		for (int m = 0; m < 4; m++) // a trail of clouds behind
			spawn(sp.isHoly() ? "holy_glow" : g(sp, "cloud"),
					at.m_82549_(ez.m_82490_((r.m_188500_() - 0.5) * 24 * u)).m_82549_(ex.m_82490_(-0.2)),
					ex.m_82490_(0.01).m_82520_(0, 0.006, 0), 0.7f * vary(), 14,
					FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, r.m_188503_(3));
	}

	/** The lightning strike: upright bolt billboards rooted at the impact, a flat splash and
	 *  rings on the ground when there is one, and sparks, twinkles and clouds around it.
	 */
	public static void lightningStrike(FlightSpec sp, Vec3 at, Vec3 dir) {
		SIZE = sp.size();
		FlightSpec.Tier tr = sp.tier();
		float s = sp.burstScale();
		RandomSource r = rnd();
		// Floor strikes root the bolts 0.02 above the ground and add the splash, the rings and the
		// base sparks. Air strikes root the bolts at the impact point and skip all of these.
		boolean floor = onFloor(at);
		Vec3 base = floor ? onGround(at, 0.02) : at; // the base the bolt hits
		// A frame built along UP makes side() trace horizontal circles, which every radial offset
		// below uses.
		Frame fr = Frame.along(UP); // a neutral side/depth pair
		boolean left = r.m_188499_();
		// The bolt height grows with burst scale: s 1 gives 4.75 blocks and s 2 gives 6.5. The
		// three bolts, at heights 0.95H, H and 0.8H, are delayed 0, 1 and 4 ticks. The third is
		// mirrored against the other two and set 0.2 s to the side.
		float H = 3 + 1.75f * s; // bolt height
		// bolts anchored at their foot: 0.26 across, 0.98 down the frame
		upright("lightning_bolt_wide", base, H * 0.95f, 0.26f, 0.98f, left, 3, 0);
		upright("lightning_bolt", base, H, 0.26f, 0.98f, left, 6, 1);
		upright("lightning_bolt_plain", base.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.2 * s)),
				H * 0.8f, 0.26f, 0.98f, !left, 4, 4);
		// The impact sprite is anchored at 0.49 and 0.9 of its frame, unlike the bolts, and gets
		// its own random mirror.
		upright("lightning_impact", base, 1.5f * s, 0.49f, 0.9f, r.m_188499_(), 7, 0);
		if (floor) {
			// a splash laid flat on the ground
			spawn("lightning_splash_top", onGround(at, 0.03), Vec3.f_82478_, 2.6f * s, 12, FlightParticle.Course.NONE,
					FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 0, 1);
			// and ground rings
			oriented(art("lightning_ring", tr), onGround(at, 0.04), UP, 2.4f * s,
					FlightParticle.Mode.FLAT, 14, 2);
			// The second ring always uses the base art and appears 3 ticks after the first, which
			// may use big-tier art.
			oriented("lightning_ring", onGround(at, 0.04), UP, 1.5f * s,
					FlightParticle.Mode.FLAT, 12, 5);
			for (int m = 0; m < 6; m++) { // sparks on a ring around the base
				double a = r.m_188500_() * Math.PI * 2;
				double rr = (0.9 + r.m_188500_() * 0.4) * s;
				spawn("lightning_spark",
						base.m_82520_(Math.cos(a) * rr, 0.1 + r.m_188500_() * 0.3, Math.sin(a) * rr), Vec3.f_82478_,
						(0.24f + 0.06f * s) * vary(), 4 + r.m_188503_(3),
						FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 3 + r.m_188503_(8));
			}
		}
		// round(10 * tier.n) sparks burst outward at a random azimuth, with elevation from 0 to
		// 1.3 rad above horizontal, so none start downward.
		for (int m = 0; m < Math.round(10 * tr.n); m++) { // sparks bursting outward
			double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 1.3;
			double v = (0.10 + r.m_188500_() * 0.12) * s;
			spawn("lightning_spark", at.m_82520_(0, 0.3, 0), new Vec3(Math.cos(a) * Math.cos(e) * v,
					Math.sin(e) * v, Math.sin(a) * Math.cos(e) * v),
					(0.22f + 0.06f * s) * vary(), 9 + r.m_188503_(4),
					FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
		}
		// Still sparks appear 0.3 to 1.2 s from the bolt and up to 1.4 s high, flashing for 4 to 6
		// ticks after a delay of 2 to 9.
		for (int m = 0; m < 5; m++) { // still sparks around the bolt
			spawn("lightning_spark",
					at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, (0.3 + r.m_188500_() * 0.9) * s))
							.m_82520_(0, r.m_188500_() * 1.4 * s, 0),
					Vec3.f_82478_, (0.28f + 0.08f * s) * vary(), 4 + r.m_188503_(3),
					FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 2 + r.m_188503_(8));
		}
		for (int m = 0; m < 4; m++)
			spawn(g(sp, "twinkle"),
					at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, (0.3 + r.m_188500_() * 0.8) * s))
							.m_82520_(0, r.m_188500_() * 1.2 * s, 0),
					new Vec3(0, 0.006, 0), 0.18f * vary(), 14,
					FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 2 + r.m_188503_(6));
		for (int m = 0; m < 2; m++)
			spawn(g(sp, "cloud"),
					at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.4 * s)).m_82520_(0, 0.2, 0),
					new Vec3(0, 0.004, 0), 0.5f * vary(), 14,
					FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 1 + r.m_188503_(3));
	}

	/** a vertical billboard rooted at its foot.
	 *  au/av: the anchor point within the frame, horizontally and vertically */
	static FlightParticle upright(String family, Vec3 foot, float size, float au, float av, boolean mirror, int life,
			int delay) {
		// Spawns with zero velocity in UPRIGHT mode, then passes au, av and the mirror flag to
		// anchor. Like spawn, it returns null when the family cannot spawn.
		FlightParticle p = spawn(family, foot, Vec3.f_82478_, size, life, FlightParticle.Course.NONE,
				FlightParticle.Fade.NONE, FlightParticle.Mode.UPRIGHT, null, 0, delay);
		if (p != null)
			p.anchor(au, av, mirror);
		return p;
	}

	/** The surface normal near at, pointing into the block, found by block traces along dir,
	 *  then down, then up. The normalized dir when nothing is hit; dir itself when there is
	 *  no level or player or dir is zero.
	 */
	static Vec3 surface(Vec3 at, Vec3 dir) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null || dir.m_82556_() < 1e-6)
			return dir;
		Vec3 d = dir.m_82541_();
		// The probes run along the travel direction, then straight down, then straight up, and the
		// first block hit wins. Each trace runs from 0.6 behind the point to 0.9 past it, so a
		// point that has already sunk slightly into a surface is still found.
		for (Vec3 probe : new Vec3[] { d, new Vec3(0, -1, 0), new Vec3(0, 1, 0) }) {
			BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(at.m_82546_(probe.m_82490_(0.6)),
					at.m_82549_(probe.m_82490_(0.9)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
					mc.f_91074_));
			if (hit.m_6662_() == HitResult.Type.BLOCK) {
				Direction face = hit.m_82434_();
				// Negating the face direction gives a normal that points into the block, the same
				// way a projectile travels into that face. A hit on a block's top face gives (0,
				// -1, 0).
				return new Vec3(-face.m_122429_(), -face.m_122430_(), -face.m_122431_());
			}
		}
		return d;
	}

	/** a random velocity of speed v across the frame's axis, tipped slightly back along it */
	static Vec3 sideways(Frame fr, RandomSource r, double v) {
		// With e of 0 the speed v lies entirely across the frame at angle a, and the backward tip
		// is 0.15 v. At the edge, e of plus or minus 0.4, the across part shrinks to about 0.92 v
		// and the backward part grows to about 0.36 v.
		double a = r.m_188500_() * Math.PI * 2;
		double e = (r.m_188500_() - 0.5) * 0.8;
		return fr.ey.m_82490_(Math.cos(a) * Math.cos(e) * v).m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * v))
				.m_82549_(fr.ex.m_82490_(-(0.15 + 0.55 * Math.abs(Math.sin(e))) * v));
	}

    public static void landing(FlightSpec spec, Vec3 hitPos, Vec3 facing, boolean modest) {
        SIZE = spec.size();
        // Orient and anchor the burst along the impact's surface normal.
        facing = surface(hitPos, facing);
        // facing points into the surface, so subtracting 0.05 of it moves the burst centre
        // slightly out of the block. This keeps flat rings and flares from being cut by it.
        hitPos = hitPos.m_82546_(facing.m_82490_(0.05));
        // Full fire, holy and lightning landings hand off entirely to their own routine, and each
        // still queues an Aftermath. Modest landings of every school fall through to the generic
        // path below.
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
        // Modest landings size the burst from the body (45 percent of bodyL), full landings from
        // burstScale. Every size below is a multiple of s.
        float s = modest ? spec.bodyL() * 0.45f : spec.burstScale();
        float af = spec.afterOf();
        Frame b = Frame.along(facing);
        RandomSource rnd = rnd();

        // Impact hotspot flare at the contact point.
        spawn(spec.isHoly() ? "holy_flare" : art(g(spec, "flare"), t), hitPos, Vec3.f_82478_,
                (modest ? 1.0f : 0.9f) * s, 6);

        // The modest path ends after the flare and four sparkles, and it queues no Aftermath.
        if (modest) {
            // Small release: a few sparkles scattered back off the surface.
            RandomSource rr = rnd;
            for (int i = 0; i < 4; i++) {
                double ang = rr.m_188500_() * Math.PI * 2;
                // An elevation of -0.36 to 0.84 rad biases the sparkles toward the frame's ey
                // side. The ex part is always negative, so the sparkles leave the surface
                // backward.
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
            // On a floor the rift lies flat 0.03 above the ground, facing UP; otherwise it sits at
            // the hit point, facing along the surface normal. The main rift runs 26 frames over
            // its 26-tick life, and two smaller rifts follow after 2 to 4 ticks.
            Vec3 riftAt = floor ? onGround(hitPos, 0.03) : hitPos;
            Vec3 band = floor ? UP : facing;
            spawn("dark_rift", riftAt, Vec3.f_82478_, 2.6f * s, 26, FlightParticle.Course.NONE,
                    FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, band, /*frames*/ 26, 0);
            for (int i = 0; i < 2; i++) {
                spawn("dark_rift", (floor ? onGround(hitPos, 0.02) : hitPos)
                                .m_82549_(b.side(rnd.m_188500_() * Math.PI * 2, 0.5 * s)), Vec3.f_82478_,
                        1.3f * s * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        FlightParticle.Mode.FLAT, band, /*frames*/ 20, 2 + rnd.m_188503_(3));
            }
            // Tendrils: floor strikes root from the ground and rise; others splay outward.
            Vec3 root = floor ? onGround(hitPos, 0.12) : hitPos;
            // There are 4 + round(2 * tier.n) tendrils. On floors each points outward and 0.12 to
            // 0.47 upward before normalising; on walls and ceilings each splays around the normal,
            // tipped back out of the surface. Every tendril is centred half its length along its
            // direction, so its base sits at root.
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
                // The eyes hover 0.5 to 1.5 s out and 0.2 to 1.3 s above the hit point. Each is
                // delayed 4 to 13 ticks, so they open one after another.
                spawn("dark_eye", hitPos.m_82549_(b.side(ang, rad)).m_82520_(0, (0.2 + rnd.m_188500_() * 1.1) * s, 0),
                        new Vec3(0, 0.003, 0), (0.24f + 0.08f * s) * vary(), 30 + rnd.m_188503_(12),
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 4 + rnd.m_188503_(10));
            }
            // Slowly rising clouds.
            for (int i = 0; i < 3 + Math.round(2.0f * t.n); i++) {
                // There are 3 + round(2 * tier.n) clouds within 0.7 s of the hit point, drifting
                // outward slightly and rising 0.008 to 0.014 per tick.
                double ang = rnd.m_188500_() * Math.PI * 2;
                double rad = rnd.m_188500_() * 0.7 * s;
                spawn(g(spec, "cloud"), hitPos.m_82549_(b.side(ang, rad)),
                        b.side(ang, 0.004).m_82520_(0, 0.008 + rnd.m_188500_() * 0.006, 0),
                        (1.0f + 0.5f * s) * vary(), 30 + rnd.m_188503_(10), FlightParticle.Course.CLOUD,
                        FlightParticle.Fade.LATE, rnd.m_188503_(6));
            }
            // Rising souls.
            for (int i = 0; i < Math.round(6.0f * t.n) + 3; i++) {
                // There are round(6 * tier.n) + 3 souls, for example 12 when n is 1.5. They start
                // within 0.5 s of the hit point and rise at 0.02 to 0.035 per tick.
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
            // Blood uses the HUGE-tier flare art whenever it is registered, at 2.4 s, whatever the
            // spec's tier.
            spawn(art(g(spec, "flare"), FlightSpec.Tier.HUGE), hitPos, Vec3.f_82478_, 2.4f * s, 7,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            // There are round(18 n) trail chips and round(12 n) flames, so n 1 gives 18 and 12.
            // Both are thrown back off the surface along -ex at 0.4 of their speed, with the
            // chips' elevation biased a little less toward ey than the flames'.
            int trailChips = Math.round(18.0f * t.n);
            for (int i = 0; i < trailChips; i++) {
                double ang = rnd.m_188500_() * Math.PI * 2;
                double elev = (rnd.m_188500_() - 0.1) * 1.3;
                double v = (0.12 + rnd.m_188500_() * 0.14) * s;
                Vec3 vel = b.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(elev)) * v * 0.4)
                        .m_82549_(b.ey.m_82490_(Math.sin(elev) * v))
                        .m_82549_(b.ez.m_82490_(Math.sin(ang) * Math.cos(elev) * v));
                spawn(g(spec, "trail"), hitPos, vel, (0.28f + spec.L() * 0.06f) * vary(), 26,
                        FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
            }
            int flames = Math.round(12.0f * t.n);
            for (int i = 0; i < flames; i++) {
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
                // The floor glow runs 60 frames over 60 ticks after a 3-tick delay, and a larger
                // ring at 3.6 s lies flat on the ground.
                Vec3 gl = onGround(hitPos, 0.02);
                spawn(g(spec, "afterglow"), gl, Vec3.f_82478_, 3.2f * s, 60, FlightParticle.Course.NONE,
                        FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, /*frames*/ 60, 3);
                oriented(art(g(spec, "ring"), t), onGround(hitPos, 0.04), UP, 3.6f * s, FlightParticle.Mode.FLAT, 14, 2);
            }
        }

        // Gravity: a delayed flare, two extra rings, twinkles and a few clouds.
        if (spec.school().art == School.Art.GRAVITY) {
            // The gravity flare is delayed one tick. Two extra rings (3.6 s and 2.6 s, delayed 2
            // and 5) follow the generic pair, so the landing pulses outward several times.
            spawn(art(g(spec, "flare"), FlightSpec.Tier.HUGE), hitPos, Vec3.f_82478_, 2.4f * s, 9,
                    FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 1);
            oriented(art(g(spec, "ring"), t), hitPos, facing, 3.6f * s, FlightParticle.Mode.FLAT, 14, 2);
            oriented(art(g(spec, "ring"), t), hitPos, facing, 2.6f * s, FlightParticle.Mode.FLAT, 14, 5);
            // There are round(12 * tier.n) twinkles, thrown back off the surface along -ex at half
            // their speed and biased toward ey.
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
            // There are round(6 * tier.n) + 3 butterflies, flying outward and up from within 0.5
            // s, each delayed up to 4 ticks.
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
            // There are round(rays * tier.n) rays. Each leans back along -ex by 0.7|sin(elev)|
            // plus up to 0.2 and spreads around the normal by cos(elev), so the rays fan out from
            // the surface in all directions.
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
        // Non-glint schools get round(burst * n * 1.5) spews. Their speed is 0.06 to 0.15 scaled
        // by 0.6 + 0.4 * tier.s, and their lifetime is 14 * afterOf, rounded.
        for (int i = 0; i < spew; i++) {
            double v = (0.06 + rnd.m_188500_() * 0.09) * (0.6 + 0.4 * t.s);
            spawn(art(g(spec, "spew"), t), hitPos,
                    sideways(b, rnd, v), (0.42f + spec.L() * 0.1f) * t.s, Math.round(14.0f * af));
        }
        // Chips; shatter adds more, faster, bigger and longer-lived ones.
        int chips = Math.round(spec.burst() * t.n / 2.0f) + spec.shatter();
        // The chip count is round(burst * n / 2) + shatter. Any shatter above zero makes them 1.6
        // times faster and 1.4 times larger and raises their life from 10 to 16 ticks. Example:
        // burst 8, n 1 and shatter 3 give 4 + 3 = 7 chips.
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
        // clouds is max(1, round((1 + 0.8 L) * (0.5 + 0.5 n))), so L 1 and n 1 give round(1.8) =
        // 2. cs caps both the cloud size and the backward drift at 1.3, even when s is larger.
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
        // Fire sizes the landing from L with a minimum of 0.6, not from burstScale, so small fire
        // bolts still land with a visible burst.
        float s = Math.max(0.6f, spec.L());
        Frame b = Frame.along(facing);
        RandomSource rnd = rnd();

        // Flare and two shockwave rings.
        spawn(fire(spec, "fire_flare"), hitPos, Vec3.f_82478_, 1.1f * s, 6);
        oriented(fire(spec, "fire_ring24"), hitPos, facing, 2.2f * s, FlightParticle.Mode.FLAT, 14, 0);
        oriented(fire(spec, "fire_ring24"), hitPos, facing, 1.5f * s, FlightParticle.Mode.FLAT, 14, 3);

        // Sideways fire spew.
        for (int i = 0; i < Math.round(spec.burst() * t.n * 1.5f); i++) {
            // There are round(burst * n * 1.5) spews, thrown across the normal by sideways() at
            // 0.16 to 0.30 times s.
            double v = (0.16 + rnd.m_188500_() * 0.14) * s;
            Vec3 vel = sideways(b, rnd, v);
            spawn(fire(spec, "flight_fire_spew"), hitPos, vel,
                    (0.3f + spec.L() * 0.06f) * (0.7f + 0.3f * t.s) * 1.3f * vary(),
                    16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
        }
        // Fire rays spiking back off the surface.
        for (int i = 0; i < spec.rays(); i++) {
            // Unlike the generic rays, fire rays are not scaled by tier.n: there are exactly
            // rays() of them. Each leans back by a fixed 0.2 plus 0.7|sin(elev)|.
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
        // The smoke count is round((3 + 2n) * smokeMul), so n 1 gives 5 puffs at smokeMul 1 and 10
        // at smokeMul 2. Any smokeMul above 1 also makes each puff 1.35 times larger, and min(s,
        // 1.3) caps the size.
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
        // These decals appear only on a floor. A lava pool appears when pool() is positive, sized
        // by pool() itself and running 70 frames over 70 ticks. A pillar rising from ground level
        // appears when pillar() is positive, and a crack always appears.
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
        // round(6 * tier.n) embers rise around the hit point at scale s.
        embers(hitPos, Math.round(6.0f * t.n), s);
        // Flames thrown sideways.
        for (int i = 0; i < Math.round(spec.burst() * t.n * 2.1f); i++) {
            // There are round(burst * n * 2.1) flames, thrown across the normal at 0.14 to 0.28
            // times s, each delayed up to 2 ticks.
            double v = (0.14 + rnd.m_188500_() * 0.14) * s;
            spawn(fire(spec, "fire_flame"), hitPos, sideways(b, rnd, v), (0.3f + spec.L() * 0.05f) * vary(), 13,
                    FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
        }
        // Brief afterglow just off the surface.
        spawn(fire(spec, "fire_afterglow"), hitPos.m_82549_(facing.m_82490_(-0.05 * s)), new Vec3(0, 0.001, 0),
                1.8f * s, 22, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }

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
            // The sideways velocity is a quarter turn ahead of the wisp's angular position, which
            // gives a swirl around the hand, plus a rise of 0.012 to 0.030.
            Vec3 v = fr.side(a + Math.PI / 2, 0.012).m_82520_(0, 0.012 + r.m_188500_() * 0.018, 0);
            if (sp.isFire()) {
                // Fire alternates flame and spew by index, and other schools use their spew art,
                // the big-tier version when it is registered.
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
        // The flare chance is one in (7 - heat): one in 5 at heat 2, and at heat 6 the bound is 1,
        // so the flare fires on every call.
        if (heat >= 2 && r.m_188503_(7 - heat) == 0) {
            spawn(sp.isFire() ? "fire_flare" : g(sp, "flare"), at, Vec3.f_82478_,
                    0.5f * (1f + 0.1f * (heat - 1)), 5);
        }
    }

    /** A cup of ember sparks rising from a fiery point. */
    public static void embers(Vec3 at, int n, float s) {
        RandomSource r = rnd();
        for (int m = 0; m < n; m++) {
            // The embers scatter in a horizontal disc of radius up to 0.5 s and up to 0.3 s high.
            // They rise at 0.025 to 0.055 per tick after up to 5 ticks of delay. SIZE is not set
            // here, so they use the value left by the caller.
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
        // SIZE is not set here, so the pillar uses whatever value is current. height scales the
        // upward speeds through division by 3.2, so height 3.2 gives the base speeds of 0.22 to
        // 0.42 per tick. It also sets the crack and ring sizes and the height of the smoke cap.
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
            // round(7 * fill) flat spews from a footprint 0.2 wide rise a little slower than the
            // flames and widen the column.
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
            // round(8 * fill) spews fan out low from the base, moving outward at half of 0.06 to
            // 0.14 and rising 0.05 to 0.15.
            double a = r.m_188500_() * Math.PI * 2, v = 0.06 + r.m_188500_() * 0.08;
            spawn("flight_fire_spew", groundAt.m_82520_(0, 0.2, 0),
                    new Vec3(Math.cos(a) * v * 0.5, 0.05 + r.m_188500_() * 0.1, Math.sin(a) * v * 0.5),
                    0.45f * vary(), Math.round(16 * quick), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        }
        // The embers are always at scale 0.8, and their count is round(8 * fill).
        embers(groundAt.m_82520_(0, 0.3, 0), Math.round(8 * fill), 0.8f);
        // a small delayed smoke cap near the top of the column
        for (int m = 0; m < Math.max(1, Math.round(2 * fill)); m++) {
            // The smoke cap starts at 0.8 of the height, and its delay of 8 to 11 ticks is scaled
            // by quick, like the lifetimes, so a quick pillar caps sooner. At least one puff
            // appears even when fill rounds the count to zero.
            spawn("fire_smoke",
                    groundAt.m_82520_((r.m_188500_() - 0.5) * 0.4, height * 0.8, (r.m_188500_() - 0.5) * 0.4),
                    new Vec3(0, 0.02, 0), 0.9f * vary(), Math.round(16 * quick), FlightParticle.Course.SMOKE,
                    FlightParticle.Fade.LATE, Math.round((8 + r.m_188503_(4)) * quick));
        }
    }

    // ================= school bursts =================

    public static void handBurst(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        // The delegate call uses mode 0, which reaches the fire jet or schoolSpew.
        handBurst(sp, at, dir, 0);
    }

    /** A wide forward spread of jets within {@code dir} — the cone used by burst mode 6. */
    public static void fanSpew(FlightSpec sp, Vec3 at, Vec3 dir) {
        SIZE = sp.size();
        RandomSource r = rnd();
        Vec3 d0 = dir.m_82541_();
        // side is the horizontal perpendicular of the aim. A vertical aim gives a zero vector here
        // and falls back to +x before normalising, and up then completes the frame.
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
        // n is round(30 * s), and s is at least 0.6, so there are always at least 18 jets. Azimuth
        // spans plus or minus 0.35 rad and elevation only plus or minus 0.08, so the fan is wide
        // and flat. tan turns each angle into a side offset before normalising.
        int n = Math.round(30 * s);
        for (int m = 0; m < n; m++) {
            double az = (r.m_188500_() - 0.5) * 0.7;              // ±~20° around the axis
            double el = (r.m_188500_() - 0.5) * 0.16;
            Vec3 d = d0.m_82549_(side.m_82490_(Math.tan(az))).m_82549_(up.m_82490_(Math.tan(el))).m_82541_();
            double v = 0.34 + r.m_188500_() * 0.26;
            // born near the emitter so the cone grows out from the point
            Vec3 p = at.m_82549_(d.m_82490_(0.2 + r.m_188500_() * 0.5));
            float size = 0.2f + r.m_188501_() * 0.12f;
            // Fire alternates flames and spews. Other schools alternate CROSS-mode rays aligned
            // with their own jet direction and spew art.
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
            // The stars ride 1 to 3 blocks out along the fan with horizontal spread only, each
            // delayed up to 3 ticks.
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
        // Mode 6 is checked before the holy test, so holy specs in mode 6 also get the fan.
        if (mode == 6) { fanSpew(sp, at, dir); return; }
        if (sp.isHoly()) { holyBurst(sp, at, dir, mode); return; }
        float s = sp.L();
        Frame fr = Frame.along(dir);
        RandomSource r = rnd();

        // Non-fire schools leave here. The rest is the fire jet, sized by L directly, with no
        // minimum.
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
            // e is a uniform draw raised to the power 0.8, times 0.28, and it is added to the unit
            // heading as a radius. The resulting angle is about atan(e), up to roughly 15.6
            // degrees. The jet holds round(56 s) particles, alternating flames and spews.
            double e = Math.pow(r.m_188500_(), 0.8) * 0.28;            // weighted toward the axis
            double v = (0.20 + r.m_188500_() * 0.15) * s;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            boolean flame = m % 2 == 0;
            spawn(flame ? "fire_flame" : "flight_fire_spew",
                    at.m_82549_(fr.ex.m_82490_(0.15 + r.m_188500_() * 0.35)),                          // born at the emitter
                    d.m_82490_(v), (flame ? 0.30f : 0.34f + r.m_188501_() * 0.16f) * s, 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(4));
        }
        // round(8 s) embers rise 0.6 ahead of the hand.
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
            // Four CROSS-mode rays lean up to about 12 degrees off the axis, centred 0.5 ahead and
            // delayed up to a tick.
            double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 0.22;
            Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
            oriented(g(sp, "ray"), at.m_82549_(d.m_82490_(0.5)), d, (0.8f + r.m_188501_()*0.4f) * s,
                    FlightParticle.Mode.CROSS, 7, r.m_188503_(2));
        }

        // dense jet born at the emitter, weighted toward the axis
        int n = Math.round(56 * s);
        // This is the same axis-weighted jet as the fire hand burst, round(56 L) particles. Even
        // indices become CROSS rays aligned with their own direction and odd indices become spew.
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
            // round(8 s) twinkles sit 0.6 ahead within a disc of radius 0.5 s, drift forward and
            // up, and do not fade.
            spawn(g(sp, "twinkle"), at.m_82549_(fr.ex.m_82490_(0.6)).m_82549_(fr.side(a, rr)),
                    fr.ex.m_82490_(0.02).m_82520_(0, 0.025 + r.m_188500_() * 0.03, 0),
                    0.28f * vary(), 18 + r.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, r.m_188503_(6));
        }

        // a trailing soft cloud wake
        for (int m = 0; m < 2; m++) {
            // Two clouds on the SMOKE course start 1.6 to 2.6 ahead, delayed 6 to 8 ticks, so the
            // wake appears after the jet.
            spawn(g(sp, "cloud"),
                    at.m_82549_(fr.ex.m_82490_(1.6 + r.m_188500_())).m_82520_(0, 0.1 + r.m_188500_()*0.4, (r.m_188500_()-0.5)*0.5*s),
                    fr.ex.m_82490_(0.03).m_82520_(0, 0.012, 0), 0.45f * s * vary(), 14, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 6 + r.m_188503_(3));
        }

        // school personality residue trailing the launch
        if (sp.school().art == School.Art.DARK) {
            // Dark adds three souls 0.5 to 1.3 ahead, drifting forward at 0.06 to 0.10.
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
                // Rot adds four butterflies 0.4 to 1.3 ahead on the FLUTTER course.
                spawn("rot_butterfly",
                        at.m_82549_(fr.ex.m_82490_(0.4 + r.m_188500_() * 0.9))
                                .m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.3 * s)),
                        fr.ex.m_82490_(0.05 + r.m_188500_() * 0.04).m_82520_(0, 0.01, 0),
                        0.34f * s * vary(), 34, FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
        }
    }

    // ════════════════════════ holy landing ═══════════════════════════════════
    public static void holyLanding(FlightSpec sp, Vec3 at, Vec3 dir)
    {
        SIZE = sp.size();
        final FlightSpec.Tier tr = sp.tier();
        // Holy landings size by burstScale, and every lifetime tied to afterOf scales with it.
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
            // This uses the same backward fan as the generic landing rays, but with holy_ray art
            // and sizes of 1.0 to 1.6 times s.
            final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
            final Vec3 d = fr.ex.m_82490_(-Math.abs(Math.sin(e)) * 0.7 - r.m_188500_() * 0.2)
                                .m_82549_(fr.ey.m_82490_(Math.cos(e) * Math.sin(a)))
                                .m_82549_(fr.ez.m_82490_(Math.cos(e) * Math.cos(a)));
            oriented("holy_ray", at, d, (1.0f + r.m_188501_() * 0.6f) * s, FlightParticle.Mode.CROSS, 8, r.m_188503_(3));
        }
        // motes bursting back and up
        for (int m = 0; m < Math.round(sp.burst() * tr.n); m++)
        {
            // There are round(burst * tier.n) motes on the GEYSER course. Each is thrown back off
            // the surface with a small 0.01 bias toward ey, and lives round(16 * afterOf) ticks.
            final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.2,
                         v = (0.07 + r.m_188500_() * 0.09) * (0.6 + 0.4 * tr.s);
            spawn("holy_mote", at,
                  fr.ex.m_82490_(-Math.abs(Math.cos(a) * Math.cos(e)) * v * 0.5)
                       .m_82549_(fr.ey.m_82490_(Math.sin(e) * v + 0.01))
                       .m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * v)),
                  (0.3f + sp.L() * 0.08f) * tr.s * vary(), Math.round(16.0f * af), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, 0);
        }
        // round(4 * tier.n) twinkles rise slowly from a ring 0.3 to 0.9 s from the centre.
        for (int m = 0; m < Math.round(4.0f * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = (0.3 + r.m_188500_() * 0.6) * s;
            spawn("holy_twinkle", at.m_82549_(fr.side(a, rr)), new Vec3(0.0, 0.006, 0.0), 0.4f * tr.s, 16);
        }
        // round(14 * tier.n) dust particles spread 0.2 to 1.1 s out and up to 0.3 s back from the
        // surface, each delayed up to 7 ticks.
        for (int m = 0; m < Math.round(14.0f * tr.n); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.9) * s;
            spawn("holy_dust", at.m_82549_(fr.side(a, rr)).m_82549_(fr.ex.m_82490_(-r.m_188500_() * 0.3 * s)),
                  fr.side(a, 0.003).m_82520_(0.0, 0.008 + r.m_188500_() * 0.008, 0.0), (0.2f + 0.08f * s) * vary(),
                  28 + r.m_188503_(14), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, r.m_188503_(8));
        }
        // A second, larger flare follows 3 ticks later, so the landing flashes twice.
        spawn("holy_flare", at, Vec3.f_82478_, 2.0f * s, 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 3);
        // only the huge tier sheds leaves
        final int leaves = tr == FlightSpec.Tier.HUGE ? 6 : 0;
        // Leaves are counted as round(leaves * tier.n), which is zero for every tier but HUGE.
        // They start 0.3 s up and fall 0.012 to 0.022 per tick.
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

        // The flat cast circle faces along dir at twice the burst scale, and a flare marks the
        // centre.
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
            // Four motes leave the hand at 0.05 to 0.10 along the cast direction, with a sideways
            // kick of 0.02 to 0.05.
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
        // ground is the point moved onto the surface below and raised 0.03. Modes 2 and the
        // default column build on it, while modes 3 and 4 work from at.
        final Vec3 ground = onGround(at, 0.03);

        // ignition flash
        spawn("holy_flare", at.m_82520_(0.0, 0.4, 0.0), Vec3.f_82478_, 1.6f * s, 8);

        if (mode == 4) // a soft glow with rising motes and leaves
        {
            oriented("holy_cast", at.m_82520_(0.0, 0.05, 0.0), UP, 2.4f * s, FlightParticle.Mode.FLAT, 20, 0);
            // Mode 4 places a flat cast circle just above at, a glow 1 block up, 14 rising
            // particles (a leaf for every index divisible by 3, motes otherwise) and five
            // twinkles.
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
                oriented("holy_ring", ground, UP, (2.0f + k * 1.6f) * s, FlightParticle.Mode.FLAT, 18, k * 3);
                for (int m = 0; m < 6; m++)
                {
                    // There are six rays per ring at 60-degree steps. Ring k is turned by k
                    // radians and pushed 0.8 s further out, and its rays share the ring's delay of
                    // 3k ticks.
                    final double a = m * Math.PI / 3 + k;
                    oriented("holy_ray", ground.m_82520_(Math.cos(a) * (1.0 + k * 0.8) * s, 0.5, Math.sin(a) * (1.0 + k * 0.8) * s), UP, 1.4f * s, FlightParticle.Mode.CROSS, 8, k * 3);
                }
            }
            // round(30 s) particles rise as a geyser from a disc 3.6 s wide, alternating motes and
            // dust.
            for (int m = 0; m < Math.round(30 * s); m++)
            {
                final double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 3.6 * s;
                spawn(m % 2 == 0 ? "holy_mote" : "holy_dust", ground.m_82520_(Math.cos(a) * rr, 0.10, Math.sin(a) * rr),
                      new Vec3(0.0, 0.030 + r.m_188500_() * 0.030, 0.0), 0.30f * vary(), 16, FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, r.m_188503_(8));
            }
            return;
        }
        if (mode == 3) // a forward fan of motes
        {
            oriented("holy_cast", at.m_82549_(fr.ex.m_82490_(0.3)), dir, 2.4f * s, FlightParticle.Mode.FLAT, 16, 0);
            for (int m = 0; m < Math.round(40 * s); m++)
            {
                // The cone angle comes from a draw raised to the power 0.7, times 0.6. This leans
                // further out than the fire jet, up to about 31 degrees. Every third particle is a
                // twinkle.
                final double a = r.m_188500_() * Math.PI * 2, e = Math.pow(r.m_188500_(), 0.7) * 0.6, v = (0.18 + r.m_188500_() * 0.14) * s;
                final Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
                spawn(m % 3 == 0 ? "holy_twinkle" : "holy_mote", at.m_82549_(fr.ex.m_82490_(0.2)), d.m_82490_(v), 0.30f * s * vary(), 14, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
            }
            for (int m = 0; m < Math.round(3 * s); m++) // a leaf caught in the blast
            {
                final double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 0.5, v = 0.12 + r.m_188500_() * 0.10;
                final Vec3 d = fr.ex.m_82549_(fr.side(a, e)).m_82541_();
                // round(3 s) leaves are caught in the blast, leaving at 0.12 to 0.22 in random
                // directions up to about 27 degrees off the axis.
                spawn("holy_leaf10", at.m_82549_(fr.ex.m_82490_(0.3)), d.m_82490_(v), 0.13f * vary(), 26, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            }
            return;
        }
        // any other mode: a column of light going up
        oriented("holy_cast", ground, UP, 3.4f * s, FlightParticle.Mode.FLAT, 18, 0);
        oriented("holy_ring", ground, UP, 5.0f * s, FlightParticle.Mode.FLAT, 20, 3);
        for (int m = 0; m < 8; m++)
        {
            // Eight upright rays sit at 45-degree steps. The integer m / 3 gives delays 0, 0, 0,
            // 1, 1, 1, 2 and 2.
            final double a = m * Math.PI / 4;
            oriented("holy_ray", ground.m_82520_(Math.cos(a) * 1.2 * s, 0.9, Math.sin(a) * 1.2 * s), UP, 2.4f * s, FlightParticle.Mode.CROSS, 9, m / 3);
        }
        for (int m = 0; m < Math.round(36 * s); m++)
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.6, v = 0.12 + r.m_188500_() * 0.10;
            // round(36 s) particles rise from a disc 0.6 wide, upward at 1.4 v with an outward
            // 0.35 v. Every fourth is a twinkle.
            spawn(m % 4 == 0 ? "holy_twinkle" : "holy_mote", ground.m_82520_(Math.cos(a) * rr, 0.1, Math.sin(a) * rr),
                  new Vec3(Math.cos(a) * v * 0.35, v * 1.4, Math.sin(a) * v * 0.35), 0.32f * s * vary(), 18, FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, r.m_188503_(3));
        }
        for (int m = 0; m < Math.round(8 * s); m++) // leaves drifting down around the column
        {
            final double a = r.m_188500_() * Math.PI * 2, rr = 0.5 + r.m_188500_() * 1.6;
            // round(8 s) leaves start 1.8 to 2.8 above the ground and fall 0.010 per tick,
            // beginning after 4 to 11 ticks.
            spawn("holy_leaf10", ground.m_82520_(Math.cos(a) * rr, 1.8 + r.m_188500_(), Math.sin(a) * rr),
                  new Vec3((r.m_188500_() - 0.5) * 0.020, -0.010, (r.m_188500_() - 0.5) * 0.020),
                  0.13f * vary(), 34, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 4 + r.m_188503_(8));
        }
        spawn("holy_glow", ground.m_82520_(0.0, 1.0, 0.0), new Vec3(0.0, 0.004, 0.0), 3.0f * s, 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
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
        /**
         * from and to are public and replaced by aim() as the caster moves.
         */
        public Vec3 from, to;
        /**
         * t counts the ticks run. ended stays -1 until end() stores the tick at which it was
         * called.
         */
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
            // Only the first end() counts; later calls keep the original end tick.
            if (ended < 0)
                ended = t;
        }

        public float grow(float partial)
        {
            // The length fraction is 0.25 at t 0 and 0.5 at t 1, and the beam reaches full length
            // from t 3. partial interpolates within a tick.
            return Math.min(1f, (t + partial + 1f) / 4);
        }

        public float alpha(float partial)
        {
            // alpha is 1 until end(), then falls linearly to 0 over six ticks; three ticks after
            // end with partial 0 it is 0.5.
            return ended < 0 ? 1f : Math.max(0f, 1f - (t - ended + partial) / 6f);
        }

        @Override
        public boolean tick()
        {
            SIZE = sp.size();
            final RandomSource r = rnd();
            final Vec3 axis = to.m_82546_(from);
            final double full = axis.m_82553_();
            // Coincident endpoints fall back to +x, so the frame stays defined.
            final Vec3 dir = full < 1.0E-6 ? new Vec3(1, 0, 0) : axis.m_82541_();
            final Frame fr = Frame.along(dir);
            if (t == 0)
            {
                // The first tick calls launchFlash at the source along the beam, which also sets
                // SIZE, and adds a flare at the target.
                launchFlash(sp, from, dir);
                // a flare at the target end
                spawn(art(g(sp, "flare"), sp.tier()), to, Vec3.f_82478_, 1.6f, 8);
            }
            // Six ticks after end() the beam spawns fireLanding at the target, using the spec
            // returned by withFx(true), and returns false. Between end() and that tick it spawns
            // nothing and only counts.
            if (ended >= 0 && t - ended >= 6)
            {
                fireLanding(sp.withFx(true), to, dir);
                return false;
            }
            final float grow = grow(0f);
            // L is the drawn length, so the strands below appear only along the part of the beam
            // that has grown.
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
                    // Each strand starts 0.6 width off the axis at a random point along the drawn
                    // length and drifts outward at 0.012 per tick.
                    spawn(g(sp, "trail"), at.m_82549_(fr.side(a, width * 0.6)), fr.side(a, 0.012), 0.5f, 18 + r.m_188503_(10));
                }
                // once fully grown, the target end burns
                if (grow >= 1f)
                {
                    // The target-end effects start once grow reaches 1, from t 3. Flame families
                    // come from the withFx(true) spec through fire(), while rays, chips and
                    // afterglow use the base spec's art.
                    final FlightSpec fx = sp.withFx(true);
                    // fire spewing back from the target end
                    for (int w = 0; w < 3; w++)
                    {
                        final double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.3,
                                     v = 0.14 + r.m_188500_() * 0.12;
                        // The spew velocity points back along -dir by up to 0.7 of its speed and
                        // spreads across the frame, so the fire sprays back toward the caster.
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
                        // Every fourth tick a chip is thrown back off the target and upward by
                        // 0.05 to 0.10, with a sideways part along ez.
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

    // ════════════════════════ Aftermath：落点残影 ═

    /** 落点残影：按元素分支（火/圣/其他），半径按 burstScale 缩放。 */
    static final class Aftermath implements Script {
        final FlightSpec sp;
        final Vec3 at, dir;
        final Frame fr;
        /**
         * since counts ticks. It is increased before use, so the first tick sees 1.
         */
        int since;

        Aftermath(FlightSpec sp, Vec3 at, Vec3 dir) {
            this.sp = sp; this.at = at; this.dir = dir;
            this.fr = Frame.along(dir);
        }

        @Override
        public boolean tick() {
            SIZE = sp.size();
            since++;
            float af = sp.afterOf();
            FlightSpec.Tier tr = sp.tier();
            float s = sp.burstScale();
            RandomSource r = rnd();
            boolean alive = false;

            if (sp.isFire()) {
                // Fire stays alive while since is below 12 * afterOf, with embers every even tick,
                // or, on a floor, while since is below afterburn. Example afterOf 1 and afterburn
                // 40: embers until since 11 and ground fire until 39, with a pillar when since is
                // 3, 9, 15 and so on.
                if (since < 12 * af) {
                    alive = true;
                    if (since % 2 == 0) embers(at, 1, s);
                }
                // onFloor is checked again every tick. Once no floor is found the ground fire
                // stops, even before afterburn runs out.
                if (sp.afterburn() > 0 && since < sp.afterburn() && onFloor(at)) {
                    alive = true;
                    Vec3 ground = onGround(at, 0.1);
                    for (int m = 0; m < 3; m++) {          // 贴地余火：半径取 pool，未设时取 burstScale
                        double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.4 * (sp.pool() > 0.0F ? sp.pool() : s);
                        spawn(m == 0 ? "flight_fire_spew" : "fire_flame",
                                ground.m_82520_(Math.cos(a) * rr, 0, Math.sin(a) * rr),
                                new Vec3(0, 0.03 + r.m_188500_() * 0.03, 0),
                                (0.35f + r.m_188501_() * 0.25f) * Math.min(s, 1.6f), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    }
                    if (since % 2 == 0) embers(ground, 2, s);
                    if (since % 6 == 3) pillar(ground, 1.6f + r.m_188501_() * 1.2f);
                }
                return alive;
            }

            if (sp.isHoly()) {
                // Holy stays alive while since is below 12 * afterOf. The ring on tick 6 appears
                // only when that tick is still inside the window, which needs afterOf above 0.5.
                if (since < 12 * af) {
                    alive = true;
                    if (since % 3 == 0) {                  // 缓慢上飘的闪光
                        double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.5) * s;
                        spawn("holy_twinkle", at.m_82549_(fr.side(a, rr)), new Vec3(0, 0.006, 0), 0.36f * tr.s, 14);
                    }
                    if (since % 2 == 1) {                  // 圣光尘粒：原地淡出
                        double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.8) * s;
                        spawn("holy_dust", at.m_82549_(fr.side(a, rr)), new Vec3(0, 0.01, 0), 0.2f * vary(), 22, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    }
                    if (since == 6) oriented("holy_ring", at, dir, 1.4f * s, FlightParticle.Mode.FLAT, 16, 0);
                }
                return alive;
            }

            // Other schools share the same 12 * afterOf window, with trail lifetimes of (10 to 16)
            // * afterOf rounded, a twinkle when since%7 is 3 and a ring on tick 6.
            if (since < 12 * af) {
                alive = true;
                if (since % 2 == 0) {                     // 尾焰（慢速上漂）
                    double a = r.m_188500_() * Math.PI * 2, rr = (0.1 + r.m_188500_() * 0.45) * s;
                    spawn(g(sp, "trail"),
                            at.m_82549_(fr.ex.m_82490_(-r.m_188500_() * 0.3 * s)).m_82549_(fr.side(a, rr)),
                            new Vec3(0, 0.006 + r.m_188500_() * 0.006, 0),
                            (0.4f + sp.L() * 0.12f) * tr.s, Math.round((10 + r.m_188501_() * 6) * af));
                }
                if (since % 7 == 3) {                     // 偶发闪光
                    double a = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.5) * s;
                    spawn(art(g(sp, "twinkle"), tr), at.m_82549_(fr.side(a, rr)), new Vec3(0, 0.004, 0),
                            (0.34f + sp.L() * 0.12f) * tr.s, 14);
                }
                if (since == 6) oriented(art(g(sp, "ring"), tr), at, dir, 1.3f * s, FlightParticle.Mode.FLAT, 16, 0);
            }
            return alive;
        }
    }

    // ════════════════════════ Jet：持续喷口 ═

    /**
     * 持续喷口：每 tick 在锥内发一批粒子并逐 tick 绑定沿各自方向推进；
     * 落点出烟团，落地后按 scorch 起留下地面残迹。
     */
    public static final class Jet implements Script {
        final FlightSpec sp;
        /**
         * len is the number of emitting ticks and density the particles added per tick. scorch is
         * the tick on which the ground marks begin.
         */
        final int len, density, scorch;
        final float cone, speed, size;
        Vec3 from, to;
        int t;
        boolean fed; // 已通过 aim 更新过起止点

        private record Bound(FlightParticle p, double a, double e, double v, boolean ray) {}

        private final List<Object[]> bound = new ArrayList<>(); // [FlightParticle, travelled, phi, theta, speedV, ray]

        public Jet(FlightSpec sp, Vec3 from, Vec3 to, int len, float cone, float speed, int density, float size, int scorch) {
            this.sp = sp; this.from = from; this.to = to; this.len = len;
            this.cone = cone; this.speed = speed; this.density = density; this.size = size; this.scorch = scorch;
        }

        /** 更新喷口起点与落点。 */
        public void aim(Vec3 from, Vec3 to) {
            this.from = from; this.to = to; this.fed = true;
        }

        @Override
        public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            Vec3 aim = to.m_82546_(from).m_82541_();
            Frame fr = Frame.along(aim);
            boolean fire = sp.isFire();
            boolean frost = sp.school().art == School.Art.FROST;

            if (t == 0) {                                  // 首拍：口部闪光
                if (fire) oriented(fire(sp, "fire_cast"), from, aim, 1.6f * Math.max(0.8f, sp.L()), FlightParticle.Mode.FLAT, 16, 0);
                // The opening flare comes before the len check, so even a jet with len 0 flashes
                // once before it ends.
                spawn(fire ? "fire_flare" : art(g(sp, "flare"), sp.tier()), from, Vec3.f_82478_, 1.0f * sp.L(), 6);
            }
            if (t >= len) return false; // 发完即结束

            // 推进已发粒子：沿各自方向外移并重绑位置，超出落点即移除
            double reach = to.m_82546_(from).m_82553_();
            // Advance pass: each entry's distance grows by its speed. The particle is then placed
            // on its cone ray, at distance*cos(e) along the aim and distance*sin(e) out at angle
            // a, and bound there. from, to and the frame are rebuilt every tick, so re-aiming with
            // aim() swings every tracked particle with it.
            for (Iterator<Object[]> it = bound.iterator(); it.hasNext(); ) {
                Object[] b = it.next();
                FlightParticle p = (FlightParticle) b[0];
                double dist = (double) b[1] + (double) b[4];
                // An entry is dropped when the particle's check fails or when dist passes the
                // target distance plus 0.5.
                if (!p.m_107276_() || dist > reach + 0.5) { it.remove(); continue; }
                b[1] = dist;
                double a = (double) b[2], e = (double) b[3];
                Vec3 at = from.m_82549_(aim.m_82490_(dist * Math.cos(e))).m_82549_(fr.side(a, dist * Math.sin(e)));
                p.bind(at);
                if ((boolean) b[5]) p.reaim(aim.m_82549_(fr.side(a, e)).m_82541_()); // 射线随方向转向
            }
            // 新发一批：锥内随机方向，起点离口一段距离
            for (int m = 0; m < density; m++) {
                // Each new particle starts 0.3 to 0.9 out along a random cone direction, at a
                // speed within 15 percent of the script's speed.
                double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * cone;
                Vec3 d = aim.m_82549_(fr.side(a, e)).m_82541_();
                double v = speed * (0.85 + r.m_188500_() * 0.3);
                double start = 0.3 + r.m_188500_() * 0.6;
                FlightParticle p;
                boolean flame = r.m_188500_() < 0.45; // 火焰:碎屑 ≈ 0.45:0.55
                boolean ray = false;
                // For a school that is neither fire nor frost, about 55 percent of new particles
                // are spew and 45 percent are rays. Frost keeps about 11 percent as frost flakes
                // (45 times 25 percent) and makes about 34 percent rays. Fire makes only flames
                // and spews.
                if (fire || !flame || (frost && r.m_188500_() < 0.25)) { // 火系、碎屑，或霜系 25% 的火焰相
                    String fam = fire ? (flame ? "fire_flame" : "flight_fire_spew")
                            : flame ? (frost ? "frost_flake" : g(sp, "trail")) : art(g(sp, "spew"), sp.tier());
                    p = spawn(fam, from.m_82549_(d.m_82490_(start)), d.m_82490_(v),
                            size * (flame ? 0.8f : 1.0f) * vary(), flame ? 12 : 16, FlightParticle.Course.JET, FlightParticle.Fade.LATE, 0);
                } else { // 射线细条，绑定后随方向转向
                    p = spawn(g(sp, "ray"), from.m_82549_(d.m_82490_(start)), d.m_82490_(v),
                            size * 2f * vary(), 12, FlightParticle.Course.JET, FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, d, 0, 0);
                    ray = true;
                }
                // Only spawned particles are tracked. start, a, e and v are stored as boxed
                // doubles, which the (double) casts in the advance pass unbox.
                if (p != null) bound.add(new Object[]{p, start, a, e, v, ray});
            }
            if (t % 2 == 0) {                              // 沿途闪光
                if (fire) embers(from.m_82549_(aim.m_82490_(2 + r.m_188500_() * 6)), 1, 0.6f);
                else spawn(g(sp, "twinkle"), from.m_82549_(aim.m_82490_(2 + r.m_188500_() * 6))
                        .m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.5)),
                        new Vec3(0, 0.01, 0), 0.34f * vary(), 12);
            }

            // 落点烟团
            boolean floor = onFloor(to);
            // The target puffs every tick: fire makes four set back toward the source along -aim,
            // and other schools make two set just past the target. Floor targets raise them 0.15
            // instead of 0.1.
            for (int m = 0; m < (fire ? 4 : 2); m++) {
                Vec3 back = fire ? aim.m_82490_(-0.2 - r.m_188500_() * 1.1) : aim.m_82490_(0.1 + r.m_188500_() * 0.4);
                spawn(fire ? "fire_smoke" : g(sp, "cloud"),
                        to.m_82549_(back).m_82520_(0, (floor ? 0.15 : 0.1) + r.m_188500_() * 0.5, 0)
                                .m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 1.8 * sp.L())),
                        aim.m_82490_(fire ? -0.01 : 0.012).m_82520_((r.m_188500_() - 0.5) * 0.012, 0.035 + r.m_188500_() * 0.03,
                                (r.m_188500_() - 0.5) * 0.02),
                        (fire ? 0.9f : 0.6f) * sp.L() * vary(), 16, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
            if (fire) {
                // On a floor, fire lays a crack and lava on tick scorch, living len - t + 20 and
                // len - t + 40 ticks so they outlast the jet. A pillar then rises every 7 ticks
                // after scorch, 0.6 back toward the source. With len 40 and scorch 10, the decals
                // come at 10 and the pillars at 17, 24, 31 and 38.
                if (floor && t == scorch) { // 落地：裂纹与熔岩贴地
                    Vec3 ground = onGround(to, 0.02);
                    spawn(fire(sp, "fire_crack"), ground, Vec3.f_82478_, 2.2f * sp.L(), len - t + 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY,
                            FlightParticle.Mode.FLAT, UP, 8, 0);
                    spawn(fire(sp, "fire_lava"), onGround(to, 0.015), Vec3.f_82478_, 1.8f * sp.L(), len - t + 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                            FlightParticle.Mode.FLAT, UP, len - t + 40, 2);
                }
                if (floor && t > scorch && (t - scorch) % 7 == 0)
                    pillar(onGround(to.m_82549_(aim.m_82490_(-0.6)).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 0.8)), 0),
                            1.4f + r.m_188501_() * 1.2f * sp.L());
            } else if (floor && t >= scorch && (t - scorch) % 7 == 0) { // 每 7 tick 落地光晕与光环
                // Other schools lay an afterglow and a ring on tick scorch and every 7 ticks after
                // it, while the target is over a floor.
                Vec3 ground = onGround(to, 0.03);
                spawn(g(sp, "afterglow"), ground, Vec3.f_82478_, 2.0f * sp.L(), 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
                oriented(art(g(sp, "ring"), sp.tier()), ground.m_82520_(0, 0.02, 0), UP, 2.4f * sp.L(), FlightParticle.Mode.FLAT, 16, 0);
            }
            t++;
            return true;
        }
    }

    // ════════════════════════ Global：地裂 ═

    /** 地裂：贴地裂纹 + 放射射线 + 闪光 + 烟团 + 石屑迸射。 */
    public static void groundShatter(FlightSpec sp, Vec3 at, float R) {
        SIZE = sp.size();
        RandomSource r = rnd();
        // g0 raises the decals 0.03 above at, so they lie just over the surface there.
        Vec3 g0 = at.m_82520_(0, 0.03, 0);
        // 中心裂坑 + 放射裂纹（平躺贴地）
        spawn("stone_crack", g0, Vec3.f_82478_, R * 1.3f, 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 6, 0);
        // Six radial cracks sit near 60-degree steps, jittered by up to 0.5 rad, 0.55 to 0.85 R
        // from the centre, each delayed 1 to 3 ticks.
        for (int k = 0; k < 6; k++) {
            double a = k * Math.PI * 2 / 6 + r.m_188500_() * 0.5, rr = R * (0.55 + r.m_188500_() * 0.3);
            spawn("stone_crack", g0.m_82520_(Math.cos(a) * rr, -0.005, Math.sin(a) * rr), Vec3.f_82478_,
                    R * (0.5f + r.m_188501_() * 0.25f), 34, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 6, 1 + r.m_188503_(3));
        }
        // 两圈放射射线，错开延迟
        for (int w = 0; w < 2; w++) {
            for (int k = 0; k < 8; k++) {
                // Two rings of eight flat rays, the second turned 0.4 rad, start 0.45 R out and
                // point outward. Delays 1 + 9w + k%3 give the first ring 1 to 3 ticks and the
                // second 10 to 12.
                double a = k * Math.PI * 2 / 8 + w * 0.4;
                Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
                oriented(g(sp, "ray"), at.m_82520_(Math.cos(a) * R * 0.45, 0.05, Math.sin(a) * R * 0.45),
                        d, R * 0.8f, FlightParticle.Mode.FLAT, 10, 1 + w * 9 + k % 3);
            }
        }
        for (int m = 0; m < 14; m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * R;
            // 14 twinkles are scattered over the full radius and rise slowly after 2 to 11 ticks
            // of delay.
            spawn(g(sp, "twinkle"), at.m_82520_(Math.cos(a) * rr, 0.1, Math.sin(a) * rr), new Vec3(0, 0.015, 0), 0.3f * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 2 + r.m_188503_(10));
        }
        for (int m = 0; m < 10; m++) { // 向外扩散的烟团
            double a = r.m_188500_() * Math.PI * 2, rr = R * (0.3 + r.m_188500_() * 0.5);
            spawn(g(sp, "cloud"), at.m_82520_(Math.cos(a) * rr, 0.15, Math.sin(a) * rr),
                    new Vec3(Math.cos(a) * 0.03, 0.01, Math.sin(a) * 0.03), 0.6f * vary(), 16,
                    FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, r.m_188503_(3));
        }
        for (int m = 0; m < 24; m++) { // 石屑迸射
            double a = r.m_188500_() * Math.PI * 2, v = 0.08 + r.m_188500_() * 0.08;
            // 24 deepslate chips are thrown up as CUBE particles with random unit axes and a
            // reveal of -1.
            spawn("deepslate_chip", at.m_82520_(0, 0.2, 0),
                    new Vec3(Math.cos(a) * v, 0.15 + r.m_188500_() * 0.15, Math.sin(a) * v), 0.07f, 22,
                    FlightParticle.Course.CHIP, FlightParticle.Fade.LATE, FlightParticle.Mode.CUBE, new Vec3(r.m_188500_() - 0.5, r.m_188500_() - 0.5, r.m_188500_() - 0.5).m_82541_(), -1, 0);
        }
    }

    // ------------------------------------------------------------------
    // scripted effects
    // ------------------------------------------------------------------

    /** Field/aoe effect: a burst outward from a centre or a pool erupting from below,
     *  with an optional shatter of the ground beneath. */
    public static final class Field implements Script {

        /**
         * Type codes for the switch in tick. Any other value spawns nothing but still runs for len
         * ticks.
         */
        public static final int SELF = 0, POOL = 1, SHELL = 2, PULSE = 3, MOON = 4, COLLAPSE = 5;

        /**
         * big is the spec with L scaled by max(0.3, scale), built once. burst reuses it when the
         * multiplier is 1.
         */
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
            // Any other multiplier rebuilds from big.L() * mul, so scale and mul compound: scale 2
            // with mul 1.35 gives 2.7 L.
            var b = mul == 1f ? big : FlightSpec.of(sp.school(), sp.tier(), big.L() * mul, sp.rw(), 0, 0f, sp.burst(), sp.rays());
            // The flash sits 1 block up and the landing 0.4 up, both facing UP, so the landing's
            // surface probe tries upward before down.
            launchFlash(b, at.m_82520_(0, 1.0, 0), UP);
            landing(b, at.m_82520_(0, 0.4, 0), UP, false);
            // groundShatter receives the original spec and radius * mul, so the cracks widen with
            // each wave.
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
                    // Wave w fires at t = 14w with multiplier 1 + 0.35w. Three waves burst at t 0,
                    // 14 and 28 with sizes 1, 1.35 and 1.7, and for fire with p2 above 0 each adds
                    // a pillar of p2 times 1, 1.2 and 1.4. A wave whose start tick is at or past
                    // len is never reached.
                    for (int w = 0; w < waves; w++) {
                        if (t == w * gap) {
                            burst(1.0f + 0.35f * w);
                            if (sp.isFire() && p2 > 0.0f) {
                                pillar(at, p2 * (1.0f + 0.2f * w));
                            }
                        }
                    }
                    // Between ticks 3 and len - 7, every third tick a twinkle rises somewhere in a
                    // box 1.6 R wide.
                    if (t > 2 && t < len - 6 && t % 3 == 0) {
                        spawn(g(sp, "twinkle"), at.m_82520_((r.m_188500_() - .5) * R * 1.6,
                                0.2 + r.m_188500_() * 1.2, (r.m_188500_() - .5) * R * 1.6), new Vec3(0, .012, 0), .35f * vary(), 14);
                    }
                }
                case POOL -> {   // a ring blooms and pool motes swirl around the centre, then the burst
                    // The pool shows a wide ring at t 0, smaller random rings every 4 ticks and
                    // four pool motes per tick until 8 ticks before the end, when the burst fires.
                    // pool() receives the centre, a random start angle in radians, a radius of 0.7
                    // to 1.2 R and a value of 0.1 to 0.45.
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
                    // close is p1 rounded, or 60 percent of len when p1 is not positive, so len 30
                    // gives 18. Each mote lives close - t + 2 ticks, so all of them expire just
                    // after the burst at close.
                    int close = p1 > 0f ? Math.round(p1) : Math.round(len * 0.6f);
                    if (t < close) for (int m = 0; m < 6; m++) {
                        // points on a sphere of radius R around chest height, elevation kept off the poles.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
                        var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                        // Points lie on a sphere of radius R about 1 block above at, with
                        // elevation within about 81 degrees of the horizon. shell() receives that
                        // centre, the direction and R.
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
                    // The flare hangs at height p1, or 3.2 by default. It pulses by plus or minus
                    // 8 percent until 10 ticks before the end, when the burst fires.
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
                    // boom is 8 ticks before the end. With len 30, boom is 22: the shrinking ring
                    // goes from 2.4 R at t 0 to about 0.95 R at t 20, while the centre flare grows
                    // from 0.6 toward 2.0.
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
                            // Pool motes here get a wider radius (0.8 to 1.5 R) and a larger value
                            // range (0.1 to 1.3) than in POOL.
                            if (p != null) p.pool(at, r.m_188501_() * 6.2831855f, R * (0.8f + r.m_188501_() * 0.7f), 0.1f + r.m_188501_() * 1.2f);   // a varied ring (not dead-centre)
                        }
                        // the shell closes in on the centre.
                        for (int m = 0; m < 3; m++) {
                            // The collapsing shell uses only the upper half, with elevation 0 to
                            // about 81 degrees, at radius 1.3 R.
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
                        // The detonation is burst(2.2) plus a ground ring at 4 R. Gravity then
                        // adds its own flash, rings, twinkles, rays, smoke, chips and afterglow,
                        // while other schools get 16 spews; the 28 deepslate chips follow for all
                        // schools.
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
                                // 30 twinkles blast outward with elevation 0 to 1.3 rad, so none
                                // start downward, at 0.14 to 0.30 per tick.
                                double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 1.3, v = 0.14 + r.m_188500_() * 0.16;
                                spawn(g(sp, "twinkle"), at.m_82520_(0, 0.6, 0),
                                        new Vec3(Math.cos(a) * Math.cos(e) * v, Math.sin(e) * v, Math.sin(a) * Math.cos(e) * v),
                                        .42f * vary(), 18, Course.FIREBALL, Fade.LATE, r.m_188503_(2));
                            }
                            // twelve rays fanned around the centre.
                            for (int m = 0; m < 12; m++) {
                                // Twelve rays sit at 30-degree steps with up to 0.3 rad of jitter
                                // and elevation from -0.27 to 0.63 rad. Each is centred 0.8 R out
                                // along its own direction.
                                double a = m * Math.PI / 6.0 + r.m_188500_() * .3, e = (r.m_188500_() - .3) * 0.9;
                                var d = new Vec3(Math.cos(e) * Math.cos(a), Math.sin(e), Math.cos(e) * Math.sin(a));
                                oriented(g(sp, "ray"), at.m_82520_(0, 0.8, 0).m_82549_(d.m_82490_(R * 0.8)), d,
                                        (1.4f + r.m_188501_() * .8f) * R, Mode.CROSS, 9, r.m_188503_(3));
                            }
                            // radial smoke blooming out of the collapse point.
                            for (int m = 0; m < 12; m++) {
                                double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * R * 1.2;
                                // Twelve clouds are spread within 1.2 R, drifting outward and
                                // rising, sized in proportion to R.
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

    /**
     * Moves a widening band of particles forward along the ground, following
     * the floor and leaving rings, afterglow, twinkles and clouds behind.
     */
    public static final class Tide implements Script {

        final FlightSpec sp;
        final Vec3 dir;
        final Vec3 side;
        final int len;
        final float width;
        final float speed;
        double x;
        double y;
        double z;
        int t;

        public Tide(FlightSpec sp, Vec3 at, Vec3 dir, int len, float width, float speed) {
            this.sp = sp;
            // The direction is flattened to the horizontal and normalised, and side is its
            // horizontal perpendicular.
            this.dir = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
            this.side = new Vec3(-this.dir.f_82481_, 0, this.dir.f_82479_);
            this.x = at.f_82479_;
            this.y = at.f_82480_;
            this.z = at.f_82481_;
            this.len = len;
            this.width = width;
            this.speed = speed;
        }

        /**
         * Non-fire schools resolve each role through g, with spew taking the big-tier art when
         * registered. Fire maps each role to a fixed family, and any role not listed, such as
         * twinkle, becomes fire_ember.
         */
        String fam(String role) {
            if (!sp.isFire()) {
                return role.equals("spew") ? art(g(sp, role), sp.tier()) : g(sp, role);
            }
            String r;
            switch (role) {
                case "spew" -> r = "flight_fire_spew";
                case "trail" -> r = "fire_flame";
                case "ring" -> r = "fire_ring24";
                case "cloud" -> r = "fire_smoke";
                case "afterglow" -> r = "fire_lava";
                default -> r = "fire_ember";
            }
            return r;
        }

        @Override
        public boolean tick() {
            SIZE = sp.size();
            if (t >= len) {
                return false;
            }
            RandomSource r = rnd();
            // The front stays put on t 0 and then moves speed blocks per tick. The floor probe
            // starts 0.5 above the current height, plus floorUnder's own 0.2, so the tide climbs
            // steps within that reach and keeps its height when no surface is found.
            if (t > 0) {
                x += dir.f_82479_ * speed;
                z += dir.f_82481_ * speed;
                Double f = floorUnder(new Vec3(x, y + 0.5, z));
                if (f != null) {
                    y = f;
                }
            }
            Vec3 foot = new Vec3(x, y, z);
            // The width ramps up from 35 percent, reaching full width from t 7. Width 2 at t 0
            // gives w 0.7 and n = round(10.2) = 10 particles.
            float w = width * Math.min(1f, 0.35f + t / 10f);
            int n = Math.round(6 + 6 * w);
            for (int m = 0; m < n; m++) {
                // Each particle is offset up to w to either side, and that offset also pushes it
                // outward at 0.02 per block, so the band fans as it rolls.
                double s = (r.m_188500_() - 0.5) * 2 * w;
                Vec3 p = foot.m_82549_(side.m_82490_(s))
                        .m_82520_(0, 0.1 + r.m_188500_() * 0.3, 0);
                Vec3 vel = dir.m_82490_(speed * 0.9 + r.m_188500_() * 0.05)
                        .m_82549_(side.m_82490_(s * 0.02))
                        .m_82520_(0, 0.08 + r.m_188500_() * 0.08, 0);
                boolean big = m % 3 == 0;
                spawn(big ? fam("spew") : fam("trail"), p, vel,
                        (big ? 0.5f : 0.36f) * vary(), 14 + r.m_188503_(6),
                        Course.FIREBALL, FlightParticle.Fade.LATE, 0);
            }
            if (t % 3 == 0) {
                oriented(fam("ring"), foot.m_82520_(0, 0.05, 0), UP,
                        w * 1.6f, Mode.FLAT, 14, 0);
            }
            if (t % 2 == 0) {
                // Every even tick a flat afterglow is laid within 0.7 w of the path. It runs 40
                // frames over 40 ticks, so a strip is left behind.
                spawn(fam("afterglow"), foot.m_82549_(side.m_82490_((r.m_188500_()
                        - 0.5) * w * 1.4)).m_82520_(0, 0.03, 0), Vec3.f_82478_,
                        0.8f + r.m_188501_() * 0.6f, 40, Course.NONE,
                        FlightParticle.Fade.LATE, Mode.FLAT, UP, 40, 0);
            }
            for (int j = 0; j < 2; j++) {
                spawn(fam("twinkle"), foot.m_82549_(side.m_82490_((r.m_188500_()
                        - 0.5) * 2 * w)).m_82520_(0, 0.4 + r.m_188500_() * 0.8, 0),
                        new Vec3(0, 0.01, 0), 0.3f * vary(), 12);
            }
            if (t % 2 == 1) {
                spawn(fam("cloud"), foot.m_82549_(side.m_82490_((r.m_188500_() - 0.5)
                        * 2 * w)).m_82520_(0, 0.6, 0), dir.m_82490_(speed * 0.5)
                        .m_82520_(0, 0.02, 0), 0.7f * vary(), 14,
                        Course.CLOUD, FlightParticle.Fade.LATE, 0);
            }
            // Dark and rot add a soul or a butterfly every third tick, riding forward with part of
            // the tide's speed.
            if (sp.school().art == School.Art.DARK && t % 3 == 0) {
                spawn("dark_soul", foot.m_82549_(side.m_82490_((r.m_188500_() - 0.5)
                        * 2 * w)).m_82520_(0, 0.5, 0), dir.m_82490_(speed * 0.6)
                        .m_82520_(0, 0.015, 0), 0.4f * vary(), 28,
                        Course.TRAIL, FlightParticle.Fade.LATE, 0);
            }
            if (sp.school().art == School.Art.ROT && t % 3 == 0) {
                spawn("rot_butterfly", foot.m_82549_(side.m_82490_((r.m_188500_()
                        - 0.5) * 2 * w)).m_82520_(0, 0.5, 0), dir.m_82490_(speed * 0.5)
                        .m_82520_(0, 0.01, 0), 0.32f * vary(), 34,
                        Course.FLUTTER, FlightParticle.Fade.LATE, 0);
            }
            t++;
            return true;
        }
    }

    /**
     * Column form. Holds a whirling column of particles around an axis
     * while drifting forward (or standing still); the storm variant widens
     * over its life.
     */
    public static final class Vortex implements Script {

        final FlightSpec sp;
        final int len;
        final int density;
        final float height;
        final float radius;
        final float speed;
        final float turn;
        public final boolean storm;
        final Vec3 dir;
        double x;
        double z;
        /**
         * floor is the column's current ground height, updated as it drifts.
         */
        double floor;
        int t;

        public Vortex(FlightSpec sp, Vec3 at, Vec3 dir, int len, float height,
                float radius, float speed, int density, float turn) {
            this(sp, at, dir, len, height, radius, speed, density, turn, false);
        }

        public Vortex(FlightSpec sp, Vec3 at, Vec3 dir, int len, float height,
                float radius, float speed, int density, float turn, boolean storm) {
            this.storm = storm;
            this.sp = sp;
            this.dir = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
            this.x = at.f_82479_;
            this.z = at.f_82481_;
            this.floor = at.f_82480_;
            this.len = len;
            this.height = height;
            this.radius = radius;
            this.speed = speed;
            this.density = density;
            this.turn = turn;
        }

        @Override
        public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            if (t >= len) {
                return false;
            }
            // Same drift and floor following as Tide: the column moves from t 1 on and keeps its
            // height when no surface is found within reach.
            if (t > 0) {
                x += dir.f_82479_ * speed;
                z += dir.f_82481_ * speed;
                Double f = floorUnder(new Vec3(x, floor + 0.5, z));
                if (f != null) {
                    floor = f;
                }
            }
            Vec3 foot = new Vec3(x, floor, z);
            // For a storm R widens over the first half of the life, and for other columns it
            // equals radius.
            float R = spread();
            if (storm) {
                stormTick(foot, R, r);
                t++;
                return true;
            }
            if (!sp.isFire()) {
                if (t == 0) {
                    oriented(g(sp, "ring"), foot.m_82520_(0, 0.05, 0), UP,
                            radius * 3.2f, Mode.FLAT, 14, 0);
                    spawn(g(sp, "flare"), foot.m_82520_(0, 1.5, 0), Vec3.f_82478_,
                            1.6f, 6);
                }
                // density particles per tick are spread evenly around the column and turned by
                // turn each tick. column(a0, this) hands each particle its starting angle and this
                // vortex.
                for (int m = 0; m < density; m++) {
                    float a0 = (float) (t * turn + m * Math.PI * 2 / density);
                    FlightParticle p = spawn(m % 2 == 0 ? g(sp, "spew") : g(sp, "trail"),
                            foot.m_82520_(0, 0.1, 0), Vec3.f_82478_,
                            (m % 2 == 0 ? 0.4f : 0.34f) * vary(), 24,
                            Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (p != null) {
                        p.column(a0, this);
                    }
                }
                if (t % 3 == 0) {
                    spawn(g(sp, "cloud"), foot.m_82520_(0, height + 0.3, 0),
                            new Vec3(dir.f_82479_ * speed, 0.03, dir.f_82481_ * speed),
                            0.8f * vary(), 14, Course.CLOUD, FlightParticle.Fade.LATE, 0);
                }
                if (t % 4 == 1) {
                    spawn(g(sp, "twinkle"), foot.m_82520_((r.m_188500_() - 0.5)
                            * radius * 2, 0.3 + r.m_188500_() * height,
                            (r.m_188500_() - 0.5) * radius * 2), new Vec3(0, 0.01, 0),
                            0.4f * vary(), 12);
                }
                if (t % 6 == 0) {
                    oriented(g(sp, "ring"), foot.m_82520_(0, 0.05, 0), UP,
                            R * 2.6f, Mode.FLAT, 14, 0);
                }
                if (storm && t % 2 == 0) {
                    double a = r.m_188500_() * Math.PI * 2;
                    spawn(g(sp, "cloud"), foot.m_82520_(Math.cos(a) * R,
                            0.3 + r.m_188500_() * 0.6, Math.sin(a) * R),
                            new Vec3(Math.cos(a) * 0.03, 0.01, Math.sin(a) * 0.03),
                            0.9f * vary(), 16, Course.CLOUD, FlightParticle.Fade.LATE, 0);
                }
                t++;
                return true;
            }
            if (t == 0) {
                oriented(fire(sp, "fire_ring24"), foot.m_82520_(0, 0.05, 0), UP,
                        radius * 3.2f, Mode.FLAT, 14, 0);
                spawn(fire(sp, "fire_flare"), foot.m_82520_(0, 1.5, 0),
                        Vec3.f_82478_, 1.6f, 6);
            }
            for (int m = 0; m < density; m++) {
                // The fire column uses the same angle pattern, with flame and spew alternating by
                // index.
                float a0 = (float) (t * turn + m * Math.PI * 2 / density);
                boolean flame = m % 2 == 0;
                FlightParticle p = spawn(flame ? "fire_flame" : "flight_fire_spew", foot.m_82520_(0, 0.1, 0),
                        Vec3.f_82478_, (flame ? 0.38f : 0.46f) * vary(), 24,
                        Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) {
                    p.column(a0, this);
                }
            }
            if (t % 2 == 0) {
                // Every even tick two embers rise somewhere up the column, spread by radius.
                embers(foot.m_82520_(0, 0.5 + r.m_188500_() * height, 0), 2, radius);
            }
            if (t % 3 == 0) {
                spawn(fire(sp, "fire_smoke"), foot.m_82520_(0, height + 0.3, 0), new Vec3(
                        dir.f_82479_ * speed, 0.035, dir.f_82481_ * speed), 0.7f * vary(), 14, Course.SMOKE,
                        FlightParticle.Fade.LATE, 0);
            }
            if (t % 6 == 0) {
                oriented(fire(sp, "fire_ring24"), foot.m_82520_(0, 0.05, 0), UP,
                        R * 2.6f, Mode.FLAT, 14, 0);
            }
            if (t % 8 == 4) {
                spawn(fire(sp, "fire_crack"), foot.m_82520_(0, 0.02, 0),
                        Vec3.f_82478_, radius * 2.2f, 20, Course.NONE,
                        FlightParticle.Fade.EARLY, Mode.FLAT, UP, 8, 0);
            }
            // Every 10 ticks, when t%10 is 5, a small pillar springs 0.6 to 1.2 radius from the
            // centre.
            if (!storm && t % 10 == 5) {
                double a = r.m_188500_() * Math.PI * 2;
                double rr = radius * (0.6 + r.m_188500_() * 0.6);
                pillar(foot.m_82520_(Math.cos(a) * rr, 0, Math.sin(a) * rr), 1.3f + r.m_188501_() * 0.8f);
            }
            t++;
            return true;
        }

        void stormTick(Vec3 foot, float R, RandomSource r) {
            boolean fire = sp.isFire();
            boolean frost = sp.school().art == School.Art.FROST;
            // Each school picks its outer-band family: flames for fire, frost flakes for frost,
            // and the school's twinkle otherwise.
            String flake = fire ? "fire_flame" : frost ? "frost_flake" : g(sp, "twinkle");
            String own = sp.school().art.prefix + "_fire_smoke";
            // Fire uses fire_smoke. Other schools, frost excluded, use their prefixed _fire_smoke
            // family when it is registered, and otherwise their cloud; that prefixed smoke is also
            // drawn larger (0.85 against 0.6).
            String smoke = fire ? "fire_smoke" : !frost && SPRITES.containsKey(own)
                    ? own : g(sp, "cloud");
            if (t == 0) {
                oriented(fire ? "fire_ring24" : g(sp, "ring"), foot.m_82520_(0, 0.05, 0),
                        UP, radius * 3.2f, Mode.FLAT, 14, 0);
                spawn(fire ? "fire_flare" : g(sp, "flare"), foot.m_82520_(0, 0.8, 0),
                        Vec3.f_82478_, 1.6f, 6);
            }
            // Frost halves the outer band (at least 2) and fills the inner band to the full
            // density. Other schools keep the full outer band and a third as many inner particles
            // (at least 2).
            int outer = frost ? Math.max(2, density / 2) : density;
            for (int m = 0; m < outer; m++) {
                float a0 = (float) (t * turn + m * Math.PI * 2 / outer);
                String fam = fire ? (m % 4 == 0 ? "fire_flame" : "flight_fire_spew") : flake;
                FlightParticle p = spawn(fam, foot.m_82520_(0, 0.1, 0),
                        Vec3.f_82478_, (fire ? (m % 4 == 0 ? 0.3f : 0.44f) : 0.3f) * vary(),
                        26 + r.m_188503_(8), Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) {
                    // The band calls give the outer ring 0.72 to 1.0 of the spread, a start height
                    // up to 0.4 of the column and larger third and fourth values than the inner
                    // band uses.
                    p.band(a0, this, 0.72f + r.m_188501_() * 0.28f,
                            r.m_188501_() * height * 0.4f, 0.22f + r.m_188501_() * 0.06f,
                            0.018f + r.m_188501_() * 0.012f);
                }
            }
            int inner = frost ? density : Math.max(2, density / 3);
            for (int m = 0; m < inner; m++) {
                // Inner particles turn at 60 percent of the outer rate and start 1.3 rad behind,
                // so the two bands slide past each other.
                float a0 = (float) (t * turn * 0.6 + m * Math.PI * 2 / inner + 1.3);
                FlightParticle p = spawn(smoke, foot.m_82520_(0, 0.1, 0), Vec3.f_82478_,
                        (smoke.equals(own) ? 0.85f : 0.6f) * vary(), 28 + r.m_188503_(8),
                        Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) {
                    p.band(a0, this, frost ? 0.3f + r.m_188501_() * 0.45f : 0.42f + r.m_188501_() * 0.2f,
                            r.m_188501_() * height * 0.3f, 0.13f + r.m_188501_() * 0.05f,
                            0.016f + r.m_188501_() * 0.01f);
                }
                if (frost && m % 2 == 0) {
                    FlightParticle q = spawn("frost_flake", foot.m_82520_(0, 0.1, 0), Vec3.f_82478_,
                            0.26f * vary(), 24 + r.m_188503_(6), Course.COLUMN,
                            FlightParticle.Fade.LATE, 0);
                    if (q != null) {
                        // On even inner indices frost adds a flake and fire adds a flame, each
                        // offset in angle from the inner particle.
                        q.band(a0 + 0.9f, this, 0.35f + r.m_188501_() * 0.3f,
                                r.m_188501_() * height * 0.45f, 0.17f, 0.02f);
                    }
                }
                if (fire && m % 2 == 0) {
                    FlightParticle q = spawn(fire(sp, "fire_flame"), foot.m_82520_(0, 0.1, 0), Vec3.f_82478_,
                            0.28f * vary(), 22 + r.m_188503_(6), Course.COLUMN,
                            FlightParticle.Fade.LATE, 0);
                    if (q != null) {
                        q.band(a0 + 0.7f, this, 0.42f + r.m_188501_() * 0.2f,
                                r.m_188501_() * height * 0.35f, 0.15f, 0.02f);
                    }
                }
            }
            if (t % 6 == 0) {
                oriented(fire ? "fire_ring24" : g(sp, "ring"), foot.m_82520_(0, 0.05, 0),
                        UP, R * 2.6f, Mode.FLAT, 14, 0);
            }
            if (fire && t % 2 == 0) {
                embers(foot.m_82520_(0, 0.4 + r.m_188500_() * height * 0.5, 0), 2, R);
            }
            if (!fire && t % 4 == 1) {
                spawn(g(sp, "twinkle"), foot.m_82520_((r.m_188500_() - 0.5)
                        * R * 2, 0.3 + r.m_188500_() * height * 0.6,
                        (r.m_188500_() - 0.5) * R * 2),
                        new Vec3(0, 0.01, 0), 0.35f * vary(), 12);
            }
        }

        public float spread() {
            // The storm spread starts at 35 percent of radius and reaches the full radius at half
            // of len. For example len 40 at t 10 gives 0.675 of radius.
            return storm ? radius * (0.35f + 0.65f
                    * Math.min(1f, t / (len * 0.5f))) : radius;
        }
    }

    /**
     * The element rig: a burst at birth, a full surge when the rise ends, smaller surges every
     * 5 ticks (with idle particles in between) while it holds at full scale, then a quiet sink.
     */
    public static final class Surge implements Script {
        /**
         * rise, hold and sink are phase lengths in ticks, and scale sets the surge strength. A
         * scale below 1 marks a quick cast.
         */
        final FlightSpec sp; final Vec3 site; final int rise, hold, sink; final float scale;
        final Vec3 forward; // direction of travel; UP by default
        int t;
        public Surge(FlightSpec spec, Vec3 site, int rise, int hold, int sink, float scale) {
            this(spec, site, rise, hold, sink, scale, UP);
        }
        public Surge(FlightSpec spec, Vec3 site, int rise, int hold, int sink, float scale, Vec3 forward) {
            this.sp = spec; this.site = site;
            this.rise = rise; this.hold = hold; this.sink = sink; this.scale = scale; this.forward = forward;
        }
        @Override public boolean tick() {
            SIZE = sp.size();
            // Schedule: birth at t 0, a full surge at t = rise, and during hold every fifth tick a
            // 45 percent surge with idle ticks between. Both hold effects happen only when scale
            // is at least 1.
            if (t == 0) birth();
            if (t == rise) surge(scale);
            else if (t > rise && t < rise + hold && scale >= 1f && (t - rise) % 5 == 0) surge(0.45f * scale);
            else if (t > rise && t < rise + hold && scale >= 1f) idle();
            t++;
            // The script returns true until t passes rise + hold + sink, so with rise 4, hold 20
            // and sink 6 it runs 31 ticks.
            return t <= rise + hold + sink;
        }

        // The spawn-in burst when the cast takes hold.
        void birth() {
            RandomSource r = rnd();
            Vec3 c = site.m_82520_(0, 0.02, 0);
            int total = rise + hold + sink;
            // Quick casts get a shorter crack (life total + 2 with 4 frames) and no lava bed,
            // while full casts get total + 6 with 6 frames and the lava.
            float by = 1.6f; boolean quick = scale < 1f;
            if (sp.isFire()) {
                // A scorch that fades early (shorter on a quick cast), a glow bed under it on full
                // casts, a flat ring, a few smoke puffs and embers.
                spawn(fire(sp, "fire_crack"), c, Vec3.f_82478_, by * 1.6f, total + (quick ? 2 : 6), Course.NONE, Fade.EARLY, Mode.FLAT, UP, quick ? 4 : 6, 0);
                if (!quick) spawn(fire(sp, "fire_lava"), site.m_82520_(0, 0.015, 0), Vec3.f_82478_, by * 1.1f, total + 4, Course.NONE, Fade.LATE, Mode.FLAT, UP, total + 4, 2);
                oriented(fire(sp, "fire_ring24"), c.m_82520_(0, 0.03, 0), UP, by * 1.3f, Mode.FLAT, 14, 0);
                for (int i = 0; i < 3; i++)
                    spawn(fire(sp, "fire_smoke"), c.m_82520_((r.m_188500_() - 0.5) * 0.6, 0.15, (r.m_188500_() - 0.5) * 0.6), new Vec3((r.m_188500_() - 0.5) * 0.01, 0.03, (r.m_188500_() - 0.5) * 0.01), 0.6f * vary(), 14, Course.SMOKE, Fade.LATE, r.m_188503_(2));
                embers(c, 6, 1f);
                return;
            }
            // Non-fire births lay a ring, throw six chips from a 0.2 circle, and add two clouds
            // and three twinkles.
            oriented(g(sp, "ring"), c.m_82520_(0, 0.03, 0), UP, by * 1.8f, Mode.FLAT, 16, 0);
            for (int i = 0; i < 6; i++) {
                double a = r.m_188500_() * Math.PI * 2, v = 0.05 + r.m_188500_() * 0.06;
                Vec3 p = c.m_82520_(Math.cos(a) * 0.2, 0.1, Math.sin(a) * 0.2);
                spawn(g(sp, "chip"), p, new Vec3(Math.cos(a) * v * 0.5, 0.08 + r.m_188500_() * 0.06, Math.sin(a) * v * 0.5), 0.22f, 14, Course.CHIP, Fade.NONE, 0);
            }
            for (int i = 0; i < 2; i++)
                spawn(g(sp, "cloud"), c.m_82520_((r.m_188500_() - 0.5) * 0.6, 0.2, (r.m_188500_() - 0.5) * 0.6), new Vec3((r.m_188500_() - 0.5) * 0.01, 0.012, (r.m_188500_() - 0.5) * 0.01), 0.9f * vary(), 16, Course.CLOUD, Fade.EARLY, 0);
            // A few gathering motes; more follow in idle() while the column holds.
            for (int i = 0; i < 3; i++)
                spawn(g(sp, "twinkle"), c.m_82520_((r.m_188500_() - 0.5) * 0.8, 0.2 + r.m_188500_() * 0.4, (r.m_188500_() - 0.5) * 0.8), new Vec3(0, 0.004, 0), 0.4f, 12);
        }

        // One surge; particle counts and sizes grow with the strength s.
        void surge(float s) {
            RandomSource r = rnd();
            Vec3 top = site.m_82520_(0, 0.05, 0);
            boolean quick = scale < 1f;
            if (sp.isFire()) {
                // The pillar height is 2.4 + 1.2 s for full casts and 2.0 + 1.2 s for quick ones,
                // so a full surge with s 1 reaches 3.6. s is also the fill, and quick casts
                // shorten lifetimes to 70 percent.
                pillar(site, (quick ? 2.0f : 2.4f) + 1.2f * s, s, quick ? 0.7f : 1.0f);
                // Flame walls appear only when forward is not close to vertical, so the default UP
                // skips them. The walls alternate sides by index.
                if (Math.abs(forward.f_82480_) < 0.9) {   // flame walls fanning out sideways from the line of travel
                    Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82541_();
                    for (int i = 0; i < Math.round(8 * s); i++) {
                        int sgn = (i % 2 == 0) ? 1 : -1;
                        double out = 0.05 + r.m_188500_() * 0.04;
                        Vec3 w = top.m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.5)).m_82549_(side.m_82490_(sgn * 0.1)).m_82520_(0, r.m_188500_() * 0.2, 0);
                        spawn(fire(sp, "fire_flame"), w, side.m_82490_(sgn * out).m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.01)).m_82520_(0, 0.03 + r.m_188500_() * 0.03, 0), 0.3f + r.m_188501_() * 0.12f, 12, Course.GEYSER, Fade.LATE, r.m_188503_(3));
                    }
                }
                // embers and flames thrown up from the base; two of every three are embers.
                for (int i = 0; i < Math.round(8 * s); i++) {
                    double a = r.m_188500_() * Math.PI * 2, v = 0.04 + r.m_188500_() * 0.07;
                    double up = 0.16 + r.m_188500_() * 0.12;
                    boolean ember = i % 3 != 0;
                    // The base throw has round(8 s) particles. Embers live 26 to 33 ticks and
                    // flames 14, all on the BOMB course.
                    spawn(ember ? "fire_ember" : "fire_flame", top, new Vec3(Math.cos(a) * v, up, Math.sin(a) * v), (ember ? 0.26f : 0.4f) * vary(), ember ? 26 + r.m_188503_(8) : 14, Course.BOMB, Fade.LATE, 0);
                }
                // the smoke cap — a few staggered billows on top of the column, drifting up.
                for (int i = 0; i < 3; i++)
                    spawn(fire(sp, "fire_smoke"), top.m_82520_((r.m_188500_() - 0.5) * 0.4, 1.6 + i * 0.5, (r.m_188500_() - 0.5) * 0.4), new Vec3((r.m_188500_() - 0.5) * 0.008, 0.035, (r.m_188500_() - 0.5) * 0.008), (0.7f + 0.4f * s) * vary(), 16, Course.SMOKE, Fade.LATE, 4 + i * 3);
                return;
            }
            FlightSpec.Tier tier = spec().tier();
            spawn(g(sp, "flare"), top.m_82520_(0, 0.4, 0), Vec3.f_82478_, 1.3f * s, 6);
            oriented(g(sp, "ring"), top, UP, 1.6f * s, Mode.FLAT, 16, 0);
            // The non-fire geyser has round(18 s) spews from a 0.2 footprint. Their speed is
            // scaled by 0.6 + 0.4 s, so weaker surges rise lower.
            for (int i = 0; i < Math.round(18 * s); i++) {   // the geyser
                double a = r.m_188500_() * Math.PI * 2, rad = r.m_188500_() * 0.2, v = (0.22 + r.m_188500_() * 0.18) * (0.6 + 0.4 * s);
                Vec3 p = top.m_82520_(Math.cos(a) * rad, 0, Math.sin(a) * rad);
                spawn(art(g(sp, "spew"), tier), p, new Vec3(Math.cos(a) * 0.02, v, Math.sin(a) * 0.02), 0.62f * vary(), 16, Course.GEYSER, Fade.NONE, r.m_188503_(4));
            }
            for (int i = 0; i < Math.round(8 * s); i++) {   // the trail wash around the base
                double a = r.m_188500_() * Math.PI * 2, rad = r.m_188500_() * 0.35;
                spawn(g(sp, "trail"), top.m_82520_(Math.cos(a) * rad, 0.2, Math.sin(a) * rad), new Vec3(Math.cos(a) * 0.012, 0.03 + r.m_188500_() * 0.03, Math.sin(a) * 0.012), 0.62f * vary(), 22 + r.m_188503_(10));
            }
            // chips thrown up and outward, falling back around the base.
            for (int i = 0; i < Math.round(8 * s); i++) {
                double a = r.m_188500_() * Math.PI * 2, v = 0.04 + r.m_188500_() * 0.07;
                // round(8 s) chips are thrown up at 0.16 to 0.28 and outward on the BOMB course,
                // living 26 to 33 ticks.
                spawn(g(sp, "chip"), top, new Vec3(Math.cos(a) * v, 0.16 + r.m_188500_() * 0.12, Math.sin(a) * v), 0.24f * vary(), 26 + r.m_188503_(8), Course.BOMB, Fade.NONE, 0);
            }
            for (int i = 0; i < 2; i++) {   // clouds high on the column
                spawn(g(sp, "cloud"), top.m_82520_((r.m_188500_() - 0.5) * 0.3, 1.4 + i * 0.4, (r.m_188500_() - 0.5) * 0.3), new Vec3(0, 0.02, 0), (0.8f + 0.4f * s) * vary(), 16, Course.CLOUD, Fade.EARLY, 2 + i * 3);
            }
            for (int i = 0; i < 3; i++)
                spawn(g(sp, "twinkle"), top.m_82520_((r.m_188500_() - 0.5) * 0.8, 0.3 + r.m_188500_() * 1.2, (r.m_188500_() - 0.5) * 0.8), new Vec3(0, 0.01, 0), 0.4f * vary(), 12);
        }

        // Between surges while the column holds: a light, continuous trickle.
        void idle() {
            RandomSource r = rnd();
            Vec3 top = site.m_82520_(0, 0.05, 0);
            // Each fire idle tick adds two flame tongues, smoke every third tick and an ember
            // every other tick.
            if (sp.isFire()) {
                for (int i = 0; i < 2; i++) {      // flame tongues licking up from the bed
                    double a = r.m_188500_() * Math.PI * 2, rad = r.m_188500_() * 0.3;
                    spawn(fire(sp, "fire_flame"), top.m_82520_(Math.cos(a) * rad, 0, Math.sin(a) * rad), new Vec3(0, 0.07 + r.m_188500_() * 0.05, 0), 0.42f * vary(), 12, Course.GEYSER, Fade.LATE, 0);
                }
                if (t % 3 == 0) spawn(fire(sp, "fire_smoke"), top.m_82520_(0, 1.2, 0), new Vec3(0, 0.035, 0), 0.6f * vary(), 15, Course.SMOKE, Fade.LATE, 0);
                if (t % 2 == 0) embers(top, 1, 0.6f);   // a thin trickle of embers
                return;
            }
            // the rising trail wash, with a twinkle now and then.
            spawn(g(sp, "trail"), top.m_82520_((r.m_188500_() - 0.5) * 0.4, 0.1, (r.m_188500_() - 0.5) * 0.4), new Vec3(0, 0.03 + r.m_188500_() * 0.02, 0), 0.45f * vary(), 20);
            if (t % 4 == 0) spawn(g(sp, "twinkle"), top.m_82520_(0, 0.6, 0), new Vec3(0, 0.01, 0), 0.4f, 12);
        }

        private FlightSpec spec() { return sp; }
    }

    /** Rock shower: n cube rocks thrown up and outward from just above ground, falling back down. */
    public static void rocks(Vec3 ground, int n) {
        RandomSource r = rnd();
        for (int i = 0; i < n; i++) {
            // SIZE is not set, so the rocks use the current value. They are CUBE particles with no
            // axis and a reveal of 0, living 44 to 55 ticks.
            double a = r.m_188500_() * Math.PI * 2, v = 0.03 + r.m_188500_() * 0.07, up = 0.16 + r.m_188500_() * 0.16;
            spawn("rock", ground.m_82520_(0, 0.2, 0), new Vec3(Math.cos(a) * v, up, Math.sin(a) * v),
                    0.1f + r.m_188501_() * 0.14f, 44 + r.m_188503_(12), Course.BOMB, Fade.NONE, Mode.CUBE, null, 0, 0);
        }
    }

    /** A chip volley thrown sideways from both edges of a front, at each of the given depth ranks. */
    public static void chips(Vec3 at, Vec3 forward, float halfWidth, float[] ranks, int n) {
        // side is forward turned a quarter turn horizontally. forward is not normalised here, so
        // its length scales every offset.
        RandomSource r = rnd(); Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // For each side (-1 then +1) and each rank, a base point lies rank * halfWidth out from
        // the centre line, jittered 0.35 either way along forward. n chips from it are thrown
        // outward to that side, plus two that barely move. Ranks {0.5, 1} with n 3 give 2 × 2 × (3
        // + 2) = 20 chips.
        for (int s = -1; s <= 1; s += 2) for (float rank : ranks) {
            Vec3 base = at.m_82549_(side.m_82490_(s * rank * halfWidth)).m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.7));
            for (int i = 0; i < n; i++) {
                double out = s * (0.03 + r.m_188500_() * 0.06), along = (r.m_188500_() - 0.5) * 0.16;
                Vec3 p = base.m_82549_(forward.m_82490_(along)).m_82520_(0, 0.15 + r.m_188500_() * 0.5, 0);
                spawn("deepslate_chip", p, side.m_82490_(out).m_82549_(forward.m_82490_(along * 0.3)).m_82520_(0, 0.09 + r.m_188500_() * 0.1, 0), 0.09f + r.m_188501_() * 0.06f, 18 + r.m_188503_(8), Course.BOMB, Fade.NONE, Mode.BILLBOARD, null, -1, 0);
            }
            for (int i = 0; i < 2; i++)
                spawn("deepslate_chip", base.m_82520_((r.m_188500_() - 0.5) * 0.4, 0.05, (r.m_188500_() - 0.5) * 0.4), new Vec3(0, 0.01, 0), 0.08f + r.m_188501_() * 0.05f, 14, Course.BOMB, Fade.NONE, Mode.BILLBOARD, null, -1, 0);
        }
    }

}
