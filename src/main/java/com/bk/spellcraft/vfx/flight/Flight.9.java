package com.bk.spellcraft.vfx.flight;
import com.bk.spellcraft.vfx.flight.FlightParticle.Course;
import com.bk.spellcraft.vfx.flight.FlightParticle.Mode;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Flight motion patterns as {@link Script}s, composed from the ordinary
 * emitters and the particle motion archetypes.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    static final Map<String, SpriteSet> SPRITES = new HashMap<>();
    static float SIZE = 1.0F;

    static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * A ticking effect; {@link #tick()} returns {@code false} once it has
     * finished.
     */
    public interface Script { boolean tick(); }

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
            this.dir = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
            this.side = new Vec3(-this.dir.f_82481_, 0, this.dir.f_82479_);
            this.x = at.f_82479_;
            this.y = at.f_82480_;
            this.z = at.f_82481_;
            this.len = len;
            this.width = width;
            this.speed = speed;
        }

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
            if (t > 0) {
                x += dir.f_82479_ * speed;
                z += dir.f_82481_ * speed;
                Double f = floorUnder(new Vec3(x, y + 0.5, z));
                if (f != null) {
                    y = f;
                }
            }
            Vec3 foot = new Vec3(x, y, z);
            float w = width * Math.min(1f, 0.35f + t / 10f);
            int n = Math.round(6 + 6 * w);
            for (int m = 0; m < n; m++) {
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
            if (t > 0) {
                x += dir.f_82479_ * speed;
                z += dir.f_82481_ * speed;
                Double f = floorUnder(new Vec3(x, floor + 0.5, z));
                if (f != null) {
                    floor = f;
                }
            }
            Vec3 foot = new Vec3(x, floor, z);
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
            String flake = fire ? "fire_flame" : frost ? "frost_flake" : g(sp, "twinkle");
            String own = sp.school().art.prefix + "_fire_smoke";
            String smoke = fire ? "fire_smoke" : !frost && SPRITES.containsKey(own)
                    ? own : g(sp, "cloud");
            if (t == 0) {
                oriented(fire ? "fire_ring24" : g(sp, "ring"), foot.m_82520_(0, 0.05, 0),
                        UP, radius * 3.2f, Mode.FLAT, 14, 0);
                spawn(fire ? "fire_flare" : g(sp, "flare"), foot.m_82520_(0, 0.8, 0),
                        Vec3.f_82478_, 1.6f, 6);
            }
            int outer = frost ? Math.max(2, density / 2) : density;
            for (int m = 0; m < outer; m++) {
                float a0 = (float) (t * turn + m * Math.PI * 2 / outer);
                String fam = fire ? (m % 4 == 0 ? "fire_flame" : "flight_fire_spew") : flake;
                FlightParticle p = spawn(fam, foot.m_82520_(0, 0.1, 0),
                        Vec3.f_82478_, (fire ? (m % 4 == 0 ? 0.3f : 0.44f) : 0.3f) * vary(),
                        26 + r.m_188503_(8), Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) {
                    p.band(a0, this, 0.72f + r.m_188501_() * 0.28f,
                            r.m_188501_() * height * 0.4f, 0.22f + r.m_188501_() * 0.06f,
                            0.018f + r.m_188501_() * 0.012f);
                }
            }
            int inner = frost ? density : Math.max(2, density / 3);
            for (int m = 0; m < inner; m++) {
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
            return storm ? radius * (0.35f + 0.65f
                    * Math.min(1f, t / (len * 0.5f))) : radius;
        }
    }

}
