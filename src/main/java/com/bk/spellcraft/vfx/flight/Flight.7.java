package com.bk.spellcraft.vfx.flight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端飞行特效：逐 tick 运行的脚本与预制编排。
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    static float SIZE = 1.0F;

    // ── 帧：把沿轴的偏移转成世界向量 ──

    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {

        static Frame along(Vec3 dir) {
            Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = ex.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** 绕中心的一点：a=角度，r=半径。 */
        Vec3 side(double a, double r) {
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    static final Vec3 UP = new Vec3(0, 1, 0);

    // ── 脚本接口 ──

    public interface Script {
        /** @return true 继续运行。 */
        boolean tick();
    }

    // ════════════════════════ Aftermath：落点残影 ═

    /** 落点残影：按元素分支（火/圣/其他），半径按 burstScale 缩放。 */
    static final class Aftermath implements Script {
        final FlightSpec sp;
        final Vec3 at, dir;
        final Frame fr;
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
                if (since < 12 * af) {
                    alive = true;
                    if (since % 2 == 0) embers(at, 1, s);
                }
                if (sp.afterburn() > 0 && since < sp.afterburn() && onFloor(at)) {
                    alive = true;
                    Vec3 g = onGround(at, 0.1);
                    for (int m = 0; m < 3; m++) {          // 贴地余火：半径取 pool，未设时取 burstScale
                        double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * 0.4 * (sp.pool() > 0.0F ? sp.pool() : s);
                        spawn(m == 0 ? "flight_fire_spew" : "fire_flame",
                                g.m_82520_(Math.cos(a) * rr, 0, Math.sin(a) * rr),
                                new Vec3(0, 0.03 + r.m_188500_() * 0.03, 0),
                                (0.35f + r.m_188501_() * 0.25f) * Math.min(s, 1.6f), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    }
                    if (since % 2 == 0) embers(g, 2, s);
                    if (since % 6 == 3) pillar(g, 1.6f + r.m_188501_() * 1.2f);
                }
                return alive;
            }

            if (sp.isHoly()) {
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
                spawn(fire ? "fire_flare" : art(g(sp, "flare"), sp.tier()), from, Vec3.f_82478_, 1.0f * sp.L(), 6);
            }
            if (t >= len) return false; // 发完即结束

            // 推进已发粒子：沿各自方向外移并重绑位置，超出落点即移除
            double reach = to.m_82546_(from).m_82553_();
            for (Iterator<Object[]> it = bound.iterator(); it.hasNext(); ) {
                Object[] b = it.next();
                FlightParticle p = (FlightParticle) b[0];
                double dist = (double) b[1] + (double) b[4];
                if (!p.m_107276_() || dist > reach + 0.5) { it.remove(); continue; }
                b[1] = dist;
                double a = (double) b[2], e = (double) b[3];
                Vec3 at = from.m_82549_(aim.m_82490_(dist * Math.cos(e))).m_82549_(fr.side(a, dist * Math.sin(e)));
                p.bind(at);
                if ((boolean) b[5]) p.reaim(aim.m_82549_(fr.side(a, e)).m_82541_()); // 射线随方向转向
            }
            // 新发一批：锥内随机方向，起点离口一段距离
            for (int m = 0; m < density; m++) {
                double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * cone;
                Vec3 d = aim.m_82549_(fr.side(a, e)).m_82541_();
                double v = speed * (0.85 + r.m_188500_() * 0.3);
                double start = 0.3 + r.m_188500_() * 0.6;
                FlightParticle p;
                boolean flame = r.m_188500_() < 0.45; // 火焰:碎屑 ≈ 0.45:0.55
                boolean ray = false;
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
                if (floor && t == scorch) { // 落地：裂纹与熔岩贴地
                    Vec3 g = onGround(to, 0.02);
                    spawn(fire(sp, "fire_crack"), g, Vec3.f_82478_, 2.2f * sp.L(), len - t + 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY,
                            FlightParticle.Mode.FLAT, UP, 8, 0);
                    spawn(fire(sp, "fire_lava"), onGround(to, 0.015), Vec3.f_82478_, 1.8f * sp.L(), len - t + 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                            FlightParticle.Mode.FLAT, UP, len - t + 40, 2);
                }
                if (floor && t > scorch && (t - scorch) % 7 == 0)
                    pillar(onGround(to.m_82549_(aim.m_82490_(-0.6)).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 0.8)), 0),
                            1.4f + r.m_188501_() * 1.2f * sp.L());
            } else if (floor && t >= scorch && (t - scorch) % 7 == 0) { // 每 7 tick 落地光晕与光环
                Vec3 g = onGround(to, 0.03);
                spawn(g(sp, "afterglow"), g, Vec3.f_82478_, 2.0f * sp.L(), 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
                oriented(art(g(sp, "ring"), sp.tier()), g.m_82520_(0, 0.02, 0), UP, 2.4f * sp.L(), FlightParticle.Mode.FLAT, 16, 0);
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
        Vec3 g0 = at.m_82520_(0, 0.03, 0);
        // 中心裂坑 + 放射裂纹（平躺贴地）
        spawn("stone_crack", g0, Vec3.f_82478_, R * 1.3f, 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 6, 0);
        for (int k = 0; k < 6; k++) {
            double a = k * Math.PI * 2 / 6 + r.m_188500_() * 0.5, rr = R * (0.55 + r.m_188500_() * 0.3);
            spawn("stone_crack", g0.m_82520_(Math.cos(a) * rr, -0.005, Math.sin(a) * rr), Vec3.f_82478_,
                    R * (0.5f + r.m_188501_() * 0.25f), 34, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 6, 1 + r.m_188503_(3));
        }
        // 两圈放射射线，错开延迟
        for (int w = 0; w < 2; w++) {
            for (int k = 0; k < 8; k++) {
                double a = k * Math.PI * 2 / 8 + w * 0.4;
                Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
                oriented(g(sp, "ray"), at.m_82520_(Math.cos(a) * R * 0.45, 0.05, Math.sin(a) * R * 0.45),
                        d, R * 0.8f, FlightParticle.Mode.FLAT, 10, 1 + w * 9 + k % 3);
            }
        }
        for (int m = 0; m < 14; m++) {
            double a = r.m_188500_() * Math.PI * 2, rr = r.m_188500_() * R;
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
            spawn("deepslate_chip", at.m_82520_(0, 0.2, 0),
                    new Vec3(Math.cos(a) * v, 0.15 + r.m_188500_() * 0.15, Math.sin(a) * v), 0.07f, 22,
                    FlightParticle.Course.CHIP, FlightParticle.Fade.LATE, FlightParticle.Mode.CUBE, new Vec3(r.m_188500_() - 0.5, r.m_188500_() - 0.5, r.m_188500_() - 0.5).m_82541_(), -1, 0);
        }
    }

}
