package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.effect.Spectacle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Casts one page entry ({@link com.bk.spellcraft.vfx.flight.PageSpells.Row}):
 * its own count, cast path and motion.
 */
public final class PageCast {

    private PageCast() {}

    /** Page travel distance. */
    public static final double PAGE_DIST = 13.0;
    /** Live pace vs the page sims: 2 ticks per sim step. */
    public static final double GAME_PACE = 2.0;

    // === per-effect fallback distances (ahead of you, toward the target) === //
    private static final double LOB_AHEAD    = 11.0;
    private static final double RAIN_AHEAD   = 10.0;   // the rain field centres at this distance
    private static final double SPHERE_AHEAD = 6.8;    // the sphere bursts around this point

    // === mixing ============================================================ //

    public static double h2(int k, int j) {
        // Deterministic hash of (k, j) into [0, 1). The same slot and channel always give the same
        // value, so a volley's scatter repeats from cast to cast. Each j (1, 2 for bearings, 4 to
        // 10 for offsets) is a separate stream for the same slot.
        double v = Math.sin(k * 12.9898 + j * 78.233) * 43758.5453; v %= 1.0;
        // Java's % keeps the sign of the dividend, so a negative product leaves a remainder in
        // (-1, 0), which is shifted up into [0, 1).
        return v < 0 ? v + 1 : v;
    }

    private static Vec3 sphereDir(int k) {
        // A uniform height u in [-1, 1) and a uniform angle a spread directions evenly over the
        // sphere. r = sqrt(1 - u²) keeps the result unit length.
        double u = h2(k, 1) * 2 - 1, a = h2(k, 2) * Math.PI * 2, r = Math.sqrt(1 - u * u);
        return new Vec3(r * Math.cos(a), u, r * Math.sin(a));
    }

    /** Orthonormal {ex, ey, ez} with ex along the look — the missile frame. */
    private static Vec3[] frame(Vec3 dir) {
        Vec3 ex = dir.m_82541_();
        // When the look is within about 18 degrees of vertical (|y| > 0.95), world Z replaces
        // world up as the reference, so the sideways axis stays well-defined.
        Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez = ex.m_82537_(up).m_82541_();
        Vec3 ey = ez.m_82537_(ex);
        return new Vec3[] { ex, ey, ez };
    }

    /** Cone around {@code fr[0]}: independent pitch/yaw jitter of ±cone/2. */
    private static Vec3 coned(Vec3[] fr, int k, double cone) {
        // cone is in radians. For example, cone 0.4 gives pitch and yaw each in ±0.2
        // independently, so the spread is square rather than round.
        double p = (h2(k, 1) - 0.5) * cone, y = (h2(k, 2) - 0.5) * cone;
        return fr[0].m_82490_(Math.cos(p) * Math.cos(y))
                    .m_82549_(fr[1].m_82490_(Math.sin(p)))
                    .m_82546_(fr[2].m_82490_(Math.cos(p) * Math.sin(y))).m_82541_();
    }

    /** Fan around {@code fr[0]} spreading sideways. */
    private static Vec3 fanned(Vec3[] fr, int k, int n, double fan) {
        // Slots are centred on the look. With n = 5 and fan 0.2, offsets run -0.4, -0.2, 0, 0.2,
        // 0.4 radians, and an odd n puts the middle slot dead ahead.
        double y = (k - (n - 1) / 2.0) * fan;
        return fr[0].m_82490_(Math.cos(y)).m_82546_(fr[2].m_82490_(Math.sin(y))).m_82541_();
    }

    /** Where the caster is aiming: the block they're facing, else a point down the look. */
    public static Vec3 aimPoint(ServerLevel level, ServerPlayer caster, double range) {
        Vec3 from = caster.m_146892_();
        Vec3 look = FlightCast.aim(caster);
        Vec3 to = from.m_82549_(look.m_82490_(range));
        var hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // On a miss the far end of the ray is returned, so the aim point is always a full range
        // away when nothing blocks it.
        return hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
    }

    /** The point a projectile cast lands at: the struck body's middle, else where you look. */
    private static Vec3 target(ServerLevel level, ServerPlayer caster, LivingEntity foe,
                               double range) {
        // A null or dead foe falls back to the aim point. The body's middle is its position raised
        // by half its height.
        if (foe != null && foe.m_6084_()) return foe.m_20182_().m_82520_(0, foe.m_20206_() * 0.5, 0);
        return aimPoint(level, caster, range);
    }

    /** The resolved cast of one page entry. */
    private record Ctx(ServerLevel level, ServerPlayer caster, PageSpells.Row row, FlightSpec spec,
                       boolean charged, int n, String path, Vec3 look, Vec3[] fr,
                       Vec3 flat, Vec3 side, int fly, int stagger, float damage, double blast,
                       double range, LivingEntity foe, java.util.function.Consumer<Vec3> onLand) {}

    private static Ctx ctx(ServerLevel level, ServerPlayer caster, PageSpells.Row row, int stage,
                           float damage, double blast, double range, LivingEntity foe,
                           java.util.function.Consumer<Vec3> extra) {
        // Stage 1 or lower counts as uncharged.
        boolean charged = stage > 1;
        FlightSpec spec = row.spec().charged(charged);
        Vec3 look = FlightCast.aim(caster);
        Vec3[] fr = frame(look);
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal look. The horizontal part of the
        // frame's second axis stands in, so flat stays a unit direction.
        flat = flat.m_82556_() < 1e-6 ? new Vec3(fr[1].f_82479_, 0, fr[1].f_82481_).m_82541_() : flat.m_82541_();
        // side is flat turned a quarter turn in the horizontal plane.
        Vec3 side = new Vec3(-flat.f_82481_, 0, flat.f_82479_);
        // Every missile lands through here: its burst, the page's ground surge,
        // and whatever the caller added.
        java.util.function.Consumer<Vec3> onLand = at -> {
            Bursts.hit(level, caster, at, blast, damage);
            if (row.has("surge")) {
                // The surge sits at ground height under the impact's x and z, not at the impact
                // point itself.
                Vec3 groundAt = new Vec3(at.f_82479_, Bursts.groundNear(level, at), at.f_82481_);
                FlightPacket.surge(level, spec.withFx(false), groundAt, 8, 6,
                        4, row.f("surge", 1f));
            }
            // The caller's add-on runs after the burst and surge and before the landing sounds.
            if (extra != null) extra.accept(at);
            FlightCast.sounds(level, spec, at, true);
        };
        return new Ctx(level, caster, row, spec, charged, row.count(charged), row.path(), look, fr,
                flat, side, row.fly(), row.i("stagger", 0), damage, blast, range, foe, onLand);
    }

    // === the cast — whatever the page asked, nothing more ================== //

    public static void cast(ServerLevel level, ServerPlayer caster, PageSpells.Row row, int stage,
                            float damage, double blast, double range, LivingEntity foe) {
        cast(level, caster, row, stage, damage, blast, range, foe, null);
    }

    /** Cast with an {@code onLand} add-on composed into each missile's landing. */
    public static void cast(ServerLevel level, ServerPlayer caster, PageSpells.Row row, int stage,
                            float damage, double blast, double range, LivingEntity foe,
                            java.util.function.Consumer<Vec3> extra) {
        Ctx c = ctx(level, caster, row, stage, damage, blast, range, foe, extra);

        // sheet paths that aren't straight-flying volleys
        switch (c.path) {
            // erupt and hand return before the volley loop, so no per-slot flight bodies are made
            // for them.
            case "erupt" -> { erupt(c); return; }
            case "hand"  -> { FlightCast.handSpew(level, caster, c.spec, 4.0, damage); return; }
            default      -> { /* flight */ }
        }

        // Timed launches, so stagger delays and hover dwells apply here.
        for (int k = 0; k < c.n; k++) body(c, k, true);
    }

    /** ONE flight missile at slot {@code k}, launched at once. */
    public static void one(ServerLevel level, ServerPlayer caster, PageSpells.Row row, int stage,
                           int k, float damage, double blast, double range, LivingEntity foe) {
        // Untimed: stagger and hover dwell are skipped, but k still selects the slot's bearing and
        // offsets.
        body(ctx(level, caster, row, stage, damage, blast, range, foe, null), k, false);
    }

    /**
     * One body: slot k's direction, path and flight. When {@code timed}, the launch
     * waits for the slot's stagger or hover dwell; otherwise it flies at once.
     */
    private static void body(Ctx c, int k, boolean timed) {
        ServerLevel level = c.level; ServerPlayer caster = c.caster; PageSpells.Row row = c.row;
        int n = c.n, fly = c.fly;
        double cone = row.f("cone", 0), fan = row.f("fan", 0), rangeRow = row.f("range", 0);
        // For example, stagger 3 launches slot 4 twelve ticks after slot 0.
        int delay = k * c.stagger;        // wavefront stagger, in ticks

        // per sheet path: each missile's direction, its path range, and its flight
        Vec3 start, dir; double dist, speed; int flyTicks = fly;
        float lobH = 0f; boolean grounded = false; int hoverTicks = 0;
        switch (c.path) {

        // a ring of ground-huggers spreading out from the caster's feet
        case "wave" -> {
            // Evenly spaced bearings: n = 8 puts slots 45 degrees apart.
            double a = k * Math.PI * 2 / n;
            dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            start = caster.m_20182_().m_82520_(0, 0.22, 0).m_82549_(dir.m_82490_(0.6));
            dist = rangeRow > 0 ? rangeRow : 4.0;
            // speed = dist / fly, so the ring reaches its range in exactly fly ticks.
            speed = dist / fly; grounded = true;    // ground-huggers skim the floor
        }

        // a ground surge: onto the floor right ahead, then speeding out along the flat look
        case "ground" -> {
            dir = c.flat;
            start = caster.m_20182_().m_82520_(0, 0.3, 0).m_82549_(c.flat.m_82490_(1.0));
            dist = c.range; speed = 11.4 / fly; grounded = true;
        }

        // each missile bursts out of the target point on its own sphere bearing
        case "sphere" -> {
            start = PageCast.target(level, caster, c.foe, SPHERE_AHEAD);
            dir = sphereDir(k);
            dist = rangeRow > 0 ? rangeRow : 3.5; speed = dist / fly;
        }

        // slots HOVER abreast in an arc, then launch at the lock
        case "hover" -> {
            // For n = 3, heights above the eye are 0.3, 0.8, 0.3 (sine of the slot's arc position,
            // minus 0.2), and side offsets are -0.55, 0, 0.55.
            start = caster.m_146892_().m_82549_(c.flat.m_82490_(1.0))
                    .m_82520_(0, 1.0 * Math.sin(Math.PI * (k + 0.5) / n) - 0.2, 0)
                    .m_82549_(c.side.m_82490_((k - (n - 1) / 2.0) * 0.55));
            hoverTicks = row.i("hover", 20);
            // dir is not used for hovering slots. The launch closure reads the aim again when it
            // fires.
            dir = c.look; dist = c.range;           // the volley holds the AIM at the lock
            speed = PAGE_DIST / fly * GAME_PACE;
        }

        // lobbed arcs from the hand to the target (the foe's middle when locked)
        case "lob" -> {
            start = FlightCast.hand(caster, 0.6);
            Vec3 tgt = target(level, caster, c.foe, c.range > 0 ? c.range : LOB_AHEAD);
            lobH = row.f("lob", 1.5f);
            if (row.has("spread")) {
                // per-slot splay around the lock point + arc-height jitter
                double s = row.f("spread", 0);
                tgt = tgt.m_82549_(c.flat.m_82490_((PageCast.h2(k, 6) - .5) * s))
                         .m_82549_(c.side.m_82490_((PageCast.h2(k, 7) - .5) * s * 1.3));
                // Arc height is jittered by a factor of 0.85 to 1.15 per slot.
                lobH *= 0.85 + PageCast.h2(k, 8) * 0.3;
            }
            Vec3 d = tgt.m_82546_(start);
            // The 0.5 floor keeps flyTicks and the arc scale from collapsing when the target is
            // almost at the hand.
            dist = Math.max(0.5, d.m_82553_());
            dir = d.m_82541_();
            speed = 11.0 / fly * GAME_PACE;
            // the flight ticks follow the arc's distance; the arc height scales
            // with that distance, capped.
            flyTicks = Math.max(3, (int) Math.round(dist / speed));
            lobH *= (float) Math.min(1.25, dist / LOB_AHEAD);
        }

        // the rain: each drop is born high above ITS point, falling to the SHARED
        // aim — a scatter field blooming over where you look, not a forward feed.
        case "rain" -> {
            Vec3 centre = target(level, caster, c.foe, c.range > 0 ? c.range : RAIN_AHEAD);
            double rs = row.f("spread", 1f);    // the bloom's footprint dial
            Vec3 tgt = centre.m_82549_(c.flat.m_82490_((PageCast.h2(k, 6) - .5) * 1.6 * rs))
                             .m_82549_(c.side.m_82490_((PageCast.h2(k, 7) - .5) * 2.6 * rs));
            // Start offsets differ from target offsets, so drops fall on a slant. The forward
            // start offset runs -0.4 to 1.2 times rs, biased ahead of the centre.
            start = centre.m_82549_(c.flat.m_82490_((-0.4 + PageCast.h2(k, 4) * 1.6) * rs))
                          .m_82549_(c.side.m_82490_((PageCast.h2(k, 5) - .5) * 2.2 * rs))
                          .m_82520_(0, 6.4, 0);
            Vec3 d = tgt.m_82546_(start);
            dist = d.m_82553_();                // = drop height: the fall fills the flight
            dir = d.m_82541_();
            speed = 6.6 / fly * GAME_PACE;            // scaled to the 2-ticks/sim pace
        }

        // all slots spawn together, then each flies on ITS OWN bearing
        default -> {
            start = FlightCast.hand(caster, 0.6);
            dir = cone > 0 ? coned(c.fr, k, cone) : fan > 0 ? fanned(c.fr, k, n, fan) : c.look;
            dist = rangeRow > 0 ? rangeRow : c.range;
            // With a row range set, it serves as both distance and speed numerator, so the flight
            // always takes fly/2 ticks. For example, range 13 and fly 20 give speed 1.3 and 10
            // ticks.
            speed = (rangeRow > 0 ? rangeRow : PAGE_DIST) / fly * GAME_PACE;   // scaled to the 2-ticks/sim pace
        }}

        // Every resolved path is a SCHEDULED launch: the stagger delay or the
        // hover dwell; a hovering slot reads its foe-aim at the launch.
        final Vec3 fStart = start, fDir = dir; final double fDist = dist, fSpeed = speed;
        final float fLob = lobH; final int fFly = flyTicks; final boolean fGrounded = grounded;
        final boolean hovering = hoverTicks > 0;
        Runnable launch = () -> {
            if (!caster.m_6084_()) return;   // a dwell fired past the caster's death
            // A hovering slot re-aims when it launches: at a live foe from its own hover point,
            // else along the caster's current look.
            Vec3 d0 = hovering
                    ? (c.foe != null && c.foe.m_6084_()
                        ? FlightCast.aimAt(caster, c.foe, fStart) : FlightCast.aim(caster))
                    : fDir;
            var b = FlightSpells.body(level, caster, c.spec, fStart, d0, c.onLand)
                    .heading(d0, (float) fSpeed).range(fDist)
                    .lifetime((int) Math.ceil(fDist / Math.max(0.001, fSpeed)) + 20)
                    .hits(caster, c.damage).stopOnHit().explodes(c.blast > 0.0)
                    .sway(row.f("orbit", 0f), row.f("wobble", 0f), row.f("slither", 0f),
                            fLob, fFly, k);
            if (fGrounded) b.grounded();
            sats(b, row, c.charged); if (row.has("homing") && c.foe != null)
                FlightCast.chase(b, c.foe, 0.06 * row.f("homing", 1f), "ground".equals(c.path));
            level.m_7967_(b);
        };
        // Hover is checked before delay. Its dwell already includes k × stagger, so hovering slots
        // still leave one after another.
        if (!timed) launch.run();
        else if (hovering) hover(c, fStart, hoverTicks + k * c.stagger, launch);
        else if (delay <= 0) launch.run();
        else Spectacle.at(level, caster, caster.m_20182_(), c.damage).on(delay, t -> launch.run()).play();
    }

    /** Satellites from the page's sats dial, charged-scaled. */
    private static void sats(com.bk.spellcraft.vfx.entity.SurgeEntity body,
                             PageSpells.Row row, boolean charged) {
        PageSpells.Sub sats = row.sub("sats");
        if (sats == null) return;
        // A charged cast scales satellite radius and length by 1.35 and adds one satellite.
        float k = charged ? 1.35f : 1f;
        body.satellites(sats.i("n", 0) + (charged ? 1 : 0),
                sats.f("r", .5f) * row.L() * k, sats.f("L", .5f) * k,
                sats.f("spin", .2f));
    }

    /** The hover dwell: a quiet body hangs at the formation point for {@code ticks},
     *  then is discarded and the launch closure fires. */
    private static void hover(Ctx c, Vec3 at, int ticks, Runnable launch) {
        var hang = FlightSpells.body(c.level, c.caster, c.spec, at, c.look, null)
                .heading(c.look, 0.0005f).lifetime(ticks + 2).quietBody();
        hang.explodes(false);   // the hanging body only dwells
        c.level.m_7967_(hang);
        Spectacle.at(c.level, c.caster, at, 0).on(ticks, t -> { hang.m_146870_(); launch.run(); }).play();
    }

    /** Ground eruptions: columns rise around the caster (scattered or as a snake),
     *  walk away along the look, or scatter ahead of the caster. */
    private static void erupt(Ctx c) {
        PageSpells.Row row = c.row;
        // For example, L 1.4 gives height 3.2. Below L 1.12 the factor clamps at 0.8, giving 2.56.
        float height = 3.2f * Math.max(0.8f, row.L() / 1.4f);   // rises scale with the page's size
        for (int k = 0; k < c.n; k++) {
            Vec3 at; int when;
            if (row.b("around")) {
                // snake: columns around the CASTER at an even angular stride, one per tick;
                // scatter: random angle and radius, random delay over the volley.
                double snake = row.f("snake", 0);
                // In snake mode the dial is the angle step per column in radians, at a fixed
                // radius. In scatter mode the radius falls in 2.2 to 4.8.
                double a = snake > 0 ? k * snake : PageCast.h2(k, 8) * Math.PI * 2;
                double r = snake > 0 ? row.f("radius", 2.8f) : 2.2 + PageCast.h2(k, 9) * 2.6;
                at = c.caster.m_20182_().m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
                // Scatter delays fall in [0, n × stagger), so stagger 0 fires every column at
                // once.
                when = snake > 0 ? k : (int) Math.floor(PageCast.h2(k, 10) * c.n * c.stagger);
            } else if (row.b("ahead")) {
                // the column walks AWAY with the look — growing spacing and a weaving line.
                double step = row.f("step", 1.4f);
                at = c.caster.m_20182_().m_82549_(c.flat.m_82490_(1.3 + k * step))
                        .m_82549_(c.side.m_82490_((PageCast.h2(k, 5) - .5) * 1.2 * (0.3 + k * 0.2)));
                when = k * c.stagger;
            } else {
                // Columns start 3.8 ahead and are 1.7 apart, with ±0.4 forward and ±1.4 sideways
                // jitter.
                at = c.caster.m_20182_().m_82549_(c.flat.m_82490_(3.8 + k * 1.7
                                + (PageCast.h2(k, 4) - .5) * 0.8))
                         .m_82549_(c.side.m_82490_((PageCast.h2(k, 5) - .5) * 2.8));
                when = k * c.stagger;
            }
            // small volleys sound every column; larger ones only every fifth
            boolean sound = c.n <= 8 || k % 5 == 0;
            // A zero delay fires immediately without scheduling.
            if (when <= 0) FlightCast.geyser(c.level, c.caster, at, height, c.damage, c.blast, sound);
            else Spectacle.at(c.level, c.caster, at, c.damage)
                    .on(when, t -> FlightCast.geyser(c.level, c.caster, t.at(), height, c.damage, c.blast, sound))
                    .play();
        }
    }

}
