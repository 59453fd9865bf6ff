package com.bk.spellcraft.vfx.flight;
import com.bk.spellcraft.vfx.flight.FlightParticle.Course;
import com.bk.spellcraft.vfx.flight.FlightParticle.Fade;
import com.bk.spellcraft.vfx.flight.FlightParticle.Mode;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Flight — the client-side particle toolkit. Stage rigs script the moments of a cast;
 * convenience spawners handle cross-cutting bursts such as rock showers and chip volleys.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    // Effect scale of the running element rig; Surge.tick() sets it from the spec's size
    // before it spawns anything.
    static float SIZE = 1f;

    static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /** A running cast effect; tick() returns false once it has finished. */
    public interface Script { boolean tick(); }

    /**
     * The element rig: a burst at birth, a full surge when the rise ends, smaller surges every
     * 5 ticks (with idle particles in between) while it holds at full scale, then a quiet sink.
     */
    public static final class Surge implements Script {
        final FlightSpec sp; final Vec3 site; final int rise, hold, sink; final float scale;
        final Vec3 forward; // direction of travel; UP by default
        int a;
        public Surge(FlightSpec spec, Vec3 site, int rise, int hold, int sink, float scale) {
            this(spec, site, rise, hold, sink, scale, UP);
        }
        public Surge(FlightSpec spec, Vec3 site, int rise, int hold, int sink, float scale, Vec3 forward) {
            this.sp = spec; this.site = site;
            this.rise = rise; this.hold = hold; this.sink = sink; this.scale = scale; this.forward = forward;
        }
        @Override public boolean tick() {
            SIZE = sp.size();
            if (a == 0) birth();
            if (a == rise) surge(scale);
            else if (a > rise && a < rise + hold && scale >= 1f && (a - rise) % 5 == 0) surge(0.45f * scale);
            else if (a > rise && a < rise + hold && scale >= 1f) idle();
            a++;
            return a <= rise + hold + sink;
        }

        // The spawn-in burst when the cast takes hold.
        void birth() {
            RandomSource r = rnd();
            Vec3 c = site.m_82520_(0, 0.02, 0);
            int total = rise + hold + sink;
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
                pillar(site, (quick ? 2.0f : 2.4f) + 1.2f * s, s, quick ? 0.7f : 1.0f);
                if (Math.abs(forward.f_82480_) < 0.9) {   // flame walls fanning out sideways from the line of travel
                    Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82541_();
                    for (int i = 0; i < Math.round(8 * s); i++) {
                        int sgn = (i % 2 == 0) ? 1 : -1;
                        double bl = 0.05 + r.m_188500_() * 0.04;
                        Vec3 w = top.m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.5)).m_82549_(side.m_82490_(sgn * 0.1)).m_82520_(0, r.m_188500_() * 0.2, 0);
                        spawn(fire(sp, "fire_flame"), w, side.m_82490_(sgn * bl).m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.01)).m_82520_(0, 0.03 + r.m_188500_() * 0.03, 0), 0.3f + r.m_188501_() * 0.12f, 12, Course.GEYSER, Fade.LATE, r.m_188503_(3));
                    }
                }
                // embers and flames thrown up from the base; two of every three are embers.
                for (int i = 0; i < Math.round(8 * s); i++) {
                    double a = r.m_188500_() * Math.PI * 2, v = 0.04 + r.m_188500_() * 0.07;
                    double up = 0.16 + r.m_188500_() * 0.12;
                    boolean m = i % 3 != 0;
                    spawn(m ? "fire_ember" : "fire_flame", top, new Vec3(Math.cos(a) * v, up, Math.sin(a) * v), (m ? 0.26f : 0.4f) * vary(), m ? 26 + r.m_188503_(8) : 14, Course.BOMB, Fade.LATE, 0);
                }
                // the smoke cap — a few staggered billows on top of the column, drifting up.
                for (int i = 0; i < 3; i++)
                    spawn(fire(sp, "fire_smoke"), top.m_82520_((r.m_188500_() - 0.5) * 0.4, 1.6 + i * 0.5, (r.m_188500_() - 0.5) * 0.4), new Vec3((r.m_188500_() - 0.5) * 0.008, 0.035, (r.m_188500_() - 0.5) * 0.008), (0.7f + 0.4f * s) * vary(), 16, Course.SMOKE, Fade.LATE, 4 + i * 3);
                return;
            }
            FlightSpec.Tier tier = spec().tier();
            spawn(g(sp, "flare"), top.m_82520_(0, 0.4, 0), Vec3.f_82478_, 1.3f * s, 6);
            oriented(g(sp, "ring"), top, UP, 1.6f * s, Mode.FLAT, 16, 0);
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
            if (sp.isFire()) {
                for (int i = 0; i < 2; i++) {      // flame tongues licking up from the bed
                    double a = r.m_188500_() * Math.PI * 2, rad = r.m_188500_() * 0.3;
                    spawn(fire(sp, "fire_flame"), top.m_82520_(Math.cos(a) * rad, 0, Math.sin(a) * rad), new Vec3(0, 0.07 + r.m_188500_() * 0.05, 0), 0.42f * vary(), 12, Course.GEYSER, Fade.LATE, 0);
                }
                if (a % 3 == 0) spawn(fire(sp, "fire_smoke"), top.m_82520_(0, 1.2, 0), new Vec3(0, 0.035, 0), 0.6f * vary(), 15, Course.SMOKE, Fade.LATE, 0);
                if (a % 2 == 0) embers(top, 1, 0.6f);   // a thin trickle of embers
                return;
            }
            // the rising trail wash, with a twinkle now and then.
            spawn(g(sp, "trail"), top.m_82520_((r.m_188500_() - 0.5) * 0.4, 0.1, (r.m_188500_() - 0.5) * 0.4), new Vec3(0, 0.03 + r.m_188500_() * 0.02, 0), 0.45f * vary(), 20);
            if (a % 4 == 0) spawn(g(sp, "twinkle"), top.m_82520_(0, 0.6, 0), new Vec3(0, 0.01, 0), 0.4f, 12);
        }

        private FlightSpec spec() { return sp; }
    }

    /** Rock shower: n cube rocks thrown up and outward from just above g, falling back down. */
    public static void rocks(Vec3 g, int n) {
        RandomSource r = rnd();
        for (int i = 0; i < n; i++) {
            double a = r.m_188500_() * Math.PI * 2, sp = 0.03 + r.m_188500_() * 0.07, up = 0.16 + r.m_188500_() * 0.16;
            spawn("rock", g.m_82520_(0, 0.2, 0), new Vec3(Math.cos(a) * sp, up, Math.sin(a) * sp),
                    0.1f + r.m_188501_() * 0.14f, 44 + r.m_188503_(12), Course.BOMB, Fade.NONE, Mode.CUBE, null, 0, 0);
        }
    }

    /** A chip volley thrown sideways from both edges of a front, at each of the given depth ranks. */
    public static void chips(Vec3 at, Vec3 forward, float halfWidth, float[] ranks, int n) {
        RandomSource r = rnd(); Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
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
