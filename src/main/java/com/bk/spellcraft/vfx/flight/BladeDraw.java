package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.client.VfxDraw;
import com.bk.spellcraft.vfx.client.VfxRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/** Draws flying spell shapes as lit voxel geometry: a crescent blade built from
 *  boxes on a 32-unit grid, a spinning ring with spokes, and an additive ribbon
 *  wake that streams behind the cast. */
@OnlyIn(Dist.CLIENT)
public final class BladeDraw {
	private BladeDraw() {}

	// the figures live on a 32-unit grid; x runs along the motion axis
	public static final int GRID = 32;
	public static final float TIP_SIDE = 28 / 64f, TIP_BACK = 14 / 64f, WAKE_BACK = 18 / 64f;

	public static float tipBack(FlightSpec.Figure fg) {
		// Curve values of zero or below fall back to 1, the same rule shape() applies, so this
		// offset matches the built crescent. At curve 1 this gives (20 - 13) / 32 = 7/32.
		float c = fg.curve <= 0f ? 1f : fg.curve;
		return (20f * c - 13f) / GRID;
	}

	public static float wakeBack(FlightSpec.Figure fg) {
		float c = fg.curve <= 0f ? 1f : fg.curve;
		return 9f * c / GRID;
	}

	record Box(float x0, float y0, float z0, float x1, float y1, float z1, float lift) {}

	private record Shape(List<Box> boxes, float xTip, float xBack) {}

	private static final EnumMap<FlightSpec.Figure, Shape> SHAPES = new EnumMap<>(FlightSpec.Figure.class);

	private static Shape shape(FlightSpec.Figure figure) {
		return SHAPES.computeIfAbsent(figure, fg -> {
				List<Box> boxes = crescent(fg.curve <= 0f ? 1f : fg.curve);
				// Seeding with 0 and GRID lets the first box set both bounds; crescent() always
				// returns 56 boxes.
				float tip = 0f, back = GRID;
				for (Box b : boxes) {
					tip = Math.max(tip, b.x1());
					back = Math.min(back, b.x0());
				}
				return new Shape(boxes, tip, back);
			});
	}

	/** The sculpted crescent: one column per z step, each split into a brighter
	 *  front half and a darker back half along x. */
	private static List<Box> crescent(float curve) {
		List<Box> boxes = new ArrayList<>();
		int cols = 28, z0 = 2;
		for (int c = 0; c < cols; c++) {
			float v = (c + 0.5f) / cols * 2f - 1f;
			float q = (float) Math.sqrt(Math.max(0f, 1f - v * v));
			// At the centre column q is near 1, so xf stays near 29 whatever the curve. Toward the
			// ends xf falls back: at curve 1 the first column has q ≈ 0.27, so xf ≈ 29 - 20 + 5.3
			// = 14.3.
			float xf = 29f - 20f * curve + 20f * curve * q; // forward face
			float depth = (2f + 6f * q) * curve;            // rim thickness
			float xb = xf - depth;                          // back face
			float split = xf - depth * 0.38f;               // lit-to-shadow boundary
			float ty = v * v < 0.30f ? 0.50f : v * v < 0.65f ? 0.36f : 0.22f;
			float y0 = 16 - ty, y1 = 16 + ty;
			// The sign of lift is meaningful: blade() treats a positive lift as the lit front box,
			// so keep the front box positive and the back box negative.
			boxes.add(new Box(split, y0, z0 + c, xf, y1, z0 + c + 1, 0.8f));            // lit
			boxes.add(new Box(xb, y0, z0 + c, split, y1, z0 + c + 1, -0.6f));           // back-facing
		}
		return boxes;
	}
	// single fixed key light direction in world space
	private static final float[] LIGHT = {0.26939657f, 0.8979885f, 0.3591954f};

	private static float hash(float a, float b, float c) {
		// This is a deterministic value in [0, 1) built from its inputs, so tile jitter stays
		// fixed from frame to frame instead of flickering.
		double v = Math.sin(a * 12.9898 + b * 78.233 + c * 37.719) * 43758.5453;
		return (float) (v - Math.floor(v));
	}

	/** Builds the craft frame {@code (x = dir, y, z)}, rolled by {@code tilt} around the direction. */
	static Vec3[] frame(Vec3 dir, float tilt) {
		Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
		// Near-vertical directions switch to z as the helper axis, because a cross product with an
		// almost parallel vector would be unstable.
		Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
		Vec3 ez0 = ex.m_82537_(up).m_82541_();
		Vec3 ey0 = ez0.m_82537_(ex);
		double c = Math.cos(tilt), s = Math.sin(tilt);
		Vec3 ey = ey0.m_82490_(c).m_82549_(ez0.m_82490_(s));
		Vec3 ez = ey0.m_82490_(-s).m_82549_(ez0.m_82490_(c));
		return new Vec3[] {ex, ey, ez};
	}

	/** @param glow replace the plain face shading with the school's glow ramp */
	public static void blade(PoseStack poseStack, MultiBufferSource buffer, School school, FlightSpec.Figure figure,
		float bodyL, Vec3 dir, float tilt, float frame, boolean glow, float lift, float alpha) {
		Shape shape = shape(figure);
		// A full alpha selects the opaque type; any lower alpha draws through the glass type.
		VertexConsumer consumer = buffer.m_6299_(alpha >= 1f ? VfxRenderTypes.m_110451_() : VfxRenderTypes.solidGlass());
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Vec3[] fr = frame(dir, tilt);
		Vec3 ex = fr[0], ey = fr[1], ez = fr[2];
		float u = bodyL / GRID;
		// breathing on an 8-frame cycle: length along ex swells while the cross-section thins
		float beat = (float) (frame / 8.0 - Math.floor(frame / 8.0));
		float drop = (float) Math.sin(Math.PI * beat);   // 0 → peak → 0
		float ua = u * (1f + 0.07f * drop);
		float ub = u * (1f - 0.04f * drop);
		// This keeps tiles near 1/16 block whatever the size. At bodyL 1, u is 1/32 and g is 2
		// grid units; at bodyL 4 the ratio is 0.5, which rounds to 1, the floor.
		int g = Math.max(1, Math.round(0.0625f / u));    // tile size in grid units, about 1/16 block
		float crest = 0.12f + 0.95f * beat * beat;      // brightness wave sweeping across the blade
		// Subtracting half centres the 32-unit figure on the pose origin.
		float half = GRID / 2f;
		for (Box b : shape.boxes()) {
			// per face: normal, origin, axis a, axis b, length along a, length along b
			float[][] faces = {
					{0, 1, 0,  b.x0(), b.y1(), b.z0(),  1, 0, 0,  0, 0, 1,  b.x1()-b.x0(), b.z1()-b.z0()},
					{0, -1, 0, b.x0(), b.y0(), b.z0(),  0, 0, 1,  1, 0, 0,  b.z1()-b.z0(), b.x1()-b.x0()},
					{0, 0, 1,  b.x0(), b.y0(), b.z1(),  0, 1, 0,  1, 0, 0,  b.y1()-b.y0(), b.x1()-b.x0()},
					{0, 0, -1, b.x0(), b.y0(), b.z0(),  1, 0, 0,  0, 1, 0,  b.x1()-b.x0(), b.y1()-b.y0()},
					{1, 0, 0,  b.x1(), b.y0(), b.z0(),  0, 0, 1,  0, 1, 0,  b.z1()-b.z0(), b.y1()-b.y0()},
					{-1, 0, 0, b.x0(), b.y0(), b.z0(),  0, 1, 0,  0, 0, 1,  b.y1()-b.y0(), b.z1()-b.z0()}
			};
			for (float[] f : faces) {
				double nx = ex.f_82479_ * f[0] + ey.f_82479_ * f[1] + ez.f_82479_ * f[2];
				double ny = ex.f_82480_ * f[0] + ey.f_82480_ * f[1] + ez.f_82480_ * f[2];
				double nz = ex.f_82481_ * f[0] + ey.f_82481_ * f[1] + ez.f_82481_ * f[2];
				float base = 5f + 1.6f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2]);
				// Each face gets at least one tile, and sa * ca equals the face length exactly, so
				// the tiles cover it with no gap.
				int ca = Math.max(1, Math.round(f[12] / g)), cb = Math.max(1, Math.round(f[13] / g));
				float sa = f[12] / ca, sb = f[13] / cb;
				for (int i = 0; i < ca; i++) {
					for (int j = 0; j < cb; j++) {
						float lvl = base;
						float du = (i + 0.5f) / ca - 0.5f, dv = (j + 0.5f) / cb - 0.5f;
						// darken tiles away from the face centre on faces wide enough to show it
						lvl -= 0.4f * dv * dv * (cb >= 3 ? 1 : 0) + 0.6f * du * du * (ca >= 4 ? 1 : 0);
						// per-tile jitter plus the box's and the caller's brightness lift
						lvl += (hash(i, j, b.x0() + 3f * b.y0() + 7f * b.z0()
													+ 11f * f[0] + 13f * f[1] + 17f * f[2]) - 0.5f) * 0.5f
								+ b.lift() + lift;
						// grid x of this tile's centre (or the face's x for faces with no x axis)
						float texX = f[6] != 0 ? b.x0() + (i + 0.5f) * sa
								: f[9] != 0 ? b.x0() + (j + 0.5f) * sb : f[3];
						float s = (shape.xTip() - texX) / Math.max(1f, shape.xTip() - shape.xBack());
						if (glow) {
							// The crescent spans z 2..30, so across is 0 at the middle column and
							// about 1 at the tips.
							float across = Math.abs((b.z0() + b.z1()) * 0.5f - 16f) / 14f;
							// depth from the box's forward face, mapped onto the whole lit-to-back span
							boolean leading = b.lift() > 0f;
							float depth = (b.x1() - texX) / Math.max(0.01f, b.x1() - b.x0());
							// Leading boxes cover the first 38% of the rim depth and back boxes
							// the remaining 62%, matching the 0.38 split in crescent(), so the
							// glow runs on without a seam where the two halves meet.
							float through = leading ? depth * 0.38f : 0.38f + depth * 0.62f;
							float tone = 6.0f - 3.1f * (float) Math.pow(through, 1.2)
									+ 0.45f * across * across;
							float wave = (float) Math.exp(-Math.pow((across - crest) / 0.26, 2));
							tone += 1.9f * wave * (1f - 0.65f * through);
							// The tone is capped at 7.6, and 10% of the plain shading is kept so
							// faces still differ slightly.
							lvl = Math.min(7.6f, tone + (lvl - 5f) * 0.10f);
						}
						int rgb = school.stop(lvl);
						float ox = f[3] + f[6] * i * sa + f[9] * j * sb - half;
						float oy = f[4] + f[7] * i * sa + f[10] * j * sb - half;
						float oz = f[5] + f[8] * i * sa + f[11] * j * sb - half;
						float ax = f[6] * sa, ay = f[7] * sa, az = f[8] * sa, bx = f[9] * sb, by = f[10] * sb, bz = f[11] * sb;
						// The corner order o, o+b, o+a+b, o+a fixes the winding, and the axis
						// order in the faces table keeps each face turned outward; swapping a
						// face's axes flips which side shows.
						vertex(consumer, pose, ex, ey, ez, ox * ua, oy * ub, oz * ub, rgb, alpha);
						vertex(consumer, pose, ex, ey, ez, (ox + bx) * ua, (oy + by) * ub, (oz + bz) * ub, rgb, alpha);
						vertex(consumer, pose, ex, ey, ez, (ox + ax + bx) * ua, (oy + ay + by) * ub, (oz + az + bz) * ub, rgb, alpha);
						vertex(consumer, pose, ex, ey, ez, (ox + ax) * ua, (oy + ay) * ub, (oz + az) * ub, rgb, alpha);
					}
				}
			}
		}
	}

	/** A spinning ring: an outer rim with a bright chasing run, an inner hub and
	 *  spokes between them, lying in the craft's x/z plane. */
	public static void ring(PoseStack poseStack, MultiBufferSource buffer, School school, float bodyL, Vec3 dir,
		float tilt, float age, float lift, float alpha) {
		VertexConsumer consumer = buffer.m_6299_(alpha >= 1f ? VfxRenderTypes.m_110451_() : VfxRenderTypes.solidGlass());
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Vec3[] fr = frame(dir, tilt);
		Vec3 ex = fr[0], ey = fr[1], ez = fr[2];
		float u = bodyL / GRID;
		double spin = age * 0.45;
		int spokes = bodyL > 2f ? 8 : bodyL > 1.45f ? 6 : 4;
		// per ring: outer radius, inner radius, base light level, chase flag
		float[][] rings = {{13f, 10.5f, 5.8f, 1f}, {3.4f, 2f, 6.6f, 0f}};
		for (float[] rg : rings) {
			float ro = rg[0], ri = rg[1], base0 = rg[2];
			float h = 0.5f;
			boolean chase = rg[3] > 0f;
			int n = 48;
			for (int k = 0; k < n; k++) {
				double a0 = spin + k * Math.PI * 2.0 / n;
				double a1 = spin + (k + 1) * Math.PI * 2.0 / n;
				double am = (a0 + a1) * 0.5;
				float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
				float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
				float cm = (float) Math.cos(am), sm = (float) Math.sin(am);
				// position within a 12-segment cycle that runs ahead of the spin
				int run = ((k - (int) Math.floor(spin * 9.0)) % 12 + 12) % 12;
				boolean bright = chase && run < 3;
				// four corners then the face normal: top, bottom, outer wall, inner wall
				float[][] quads = {
						{ri * c0, h, ri * s0,  ri * c1, h, ri * s1,  ro * c1, h, ro * s1,  ro * c0, h, ro * s0,  0, 1, 0},
						{ri * c0, -h, ri * s0,  ro * c0, -h, ro * s0,  ro * c1, -h, ro * s1,  ri * c1, -h, ri * s1,  0, -1, 0},
						{ro * c0, h, ro * s0,  ro * c1, h, ro * s1,  ro * c1, -h, ro * s1,  ro * c0, -h, ro * s0,  cm, 0, sm},
						{ri * c0, h, ri * s0,  ri * c0, -h, ri * s0,  ri * c1, -h, ri * s1,  ri * c1, h, ri * s1,  -cm, 0, -sm}
				};
				for (float[] q : quads) {
					double nx = ex.f_82479_ * q[12] + ey.f_82479_ * q[13] + ez.f_82479_ * q[14];
					double ny = ex.f_82480_ * q[12] + ey.f_82480_ * q[13] + ez.f_82480_ * q[14];
					double nz = ex.f_82481_ * q[12] + ey.f_82481_ * q[13] + ez.f_82481_ * q[14];
					float lvl = base0 + 1.2f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2])
							+ (hash(k, 3f, 7f) - 0.5f) * 0.4f + lift;
					if (bright) {
						lvl = run == 1 ? 8f : 7.4f;
					}
					int rgb = school.stop(Math.min(8f, lvl));
					for (int v = 0; v < 4; v++) {
						vertex(consumer, pose, ex, ey, ez, q[v * 3] * u, q[v * 3 + 1] * u, q[v * 3 + 2] * u, rgb, alpha);
					}
				}
			}
		}
		for (int k = 0; k < spokes; k++) {
			double a = spin + k * Math.PI * 2.0 / spokes;
			float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
			float tx = -sa, tz = ca;
			// The spoke ends at 3.2 and 10.7 reach just inside the hub's outer radius of 3.4 and
			// the rim's inner radius of 10.5, so no gap shows at either join.
			float w = 0.55f, h = 0.4f, r0 = 3.2f, r1 = 10.7f;
			// four corners then the face normal: top, bottom and the two sides
			float[][] sq = {
					{r0 * ca + tx * w, h, r0 * sa + tz * w,  r1 * ca + tx * w, h, r1 * sa + tz * w,
							r1 * ca - tx * w, h, r1 * sa - tz * w,  r0 * ca - tx * w, h, r0 * sa - tz * w,  0, 1, 0},
					{r0 * ca - tx * w, -h, r0 * sa - tz * w,  r1 * ca - tx * w, -h, r1 * sa - tz * w,
							r1 * ca + tx * w, -h, r1 * sa + tz * w,  r0 * ca + tx * w, -h, r0 * sa + tz * w,  0, -1, 0},
					{r0 * ca + tx * w, -h, r0 * sa + tz * w,  r1 * ca + tx * w, -h, r1 * sa + tz * w,
							r1 * ca + tx * w, h, r1 * sa + tz * w,  r0 * ca + tx * w, h, r0 * sa + tz * w,  tx, 0, tz},
					{r0 * ca - tx * w, h, r0 * sa - tz * w,  r1 * ca - tx * w, h, r1 * sa - tz * w,
							r1 * ca - tx * w, -h, r1 * sa - tz * w,  r0 * ca - tx * w, -h, r0 * sa - tz * w,  -tx, 0, -tz}
			};
			for (float[] q : sq) {
				double nx = ex.f_82479_ * q[12] + ey.f_82479_ * q[13] + ez.f_82479_ * q[14];
				double ny = ex.f_82480_ * q[12] + ey.f_82480_ * q[13] + ez.f_82480_ * q[14];
				double nz = ex.f_82481_ * q[12] + ey.f_82481_ * q[13] + ez.f_82481_ * q[14];
				float lvl = 6f + 1f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2]) + lift;
				int rgb = school.stop(Math.min(8f, lvl));
				for (int v = 0; v < 4; v++) {
					vertex(consumer, pose, ex, ey, ez, q[v * 3] * u, q[v * 3 + 1] * u, q[v * 3 + 2] * u, rgb, alpha);
				}
			}
		}
	}

	private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez, float x, float y, float z, int rgb, float alpha) {
		float wx = (float) (ex.f_82479_ * x + ey.f_82479_ * y + ez.f_82479_ * z);
		float wy = (float) (ex.f_82480_ * x + ey.f_82480_ * y + ez.f_82480_ * z);
		float wz = (float) (ex.f_82481_ * x + ey.f_82481_ * y + ez.f_82481_ * z);
		// full-bright light so the colour ramp alone sets the shading
		consumer.m_252986_(pose, wx, wy, wz)
				.m_85950_(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha)
				.m_7421_(0.5f, 0.5f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0f, 1f, 0f).m_5752_();
	}

	/** The ribbon wake: an additive textured strip along the remembered points,
	 *  narrowing and fading toward the end of the list. */
	public static void wake(PoseStack poseStack, MultiBufferSource buffer, School school, List<Vec3> pts, Vec3 origin, Vec3 across, float width, int frame, float alpha) {
		// A ribbon needs at least two points to form one segment.
		if (pts.size() < 2) {
			return;
		}
		VertexConsumer consumer = buffer.m_6299_(VfxRenderTypes.additive(tex(school)));
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		// Each frame selects a 16 px column and samples 9 px of it; frame 2 gives u from 0.5 to
		// 41/64.
		float u0 = (frame * 16) / 64f, u1 = (frame * 16 + 9) / 64f; // frame column in the 64 px wide texture
		int n = pts.size() - 1;
		for (int i = 0; i < n; i++) {
			Vec3 a = pts.get(i), b = pts.get(i + 1);
			if (b.m_82546_(a).m_82556_() < 1.0E-8) {
				continue;
			}
			// Width tapers from full at the head to zero at the last point; the exponent 0.6 keeps
			// it wide for longer. With n = 4 and i = 2 the factor is 0.5^0.6 ≈ 0.66.
			float wa = width * 0.5f * (float) Math.pow(1f - i / (float) n, 0.6);
			float wb = width * 0.5f * (float) Math.pow(1f - (i + 1) / (float) n, 0.6);
			// Alpha fades linearly from 0.75 of the caller's value at the head to 0 at the last
			// point.
			float aa = alpha * 0.75f * (1f - i / (float) n), ab = alpha * 0.75f * (1f - (i + 1) / (float) n);
			float va = i / (float) n, vb = (i + 1) / (float) n;
			Vec3 a0 = a.m_82546_(across.m_82490_(wa)).m_82546_(origin), a1 = a.m_82549_(across.m_82490_(wa)).m_82546_(origin);
			Vec3 b0 = b.m_82546_(across.m_82490_(wb)).m_82546_(origin), b1 = b.m_82549_(across.m_82490_(wb)).m_82546_(origin);
			VfxDraw.vertex(consumer, pose, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, u0, va, 0xFFFFFF, aa);
			VfxDraw.vertex(consumer, pose, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, u0, vb, 0xFFFFFF, ab);
			VfxDraw.vertex(consumer, pose, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, u1, vb, 0xFFFFFF, ab);
			VfxDraw.vertex(consumer, pose, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, u1, va, 0xFFFFFF, aa);
			// reverse-wound twin so the ribbon shows from both sides
			VfxDraw.vertex(consumer, pose, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, u1, va, 0xFFFFFF, aa);
			VfxDraw.vertex(consumer, pose, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, u1, vb, 0xFFFFFF, ab);
			VfxDraw.vertex(consumer, pose, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, u0, vb, 0xFFFFFF, ab);
			VfxDraw.vertex(consumer, pose, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, u0, va, 0xFFFFFF, aa);
		}
	}

	private static ResourceLocation tex(School school) {
		return new ResourceLocation("bks_spellcraft", "textures/vfx/flight/" + school.key() + "_ribbon.png");
	}

	public static void render(FlightSpec sp, Vec3 lerped, Vec3 dir, List<Vec3> hist, double step, float bodyL, float breath, int frame4, PoseStack poseStack, MultiBufferSource buffer) {
		School school = sp.school();
		if (sp.isRing()) {
			// ring figures spin at twice the breath rate
			ring(poseStack, buffer, school, bodyL, dir, sp.tilt(), breath * 2f, 0f, 1f);
			return;
		}
		blade(poseStack, buffer, school, sp.figure(), bodyL, dir, sp.tilt(), breath, true, 0f, 1f);
	}
}
