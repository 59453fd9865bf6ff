/*
 * Draws spell projectiles on the client. render takes the entity's motion as the forward axis and
 * hands blade specs to BladeDraw; otherwise it draws a textured ribbon over the position history,
 * a camera-facing halo, a shaded block figure, optional orbiting satellites and, for the DARK art,
 * shrinking afterimages. Figures are boxes on a 16-unit grid, cut into cells whose colour comes
 * from School.stop at a brightness level built from a fixed light, edge darkening, hashed dither
 * and a pulsing hot tip. The static GHOSTS list is filled by ghost, aged and pruned by tickGhosts,
 * and drawn with the beams by the AFTER_PARTICLES render hook.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.client.VfxDraw;
import com.bk.spellcraft.vfx.client.VfxRenderTypes;
import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side drawing of flight figures, halos, ribbons and the fading ghosts left behind
 * when a ribbon's owner bursts.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public final class MarbleDraw {

    private MarbleDraw() {}

    /**
     * Scales (x, y, z) to unit length; a zero vector would divide by zero and give NaN components,
     * so the caller passes a nonzero direction.
     */
    private static float[] light(float x, float y, float z) {
        float n = (float) Math.sqrt(x * x + y * y + z * z);
        return new float[]{x / n, y / n, z / n};
    }

    // Fixed key light direction, normalised.
    static final float[] LIGHT = light(0.3f, 1f, 0.4f);

    /**
     * Builds the texture path from the school's key and a suffix; a key k with what "ribbon" gives
     * textures/vfx/flight/k_ribbon.png in the bks_spellcraft namespace.
     */
    private static ResourceLocation tex(School school, String what) {
        return new ResourceLocation("bks_spellcraft", "textures/vfx/flight/" + school.key() + "_" + what + ".png");
    }

    // Deterministic hash in [0, 1), used as per-cell dither.
    static float hash(float x, float y, float z) {
        // Keeps only the fractional part of a scaled sine, so the result lies in [0, 1) and is
        // identical for identical inputs, which keeps the dither stable from frame to frame.
        double v = Math.sin(x * 12.9898 + y * 78.233 + z * 37.719) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

    /**
     * Everything is drawn around the interpolated body position, which the ribbon also uses as its
     * origin. The float age drives the figure tumble and pulse, and the integer frame4 drives the
     * texture flipbooks.
     */
    public static void render(SurgeEntity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        FlightSpec sp = entity.flightSpec();
        School school = sp.school();
        float bodyL = entity.bodySize(partialTick);
        float age = entity.ageWith(partialTick);
        float breath = age / 2f;
        // Example: age 9.4 gives 4.7, truncated to 4, and 4 % 4 is frame 0; the frame advances
        // every 2 ticks and wraps after 8.
        int frame4 = (int) (age / 2f) % 4;        // flipbook frame on the 2-tick clock
        Vec3 motion = entity.m_20184_();
        // A near-stationary entity falls back to the +x axis, so the later basis code always has a
        // usable forward direction.
        Vec3 dir = motion.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : motion.m_82541_();
        // Interpolated body position. Ribbon points and the DARK afterimage offsets are measured
        // from it.
        Vec3 lerped = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
        List<Vec3> hist = entity.flightHist();

        // The blade path returns early, so blades get no halo, satellites or afterimages from this
        // method.
        if (sp.isBlade()) {
            BladeDraw.render(sp, lerped, dir, hist, motion.m_82553_(), bodyL, breath, frame4,
                    poseStack, buffer);
            return;
        }

        // The ribbon starts at the interpolated body so it stays attached between ticks. Passing
        // lerped as origin makes its vertices relative to the body, the point the halo and figure
        // are drawn around.
        if (hist.size() >= 1 && sp.ribbon() > 0) {
            List<Vec3> pts = new ArrayList<>(hist.size() + 1);
            pts.add(lerped);
            pts.addAll(hist);
            ribbon(poseStack, buffer, school, pts, lerped, sp.rw(), frame4, 1f);
        }

        halo(poseStack, buffer, school, Vec3.f_82478_, 1.1f * bodyL, frame4, 1f);
        // Roll angle: a steady spin of age times the roll rate, plus the spec's fixed tilt, plus
        // the sway phase scaled by pi.
        float rollNow = age * entity.flightRoll() + sp.tilt() + entity.swayPhase() * (float) Math.PI;
        figure(poseStack, buffer.m_6299_(VfxRenderTypes.m_110451_()), school, sp.figure(), bodyL,
                entity.flightSx(), rollNow, dir, breath, 0f, 1f);

        // satellites: small marbles orbiting the body in the plane across the flight direction,
        // each with its own ribbon following the orbit back through the history and a halo
        int sats = entity.satelliteCount();
        if (sats > 0) {
            // The helper up vector switches to +z when dir is nearly vertical, so it never lies
            // almost along dir.
            Vec3 up = Math.abs(dir.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 ez = dir.m_82537_(up).m_82541_();
            Vec3 ey = ez.m_82537_(dir).m_82541_();
            float satL = entity.satelliteSize();
            double radius = entity.satelliteRadius();
            for (int j = 0; j < sats; j++) {
                // Satellites are spaced evenly around the orbit: with 3 satellites the phase
                // offsets are 0, 2π/3 and 4π/3.
                double a = age * entity.satelliteSpin() + j * Math.PI * 2.0 / sats;
                Vec3 off = ey.m_82490_(Math.sin(a) * radius).m_82549_(ez.m_82490_(Math.cos(a) * radius));
                if (hist.size() >= 1 && sp.ribbon() > 0) {
                    List<Vec3> pts = new ArrayList<>(hist.size() + 1);
                    pts.add(lerped.m_82549_(off));
                    for (int i = 0; i < hist.size(); i++) {
                        // History entry i is treated as i + 1 ticks old, so each trail point sits
                        // where the satellite was on its orbit at that time.
                        double ai = (age - 1f - i) * entity.satelliteSpin() + j * Math.PI * 2.0 / sats;
                        pts.add(hist.get(i).m_82549_(ey.m_82490_(Math.sin(ai) * radius))
                                .m_82549_(ez.m_82490_(Math.cos(ai) * radius)));
                    }
                    // Satellite ribbons are 45% of the main width, and their flipbook frame is
                    // shifted by j so neighbours do not animate in step.
                    ribbon(poseStack, buffer, school, pts, lerped, sp.rw() * 0.45f, (frame4 + j) % 4, 1f);
                }
                // The push, translate and pop wrap each satellite so its halo and figure are
                // offset by off, and the next satellite starts from the body again.
                poseStack.m_85836_();
                poseStack.m_85837_(off.f_82479_, off.f_82480_, off.f_82481_);
                halo(poseStack, buffer, school, Vec3.f_82478_, 1.1f * satL, (frame4 + j) % 4, 0.9f);
                figure(poseStack, buffer.m_6299_(VfxRenderTypes.m_110451_()), school, FlightSpec.Figure.MARBLE, satL,
                        1f, 0f, dir, breath + j * 2, 0f, 1f);
                poseStack.m_85849_();
            }
        }

        // afterimages for DARK: copies of the body at every second history point,
        // shrinking, darker and fading with distance
        if (school.art == School.Art.DARK && hist.size() > 3) {
            // With at least 9 history points this draws copies at k = 2, 4, 6, 8. Size runs from
            // 0.86 down to 0.44 of bodyL, alpha from 0.48 down to 0.12, and the lift from -3.1
            // down to -4.9, so copies further back are darker.
            for (int k = 2; k < Math.min(hist.size(), 9); k += 2) {
                Vec3 off = hist.get(k).m_82546_(lerped);
                poseStack.m_85836_();
                poseStack.m_85837_(off.f_82479_, off.f_82480_, off.f_82481_);
                figure(poseStack, buffer.m_6299_(VfxRenderTypes.solidGlass()), school, sp.figure(),
                        bodyL * (1f - 0.07f * k), entity.flightSx(), rollNow, dir, breath,
                        -2.5f - 0.3f * k, 0.6f * (1f - k / 10f));
                poseStack.m_85849_();
            }
        }
    }

    // ================= geometry =================

    // Figures are lists of boxes {{x0, y0, z0}, {x1, y1, z1}} on a 16-unit grid centred on 8,
    // with x pointing along the flight direction.

    private static final float[][][] CUBE = {
            {{5, 5, 5}, {11, 11, 11}}
    };

    /**
     * Boxes are stacked along x from 1.5 to 14.5. Because x points forward, the small box at
     * 13..14.5 is the leading tip that figure lights white-hot.
     */
    private static final float[][][] ORB = {
            {{13, 7, 7}, {14.5f, 9, 9}},
            {{11, 6, 6}, {13, 10, 10}},
            {{5, 5, 5}, {11, 11, 11}},
            {{3, 6, 6}, {5, 10, 10}},
            {{1.5f, 7, 7}, {3, 9, 9}}
    };

    private static final float[][][] SPINDLE = {
            {{1.5f, 7, 7}, {3, 9, 9}},
            {{3, 6, 6}, {10, 10, 10}},
            {{10, 7, 7}, {13, 9, 9}},
            {{13, 7.5f, 7.5f}, {15, 8.5f, 8.5f}},
    };

    private static final float[][][] GEM = {
            {{13, 7.5f, 7.5f}, {15, 8.5f, 8.5f}},
            {{11, 6.5f, 6.5f}, {13, 9.5f, 9.5f}},
            {{5, 5.5f, 5.5f}, {11, 10.5f, 10.5f}},
            {{3, 6.5f, 6.5f}, {5, 9.5f, 9.5f}},
            {{1, 7.5f, 7.5f}, {3, 8.5f, 8.5f}},
    };

    /**
     * MARBLE and any other figure without its own table fall back to the single centred cube.
     */
    private static float[][][] boxesOf(FlightSpec.Figure f) {
        return switch (f) {
            case ORB -> ORB;
            case SPINDLE -> SPINDLE;
            case GEM -> GEM;
            default -> CUBE;
        };
    }

    /** Draws the plain cube figure. */
    public static void marble(PoseStack poseStack, VertexConsumer consumer, School school,
                              float bodyL, Vec3 dir, float frame) {
        // Uses fixed values: no stretch (sx 1), no roll, no lift and full alpha.
        figure(poseStack, consumer, school, FlightSpec.Figure.MARBLE, bodyL, 1f, 0f, dir, frame, 0f, 1f);
    }

    /**
     * Draws a figure's boxes as shaded grid cells in the flight basis. {@code sx} stretches along
     * the flight direction, {@code lift} biases the brightness level, {@code alpha} fades it.
     */
    public static void figure(PoseStack poseStack, VertexConsumer consumer, School school,
                              FlightSpec.Figure figure, float bodyL, float sx, float roll,
                              Vec3 dir, float frame, float lift, float alpha) {
        // Each box face is split into cells about 1/16 block wide. Each cell gets its own
        // brightness level and is emitted as a quad through gridVertex, which maps grid
        // coordinates into the rolled flight basis.
        float[][][] boxes = boxesOf(figure);
        float u = bodyL / 16f;           // grid units -> world units
        float half = 8f;                 // grid centre
        // grid steps so a cell is roughly 1/16 block; sx compresses the forward axis
        int g = Math.max(1, Math.round(0.0625f / (u * sx)));
        int gy = Math.max(1, Math.round(0.0625f / u));

        Vec3 ex = dir;
        Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez0 = ex.m_82537_(up).m_82541_();
        Vec3 ey0 = ez0.m_82537_(ex);
        // these schools also tumble on the frame clock
        boolean rolls = school == School.FIRE || school == School.BASALT || school == School.GRAVITY;
        // For rolling schools the frame value adds 0.35 rad per frame on top of the given roll;
        // the other schools keep the given roll only.
        double rl = roll + (rolls ? frame * 0.35 : 0);
        Vec3 ey = ey0.m_82490_(Math.cos(rl)).m_82549_(ez0.m_82490_(Math.sin(rl)));
        Vec3 ez = ez0.m_82490_(Math.cos(rl)).m_82549_(ey0.m_82490_(-Math.sin(rl)));

        // width of the white-hot tip band, pulsing over an 8-frame cycle
        float front = 0.12f + 0.36f * (0.5f - 0.5f * (float) Math.cos(2 * Math.PI * frame / 8.0));
        float xTip = -1e9f, xBack = 1e9f;          // the model's envelope along the forward axis
        // The front and back limits of the model along x are used to turn each cell's x into a
        // 0..1 position from tip to back.
        for (float[][] b : boxes) { xTip = Math.max(xTip, b[1][0]); xBack = Math.min(xBack, b[0][0]); }

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        int seedBase = 0;
        for (float[][] b : boxes) {
            float x0 = b[0][0], y0 = b[0][1], z0 = b[0][2], x1 = b[1][0], y1 = b[1][1], z1 = b[1][2];
            // per face: {normal x,y,z, origin x,y,z, s axis x,y,z, t axis x,y,z, span in s, span in t}
            float[][] faces = {
                    {0, 1, 0, x0, y1, z0, 1, 0, 0, 0, 0, 1, x1 - x0, z1 - z0},
                    {0, -1, 0, x0, y0, z0, 1, 0, 0, 0, 0, 1, x1 - x0, z1 - z0},
                    {0, 0, 1, x0, y0, z1, 1, 0, 0, 0, 1, 0, x1 - x0, y1 - y0},
                    {0, 0, -1, x0, y0, z0, 1, 0, 0, 0, 1, 0, x1 - x0, y1 - y0},
                    {1, 0, 0, x1, y0, z0, 0, 1, 0, 0, 0, 1, y1 - y0, z1 - z0},
                    {-1, 0, 0, x0, y0, z0, 0, 1, 0, 0, 0, 1, y1 - y0, z1 - z0},
            };
            for (float[] fc : faces) {
                double nx = ex.f_82479_ * fc[0] + ey.f_82479_ * fc[1] + ez.f_82479_ * fc[2];
                double ny = ex.f_82480_ * fc[0] + ey.f_82480_ * fc[1] + ez.f_82480_ * fc[2];
                double nz = ex.f_82481_ * fc[0] + ey.f_82481_ * fc[1] + ez.f_82481_ * fc[2];
                // The face normal is rotated into world space and dotted with LIGHT; with a unit
                // normal the base level runs from 1.4 (facing away) to 5.8 (facing the light).
                float base = 3.6f + 2.2f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2]);
                float na = fc[12], nb = fc[13];
                // Faces whose s axis is x use the forward step g; all other edges use gy. Example:
                // a 6-unit edge with step 2 gives 3 cells, and any span still gets at least 1.
                int ca = Math.max(1, Math.round(na / (fc[6] != 0 ? g : gy)));  // cells across s
                int cb = Math.max(1, Math.round(nb / gy));   // cells across t
                for (int i = 0; i < ca; i++) {
                    for (int j = 0; j < cb; j++) {
                        float lvl = base;
                        // darken towards the face edges, then add dither
                        float du = (i + 0.5f) / ca - 0.5f, dv = (j + 0.5f) / cb - 0.5f;
                        // Edge darkening only applies when a face has at least 3 cells across t or
                        // 4 across s. Example: the outer cell of 4 across s has du = -0.375 and
                        // loses 0.6 * 0.140625 ≈ 0.084.
                        lvl -= 2.2f * (dv * dv) * (cb >= 3 ? 1 : 0) + 0.6f * (du * du) * (ca >= 4 ? 1 : 0);
                        // The hash is seeded by cell indices, box corner and face normal, so
                        // dither differs per face but never flickers; it adds up to ±0.45.
                        lvl += (hash(i, j, x0 + y0 * 3f + z0 * 7f + fc[0] * 11f + fc[1] * 13f + fc[2] * 17f) - 0.5f) * 0.9f;
                        // For faces that extend along x the cell centre's x is used; end faces use
                        // their own fixed x, so the whole face gets one tip distance.
                        float texX = (fc[6] != 0) ? x0 + (i + 0.5f) * na / ca : fc[3];
                        // Example with ORB: tip 14.5, back 1.5, span 13; a cell at x = 14 gives s
                        // ≈ 0.038, inside a 0.12 band, so it is set to level 8.
                        float s = (xTip - texX) / Math.max(1f, xTip - xBack);   // 0 tip .. 1 back
                        if (s < front) {
                            lvl = 8f;
                        } else {
                            // Just behind the band the boost starts at +3.2 and falls to zero 0.42
                            // further back; halfway, at s = front + 0.21, it adds 1.6.
                            lvl += 3.2f * Math.max(0f, 1f - (s - front) / 0.42f);   // brighten just behind the band
                        }
                        int rgb = school.stop(lvl + lift);
                        // a and b are one cell's edge vectors along s and t, and o is its starting
                        // corner; the four vertices below go round the cell in order o, o+b,
                        // o+a+b, o+a.
                        float ax = fc[6] * na / ca, ay = fc[7] * na / ca, az = fc[8] * na / ca;
                        float bx = fc[9] * nb / cb, by = fc[10] * nb / cb, bz = fc[11] * nb / cb;
                        float ox = fc[3] + fc[6] * i * na / ca + fc[9] * j * nb / cb;
                        float oy = fc[4] + fc[7] * i * na / ca + fc[10] * j * nb / cb;
                        float oz = fc[5] + fc[8] * i * na / ca + fc[11] * j * nb / cb;
                        gridVertex(consumer, pose, ex, ey, ez, ox, oy, oz, half, u, sx, rgb, alpha);
                        gridVertex(consumer, pose, ex, ey, ez, ox + bx, oy + by, oz + bz, half, u, sx, rgb, alpha);
                        gridVertex(consumer, pose, ex, ey, ez, ox + ax + bx, oy + ay + by, oz + az + bz, half, u, sx, rgb, alpha);
                        gridVertex(consumer, pose, ex, ey, ez, ox + ax, oy + ay, oz + az, half, u, sx, rgb, alpha);
                    }
                }
                seedBase += 7;
            }
        }
    }

    /**
     * Moves the grid centre 8 to the origin, scales to world units and stretches only the forward
     * axis. Example: gx 14.5, u 0.03125, sx 1.5 gives 6.5 * 0.03125 * 1.5 ≈ 0.305.
     */
    private static void gridVertex(VertexConsumer consumer, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                                   float gx, float gy, float gz, float half, float u, float sx, int rgb, float alpha) {
        solidVertex(consumer, pose, ex, ey, ez,
                (gx - half) * u * sx, (gy - half) * u, (gz - half) * u, rgb, alpha);
    }

    /**
     * Maps local (x, y, z) along ex, ey and ez, then writes a vertex with the packed rgb split
     * into 0..1 channels. Every vertex gets the same texture coordinate, overlay, light value and
     * an upward normal, so all visible shading comes from rgb.
     */
    static void solidVertex(VertexConsumer consumer, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                            float x, float y, float z, int rgb, float alpha) {
        float wx = (float) (ex.f_82479_ * x + ey.f_82479_ * y + ez.f_82479_ * z);
        float wy = (float) (ex.f_82480_ * x + ey.f_82480_ * y + ez.f_82480_ * z);
        float wz = (float) (ex.f_82481_ * x + ey.f_82481_ * y + ez.f_82481_ * z);
        consumer.m_252986_(pose, wx, wy, wz)
                .m_85950_(((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, alpha)
                .m_7421_(0.5f, 0.5f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(0f, 1f, 0f).m_5752_();
    }

    /** Three crossed glow quads on the axis planes of the flight basis. */
    public static void starGlow(PoseStack poseStack, MultiBufferSource buffer, School school,
                                float size, Vec3 dir, int frame) {
        // Each plane gets a quad of side size centred on the pose origin, spanned by two of the
        // three axes. The frame picks a quarter-height row of the halo texture, as in halo.
        VertexConsumer consumer = buffer.m_6299_(VfxRenderTypes.glow(tex(school, "halo")));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
        Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez = ex.m_82537_(up).m_82541_();
        Vec3 ey = ez.m_82537_(ex);
        float h = size * 0.5f;
        float v0 = frame / 4f, v1 = (frame + 1) / 4f;
        Vec3[][] planes = {{ex, ey}, {ex, ez}, {ey, ez}};
        for (Vec3[] p : planes) {
            Vec3 a = p[0].m_82490_(h), b = p[1].m_82490_(h);
            Vec3 c0 = a.m_82490_(-1).m_82549_(b.m_82490_(-1));
            Vec3 c1 = a.m_82490_(-1).m_82549_(b);
            Vec3 c2 = a.m_82549_(b);
            Vec3 c3 = a.m_82549_(b.m_82490_(-1));
            VfxDraw.vertex(consumer, pose, (float) c0.f_82479_, (float) c0.f_82480_, (float) c0.f_82481_, 0f, v1, 0xFFFFFF, 0.9f);
            VfxDraw.vertex(consumer, pose, (float) c1.f_82479_, (float) c1.f_82480_, (float) c1.f_82481_, 0f, v0, 0xFFFFFF, 0.9f);
            VfxDraw.vertex(consumer, pose, (float) c2.f_82479_, (float) c2.f_82480_, (float) c2.f_82481_, 1f, v0, 0xFFFFFF, 0.9f);
            VfxDraw.vertex(consumer, pose, (float) c3.f_82479_, (float) c3.f_82480_, (float) c3.f_82481_, 1f, v1, 0xFFFFFF, 0.9f);
        }
    }

    /**
     * Draws a solid star: a cube core of half-width 0.2 bodyL and six two-segment arms along ±ex,
     * ±ey and ±ez. The arms pulse with the same 8-frame cosine used for the figure tip band.
     */
    public static void star(PoseStack poseStack, VertexConsumer consumer, School school,
                            float bodyL, Vec3 dir, float frame) {
        Vec3 ex = dir.m_82556_() < 1.0E-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
        Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez = ex.m_82537_(up).m_82541_();
        Vec3 ey = ez.m_82537_(ex);
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // 0..1 breathing over an 8-frame cycle
        float breath = 0.5f - 0.5f * (float) Math.cos(2 * Math.PI * (frame / 8.0));
        float core = bodyL * 0.2f;
        // Example: bodyL 1 at frame 0 gives arm 0.58, and the forward arm is 0.841; at frame 4
        // these become 0.72 and 1.044.
        float arm = bodyL * (0.58f + 0.14f * breath);    // arms lengthen and shorten with the breath
        float t = bodyL * 0.085f;
        box(consumer, pose, ex, ey, ez, -core, core, -core, core, -core, core, school, 8f);
        float[][] arms = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int i = 0; i < arms.length; i++) {
            float[] a = arms[i];
            // the forward arm is longer
            float len = arm * (i == 0 ? 1.45f : 1f);
            // each arm is two segments, the outer one thinner and darker
            for (int seg = 0; seg < 2; seg++) {
                // The length from core to arm end is split in two halves. Example: core 0.2 and
                // len 0.841 give segments 0.2 to 0.5205 and 0.5205 to 0.841.
                float r0 = core + (len - core) * seg / 2f;
                float r1 = core + (len - core) * (seg + 1) / 2f;
                float w = t * (seg == 0 ? 1f : 0.5f);
                // min and max keep x0 ≤ x1 for arms pointing the negative way. The axes the arm
                // does not follow get a thickness of ±w.
                float x0 = a[0] != 0 ? Math.min(a[0] * r0, a[0] * r1) : -w, x1 = a[0] != 0 ? Math.max(a[0] * r0, a[0] * r1) : w;
                float y0 = a[1] != 0 ? Math.min(a[1] * r0, a[1] * r1) : -w, y1 = a[1] != 0 ? Math.max(a[1] * r0, a[1] * r1) : w;
                float z0 = a[2] != 0 ? Math.min(a[2] * r0, a[2] * r1) : -w, z1 = a[2] != 0 ? Math.max(a[2] * r0, a[2] * r1) : w;
                box(consumer, pose, ex, ey, ez, x0, x1, y0, y1, z0, z1, school, 7.2f - seg * 1f);
            }
        }
    }

    private static void box(VertexConsumer c, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                            float x0, float x1, float y0, float y1, float z0, float z1, School school, float lvl) {
        // The top face is 0.5 brighter, capped at 8, and the underside 0.9 darker, floored at 0.
        // Example: level 8 gives top 8, sides 8 and underside 7.1.
        int top = school.stop(Math.min(8f, lvl + 0.5f)), side = school.stop(lvl),
                under = school.stop(Math.max(0f, lvl - 0.9f));
        quad(c, pose, ex, ey, ez, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, top);
        quad(c, pose, ex, ey, ez, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, under);
        quad(c, pose, ex, ey, ez, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, side);
        quad(c, pose, ex, ey, ez, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, side);
        quad(c, pose, ex, ey, ez, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, side);
        quad(c, pose, ex, ey, ez, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, side);
    }

    private static void quad(VertexConsumer c, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3, int rgb) {
        solidVertex(c, pose, ex, ey, ez, x0, y0, z0, rgb, 1f);
        solidVertex(c, pose, ex, ey, ez, x1, y1, z1, rgb, 1f);
        solidVertex(c, pose, ex, ey, ez, x2, y2, z2, rgb, 1f);
        solidVertex(c, pose, ex, ey, ez, x3, y3, z3, rgb, 1f);
    }

    /** A camera-facing halo quad; {@code frame} picks one of four rows of the flipbook texture. */
    public static void halo(PoseStack poseStack, MultiBufferSource buffer, School school,
                            Vec3 at, float size, int frame, float alpha) {
        // Billboard quad built from the camera's left and up vectors, so it always faces the
        // viewer. u runs from 1 on the left side to 0 on the right, and v picks the frame row.
        VertexConsumer consumer = buffer.m_6299_(VfxRenderTypes.glow(tex(school, "halo")));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f left = cam.m_252775_();
        Vector3f vup = cam.m_253028_();
        float h = size * 0.5f;
        float v0 = frame / 4f, v1 = (frame + 1) / 4f;
        float x = (float) at.f_82479_, y = (float) at.f_82480_, z = (float) at.f_82481_;
        VfxDraw.vertex(consumer, pose, x + (left.x - vup.x) * h, y + (left.y - vup.y) * h, z + (left.z - vup.z) * h, 1, v1, 0xFFFFFF, alpha);
        VfxDraw.vertex(consumer, pose, x + (left.x + vup.x) * h, y + (left.y + vup.y) * h, z + (left.z + vup.z) * h, 1, v0, 0xFFFFFF, alpha);
        VfxDraw.vertex(consumer, pose, x + (-left.x + vup.x) * h, y + (-left.y + vup.y) * h, z + (-left.z + vup.z) * h, 0, v0, 0xFFFFFF, alpha);
        VfxDraw.vertex(consumer, pose, x + (-left.x - vup.x) * h, y + (-left.y - vup.y) * h, z + (-left.z - vup.z) * h, 0, v1, 0xFFFFFF, alpha);
    }

    // ================= afterimages + the blade wake =================

    private static final class Ghost {
        /**
         * width is the ribbon width and fadeTicks the lifetime; a non-null across makes the hook
         * draw the ghost as a blade wake instead of a ribbon.
         */
        final School school; final List<Vec3> pts; final float width; final int fadeTicks;
        final Vec3 across; int age;
        Ghost(School school, List<Vec3> pts, float width, int fadeTicks, Vec3 across) {
            this.school = school; this.pts = pts; this.width = width; this.fadeTicks = fadeTicks;
            this.across = across;
        }
    }

    /**
     * Shared by ghost, tickGhosts and onRenderLevel. Entries leave only through tickGhosts or the
     * clear when no level is loaded.
     */
    private static final List<Ghost> GHOSTS = new ArrayList<>();

    /** Leaves a fading copy of a non-blade ribbon where its owner burst. */
    public static void ghost(FlightSpec sp, List<Vec3> hist, Vec3 burstAt) {
        // Needs at least one history point so the copied ribbon has two points with burstAt at its
        // head.
        if (hist.isEmpty() || sp.ribbon() <= 0 || sp.isBlade()) return;
        List<Vec3> pts = new ArrayList<>(hist.size() + 1);
        pts.add(burstAt);
        pts.addAll(hist);
        Vec3 across = null;
        if (sp.isBlade() && hist.size() >= 2) {
            across = BladeDraw.frame(hist.get(0).m_82546_(hist.get(1)), sp.tilt())[2];
        }
        // Lifetime is 16 ticks scaled by the spec's afterOf value, at least 4. Example: 0.5 gives
        // 8 ticks, while 0.1 gives round(1.6) = 2, raised to 4.
        GHOSTS.add(new Ghost(sp.school(), pts, sp.rw(), Math.max(4, Math.round(16f * sp.afterOf())), across));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs once per frame, only at the after-particles stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, leftover ghosts are dropped so they cannot reappear later.
        if (mc.f_91073_ == null) { GHOSTS.clear(); return; }
        List<Flight.Beam> beams = FlightFx.beams();
        if (GHOSTS.isEmpty() && beams.isEmpty()) return;
        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        // Uses the level's game time, so ghosts keep animating after their owner is gone and share
        // one frame clock.
        int frame4 = (int) (mc.f_91073_.m_46467_() / 2L) % 4;
        for (Flight.Beam b : beams) {
            BeamDraw.render(b, event.getPartialTick(), poseStack, buffer, cam, mc.f_91073_.m_46467_());
        }
        for (Ghost g : GHOSTS) {
            // Alpha falls linearly to zero over the lifetime. Example: age 4, partial tick 0.5,
            // fadeTicks 8 gives 1 - 4.5/8 = 0.4375.
            float a = 1f - Math.min(1f, (g.age + event.getPartialTick()) / g.fadeTicks);
            if (g.across != null) {
                BladeDraw.wake(poseStack, buffer, g.school, g.pts, cam, g.across, g.width, frame4, a);
            } else {
                // Passing the camera position as origin places the ghost's absolute points
                // relative to the camera for this stage's pose.
                ribbon(poseStack, buffer, g.school, g.pts, cam, g.width, frame4, a);
            }
        }
        // Ends the batch after all beams and ghosts are queued, so their geometry is submitted in
        // this stage.
        buffer.m_109911_();
    }

    /**
     * Called once per tick. A ghost with fadeTicks 8 is removed on the 8th call, when its drawn
     * alpha has reached zero.
     */
    public static void tickGhosts() {
        Iterator<Ghost> it = GHOSTS.iterator();
        while (it.hasNext()) {
            Ghost g = it.next();
            if (++g.age >= g.fadeTicks) it.remove();
        }
    }

    public static void ribbon(PoseStack poseStack, MultiBufferSource buffer, School school,
                              List<Vec3> pts, Vec3 origin, float width, int frame, float alpha) {
        // A ribbon needs at least one segment; a single point draws nothing.
        if (pts.size() < 2) return;
        VertexConsumer consumer = buffer.m_6299_(VfxRenderTypes.glow(tex(school, "ribbon")));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vec3 camPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // this frame's column of the 64-wide flipbook texture
        float u0 = frame * 16 / 64f, u1 = (frame * 16 + 9) / 64f;
        float hw = width * 0.5f;
        int n = pts.size() - 1;
        // side vector per point: across the tangent and the view ray; falls back to the camera's
        // left when seen end-on, and is flipped to keep the same orientation as its predecessor
        Vector3f leftF = Minecraft.m_91087_().f_91063_.m_109153_().m_252775_();
        Vec3 camLeft = new Vec3(leftF.x(), leftF.y(), leftF.z());
        Vec3[] sides = new Vec3[pts.size()];
        Vec3 prevSide = null;
        // Each point's tangent sums its incoming and outgoing segments; the end points use one
        // segment. Repeated points give a zero tangent and reuse the previous side.
        for (int i = 0; i <= n; i++) {
            Vec3 t = Vec3.f_82478_;
            if (i > 0) t = t.m_82549_(pts.get(i).m_82546_(pts.get(i - 1)));
            if (i < n) t = t.m_82549_(pts.get(i + 1).m_82546_(pts.get(i)));
            Vec3 s;
            if (t.m_82556_() < 1.0E-10) {
                s = prevSide != null ? prevSide : camLeft;
            } else {
                t = t.m_82541_();
                Vec3 view = pts.get(i).m_82546_(camPos);
                Vec3 c = t.m_82537_(view);
                // The cross product is short when the tangent nearly lines up with the view ray.
                // Below 15% of the view distance, the camera's left with its tangent part removed
                // is used instead.
                if (c.m_82553_() < 0.15 * view.m_82553_()) {
                    Vec3 l = camLeft.m_82546_(t.m_82490_(camLeft.m_82526_(t)));
                    s = l.m_82556_() < 1.0E-8 ? (prevSide != null ? prevSide : camLeft) : l.m_82541_();
                } else {
                    s = c.m_82541_();
                }
                // The side flips to stay on the same half as the previous point's side, so the
                // strip does not twist into a bow tie.
                if (prevSide != null && s.m_82526_(prevSide) < 0) s = s.m_82490_(-1);
            }
            sides[i] = s;
            prevSide = s;
        }
        for (int i = 0; i < n; i++) {
            Vec3 a = pts.get(i), b = pts.get(i + 1);
            // skip zero-length segments
            if (b.m_82546_(a).m_82556_() < 1.0E-8) continue;
            Vec3 sa = sides[i].m_82490_(hw), sb = sides[i + 1].m_82490_(hw);
            // v runs from 0 at the head point to 1 at the tail, so the texture stretches over the
            // whole ribbon whatever its length.
            float va = i / (float) n, vb = (i + 1) / (float) n;
            Vec3 a0 = a.m_82546_(sa).m_82546_(origin), a1 = a.m_82549_(sa).m_82546_(origin),
                    b0 = b.m_82546_(sb).m_82546_(origin), b1 = b.m_82549_(sb).m_82546_(origin);
            VfxDraw.vertex(consumer, pose, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, u0, va, 0xFFFFFF, alpha);
            VfxDraw.vertex(consumer, pose, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, u0, vb, 0xFFFFFF, alpha);
            VfxDraw.vertex(consumer, pose, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, u1, vb, 0xFFFFFF, alpha);
            VfxDraw.vertex(consumer, pose, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, u1, va, 0xFFFFFF, alpha);
        }
    }
}
