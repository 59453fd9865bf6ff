package com.bk.spellcraft.vfx.flight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight {

	// -- scripts (effects that play over several ticks)

	/** particle sprite sets, by family */
	static final Map<String, SpriteSet> SPRITES = new HashMap<>();

	// per-cast size scale, set before the particles of a cast are spawned
	static float SIZE = 1f;

	/** an orthonormal frame defined by a direction */
	record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
		static Frame along(Vec3 dir) {
			Vec3 ex = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
			Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
			Vec3 ez = ex.m_82537_(up).m_82541_();
			Vec3 ey = ez.m_82537_(ex);
			return new Frame(ex, ey, ez);
		}

		/** point offset (r,a) in the ring perpendicular to the axis */
		Vec3 side(double a, double r) {
			return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
		}
	}

	public interface Script {
		/** Called once per client tick
		 *
		 * @return false to stop
		 */
		boolean tick();
	}

	static final Vec3 UP = new Vec3(0, 1, 0);

	/* per school prefix: family, share, size, carry, drag, rise, gravity */
	static final Map<String, Object[][]> SLASH_PARTS = new HashMap<>();
	static final List<Script> unused;

	static {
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
		int t;

		public Slash(FlightSpec sp, Vec3 pivot, Vec3 fwd, float sweep, float reach, int ticks, int rate, float scale,
				boolean single) {
			this.sp = sp;
			this.pivot = pivot;
			Vec3 f = new Vec3(fwd.f_82479_, 0, fwd.f_82481_);
			this.fwd = f.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : f.m_82541_();
			this.side = new Vec3(-this.fwd.f_82481_, 0, this.fwd.f_82479_);
			this.sweep = sweep;
			this.reach = reach;
			this.ticks = Math.max(1, ticks);
			this.rate = rate;
			this.scale = scale;
			this.single = single;
		}

		/** point along the swing at fraction q of the sweep, radius r from the pivot */
		private Vec3 point(int swing, double q, double r) {
			double a0 = swing == 0 ? -sweep / 2f : sweep / 2f;
			double dir = swing == 0 ? 1 : -1;
			double tilt = swing == 0 ? 0.35 : -0.5;
			double a = a0 + dir * sweep * q;
			return pivot.m_82549_(fwd.m_82490_(Math.cos(a) * r)).m_82549_(side.m_82490_(Math.sin(a) * r))
					.m_82520_(0, Math.sin(a) * r * tilt + (swing == 0 ? 0.2 : -0.1) * r, 0);
		}

		@Override
		public boolean tick() {
			SIZE = sp.size();
			// unless single, the forward swing is followed, after a pause,
			// by a mirrored return swing
			int last = single ? ticks : 14 + ticks + 2;
			if (t >= last)
				return false;
			int swing = t < ticks ? 0 : (!single && t >= 14 ? 1 : -1);
			if (swing < 0) { // the pause between the two swings
				t++;
				return true;
			}
			RandomSource r = rnd();
			int n0 = swing == 0 ? ticks : ticks + 2;
			double k = swing == 0 ? (t + 0.5) / ticks : (t - 14 + 0.5) / (ticks + 2);
			double kPrev = k - 1.0 / n0;

			// rooted afterimage along the blade
			String tw = sp.isHoly() ? "holy_twinkle" : g(sp, "twinkle");
			for (int m = 0; m < 10; m++) {
				double rr = 0.4 + (reach - 0.4) * (m + 0.5) / 10.0;
				spawn(tw, point(swing, k, rr), Vec3.f_82478_, 0.16f, 3);
			}

			Object[][] parts = SLASH_PARTS.getOrDefault(sp.school().art.prefix, SLASH_PARTS.get("glint"));
			float mul2 = swing == 0 ? 1 : 1.4f; // the return swing throws more
			for (Object[] part : parts) {
				String fam = (String) part[0];
				if (!SPRITES.containsKey(fam))
					continue;
				float share = (float) part[1], size = (float) part[2], carry = (float) part[3];
				float drag = (float) part[4], rise = (float) part[5], gravity = (float) part[6];
				for (double n = rate * share * mul2; n > 0; n--) {
					if (r.m_188500_() >= n)
						continue;
					double q = kPrev + (k - kPrev) * r.m_188500_();
					double rr = 0.4 + (reach - 0.4) * r.m_188500_(); // thrown along the whole blade
					Vec3 at = point(swing, q, rr);
					Vec3 was = point(swing, q - (k - kPrev), rr);
					Vec3 vel = at.m_82546_(was).m_82490_(carry)
							.m_82520_((r.m_188500_() - 0.5) * 0.01, rise + (r.m_188500_() - 0.5) * 0.004,
									(r.m_188500_() - 0.5) * 0.01);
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
		Vec3 ey = fr0.ey.m_82490_(c).m_82549_(fr0.ez.m_82490_(sn));
		Vec3 ez = fr0.ey.m_82490_(-sn).m_82549_(fr0.ez.m_82490_(c));
		// the figure's outline: edge position per column, shaped by its curve
		float cv = sp.figure().curve <= 0 ? 1f : sp.figure().curve;
		float u = sp.bodyL() / 32f;
		int cols = 28;
		for (int k = 0; k < cols; k++) {
			float v = (k + 0.5f) / cols * 2 - 1; // column across the figure, -1 .. +1
			float q = (float) Math.sqrt(Math.max(0f, 1 - v * v));
			float xf = 29 - 20 * cv + 20 * cv * q;
			float depth = (2 + 6 * q) * cv;
			for (int m = 0; m < 2; m++) {
				float x = xf - depth * (0.2f + 0.6f * m) - 16;
				float z = v * 14;
				Vec3 p = at.m_82549_(ex.m_82490_(x * u)).m_82549_(ez.m_82490_(z * u))
						.m_82549_(ey.m_82490_((r.m_188500_() - 0.5) * 0.06));
				Vec3 vel = ex.m_82490_(0.04 + r.m_188500_() * 0.04).m_82549_(ez.m_82490_(v * 0.012))
						.m_82549_(ey.m_82490_((r.m_188500_() - 0.5) * 0.01)).m_82520_(0, 0.004, 0);
				boolean twinkle = (k + m) % 3 == 0;
				if (sp.isHoly())
					spawn(twinkle ? "holy_twinkle" : "holy_dust", p, vel, (twinkle ? 0.34f : 0.26f) * vary(),
							14 + r.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, r.m_188503_(3));
				else
					spawn(twinkle ? g(sp, "twinkle") : g(sp, "trail"), p, vel, (twinkle ? 0.36f : 0.30f) * vary(),
							14 + r.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, r.m_188503_(3));
			}
		}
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
		boolean floor = onFloor(at);
		Vec3 g = floor ? onGround(at, 0.02) : at; // the base the bolt hits
		Frame fr = Frame.along(UP); // a neutral side/depth pair
		boolean left = r.m_188499_();
		float H = 3 + 1.75f * s; // bolt height
		// bolts anchored at their foot: 0.26 across, 0.98 down the frame
		upright("lightning_bolt_wide", g, H * 0.95f, 0.26f, 0.98f, left, 3, 0);
		upright("lightning_bolt", g, H, 0.26f, 0.98f, left, 6, 1);
		upright("lightning_bolt_plain", g.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, 0.2 * s)),
				H * 0.8f, 0.26f, 0.98f, !left, 4, 4);
		upright("lightning_impact", g, 1.5f * s, 0.49f, 0.9f, r.m_188499_(), 7, 0);
		if (floor) {
			// a splash laid flat on the ground
			spawn("lightning_splash_top", onGround(at, 0.03), Vec3.f_82478_, 2.6f * s, 12, FlightParticle.Course.NONE,
					FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 0, 1);
			// and ground rings
			oriented(art("lightning_ring", tr), onGround(at, 0.04), UP, 2.4f * s,
					FlightParticle.Mode.FLAT, 14, 2);
			oriented("lightning_ring", onGround(at, 0.04), UP, 1.5f * s,
					FlightParticle.Mode.FLAT, 12, 5);
			for (int m = 0; m < 6; m++) { // sparks on a ring around the base
				double a = r.m_188500_() * Math.PI * 2;
				double rr = (0.9 + r.m_188500_() * 0.4) * s;
				spawn("lightning_spark",
						g.m_82520_(Math.cos(a) * rr, 0.1 + r.m_188500_() * 0.3, Math.sin(a) * rr), Vec3.f_82478_,
						(0.24f + 0.06f * s) * vary(), 4 + r.m_188503_(3),
						FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 3 + r.m_188503_(8));
			}
		}
		for (int m = 0; m < Math.round(10 * tr.n); m++) { // sparks bursting outward
			double a = r.m_188500_() * Math.PI * 2, e = r.m_188500_() * 1.3;
			double v = (0.10 + r.m_188500_() * 0.12) * s;
			spawn("lightning_spark", at.m_82520_(0, 0.3, 0), new Vec3(Math.cos(a) * Math.cos(e) * v,
					Math.sin(e) * v, Math.sin(a) * Math.cos(e) * v),
					(0.22f + 0.06f * s) * vary(), 9 + r.m_188503_(4),
					FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, r.m_188503_(3));
		}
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
		for (Vec3 probe : new Vec3[] { d, new Vec3(0, -1, 0), new Vec3(0, 1, 0) }) {
			BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(at.m_82546_(probe.m_82490_(0.6)),
					at.m_82549_(probe.m_82490_(0.9)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
					mc.f_91074_));
			if (hit.m_6662_() == HitResult.Type.BLOCK) {
				Direction face = hit.m_82434_();
				return new Vec3(-face.m_122429_(), -face.m_122430_(), -face.m_122431_());
			}
		}
		return d;
	}

	/** a random velocity of speed v across the frame's axis, tipped slightly back along it */
	static Vec3 sideways(Frame fr, RandomSource r, double v) {
		double a = r.m_188500_() * Math.PI * 2;
		double e = (r.m_188500_() - 0.5) * 0.8;
		return fr.ey.m_82490_(Math.cos(a) * Math.cos(e) * v).m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * v))
				.m_82549_(fr.ex.m_82490_(-(0.15 + 0.55 * Math.abs(Math.sin(e))) * v));
	}
}
