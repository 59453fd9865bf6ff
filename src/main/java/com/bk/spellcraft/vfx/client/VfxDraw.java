package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.entity.VfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Geometry for the effect renderers: every shape is written as full-bright quads into the
 * given consumer under the pose's matrix. Flat shapes lie in the pose's XZ plane; upright
 * ones stand on y = 0. Flipbook frames are rows of the texture (a {@code [frame0, frame1]}
 * window in v).
 */
public final class VfxDraw {

    private static final int FULL_BRIGHT = 15728880;
    private static final float TAU = (float) (Math.PI * 2);

    private VfxDraw() {}

    /** One full-bright vertex with its texture coordinates, colour and alpha. */
    public static void vertex(VertexConsumer vc, Matrix4f pose, float x, float y, float z,
                              float u, float v, int rgb, float alpha) {
        vc.m_252986_(pose, x, y, z)
                .m_85950_(((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, alpha)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT).m_5601_(0f, 1f, 0f).m_5752_();
    }

    /** A flat annulus; u runs {@code uRepeat} times around it, v from the inner edge
     *  ({@code vOffset}) to the outer one. */
    public static void ringBand(PoseStack pose, VertexConsumer vc, float inner, float outer, int segments,
                                float uRepeat, float vOffset, int rgb, float alpha) {
        band(pose.m_85850_().m_252922_(), vc, inner, outer, segments, 0f, TAU, uRepeat,
                vOffset, vOffset + 1f, rgb, alpha);
    }

    /** A flat sector of an annulus from {@code startRad} over {@code sweepRad}; u runs along the
     *  sweep, v over the frame window from the inner edge to the outer one. */
    public static void arcBand(PoseStack pose, VertexConsumer vc, float inner, float outer, int segments,
                               float startRad, float sweepRad, int rgb, float alpha, float frame0, float frame1) {
        band(pose.m_85850_().m_252922_(), vc, inner, outer, segments, startRad, sweepRad, 1f,
                frame0, frame1, rgb, alpha);
    }

    private static void band(Matrix4f m, VertexConsumer vc, float inner, float outer, int segments,
                             float start, float sweep, float uSpan, float v0, float v1, int rgb, float alpha) {
        for (int i = 0; i < segments; i++) {
            float f0 = (float) i / segments, f1 = (float) (i + 1) / segments;
            float c0 = Mth.m_14089_(start + sweep * f0), s0 = Mth.m_14031_(start + sweep * f0);
            float c1 = Mth.m_14089_(start + sweep * f1), s1 = Mth.m_14031_(start + sweep * f1);
            vertex(vc, m, c0 * inner, 0f, s0 * inner, f0 * uSpan, v0, rgb, alpha);
            vertex(vc, m, c0 * outer, 0f, s0 * outer, f0 * uSpan, v1, rgb, alpha);
            vertex(vc, m, c1 * outer, 0f, s1 * outer, f1 * uSpan, v1, rgb, alpha);
            vertex(vc, m, c1 * inner, 0f, s1 * inner, f1 * uSpan, v0, rgb, alpha);
        }
    }

    /**
     * A disc lying on the terrain under the entity: {@code cells} rings by {@code cells * 4}
     * sectors, each vertex lifted to the floor below it. The floor heights are probed once per
     * radius and kept in the entity's {@code fitHeights}/{@code fitValid}/{@code fitRadius};
     * quads touching a point without floor near the entity's height are left out. The texture
     * turns by {@code spin} radians while the geometry stays on the ground.
     */
    public static void groundDecal(PoseStack pose, VertexConsumer vc, VfxEntity vfx, float radius, int cells,
                                   int rgb, float alpha, float spin) {
        int sectors = cells * 4;
        if (vfx.fitRadius != radius) {
            fit(vfx, radius, cells, sectors);
        }
        Matrix4f m = pose.m_85850_().m_252922_();
        for (int k = 0; k < cells; k++) {
            for (int j = 0; j < sectors; j++) {
                int[] corners = {k * sectors + j, (k + 1) * sectors + j,
                        (k + 1) * sectors + (j + 1) % sectors, k * sectors + (j + 1) % sectors};
                if (!(vfx.fitValid[corners[0]] && vfx.fitValid[corners[1]]
                        && vfx.fitValid[corners[2]] && vfx.fitValid[corners[3]])) continue;
                for (int c = 0; c < 4; c++) {
                    float f = (float) (corners[c] / sectors) / cells;
                    float a = TAU * (c == 2 || c == 3 ? j + 1 : j) / sectors;
                    vertex(vc, m, Mth.m_14089_(a) * f * radius, vfx.fitHeights[corners[c]],
                            Mth.m_14031_(a) * f * radius, 0.5f + 0.5f * f * Mth.m_14089_(a + spin),
                            0.5f + 0.5f * f * Mth.m_14031_(a + spin), rgb, alpha);
                }
            }
        }
    }

    /** Probes the floor under every decal vertex, relative to the entity's height. */
    private static void fit(VfxEntity vfx, float radius, int cells, int sectors) {
        int n = (cells + 1) * sectors;
        vfx.fitHeights = new float[n];
        vfx.fitValid = new boolean[n];
        double y = vfx.m_20186_();
        for (int i = 0; i < n; i++) {
            double r = radius * (i / sectors) / (double) cells;
            double a = TAU * (i % sectors) / (double) sectors;
            Float top = surfaceUnder(vfx.m_9236_(), vfx.m_20185_() + Math.cos(a) * r, y,
                    vfx.m_20189_() + Math.sin(a) * r);
            vfx.fitValid[i] = top != null && Math.abs(top - y) <= 1.5;
            vfx.fitHeights[i] = vfx.fitValid[i] ? (float) (top - y) + 0.05f : 0f;
        }
        vfx.fitRadius = radius;
    }

    /**
     * A shell of latitude bands from the top pole down over {@code latSpan} of the sphere
     * (0.5 a hemisphere, 1 a sphere), its height scaled by {@code squash}; the texture drifts
     * by {@code uvScroll} in both directions.
     */
    public static void dome(PoseStack pose, VertexConsumer vc, float radius, int lonSegments, int latSegments,
                            float latSpan, float squash, float uvScroll, int rgb, float alpha) {
        Matrix4f m = pose.m_85850_().m_252922_();
        for (int i = 0; i < latSegments; i++) {
            for (int j = 0; j < lonSegments; j++) {
                for (int c = 0; c < 4; c++) {
                    float lat = latSpan * (c == 1 || c == 2 ? i + 1 : i) / latSegments;
                    float lon = (float) (c >= 2 ? j + 1 : j) / lonSegments;
                    float polar = lat * (float) Math.PI, ring = Mth.m_14031_(polar) * radius;
                    vertex(vc, m, Mth.m_14089_(lon * TAU) * ring, Mth.m_14089_(polar) * radius * squash,
                            Mth.m_14031_(lon * TAU) * ring, lon + uvScroll, lat + uvScroll, rgb, alpha);
                }
            }
        }
    }

    /** {@code sides} upright planes crossed through the axis, {@code diameter} wide; v runs
     *  {@code vRepeat} times from the top, shifted by {@code vScroll}. */
    public static void beam(PoseStack pose, VertexConsumer vc, float height, float diameter, int sides,
                            float vScroll, float vRepeat, int rgb, float alpha) {
        Matrix4f m = pose.m_85850_().m_252922_();
        float h = diameter * 0.5f;
        for (int s = 0; s < sides; s++) {
            float a = (float) Math.PI * s / sides;
            float dx = Mth.m_14089_(a) * h, dz = Mth.m_14031_(a) * h;
            wall(vc, m, -dx, -dz, dx, dz, height, vScroll, vScroll + vRepeat, rgb, alpha);
        }
    }

    /** The four sides of an upright square column {@code width} across; v runs
     *  {@code vRepeat} times from the top. */
    public static void box(PoseStack pose, VertexConsumer vc, float height, float width, float vRepeat,
                           int rgb, float alpha) {
        Matrix4f m = pose.m_85850_().m_252922_();
        float h = width * 0.5f;
        float[] xs = {-h, h, h, -h}, zs = {-h, -h, h, h};
        for (int s = 0; s < 4; s++) {
            wall(vc, m, xs[s], zs[s], xs[(s + 1) % 4], zs[(s + 1) % 4], height, 0f, vRepeat, rgb, alpha);
        }
    }

    private static void wall(VertexConsumer vc, Matrix4f m, float x0, float z0, float x1, float z1,
                             float height, float vTop, float vBottom, int rgb, float alpha) {
        vertex(vc, m, x0, 0f, z0, 0f, vBottom, rgb, alpha);
        vertex(vc, m, x1, 0f, z1, 1f, vBottom, rgb, alpha);
        vertex(vc, m, x1, height, z1, 1f, vTop, rgb, alpha);
        vertex(vc, m, x0, height, z0, 0f, vTop, rgb, alpha);
    }

    /** A square facing the camera, {@code size} across, turned by {@code rotRad} in the view
     *  plane, showing the whole texture. */
    public static void billboard(PoseStack pose, VertexConsumer vc, float size, float rotRad, int rgb, float alpha) {
        billboard(pose, vc, size, rotRad, rgb, alpha, 0f, 1f);
    }

    /** A square facing the camera, {@code size} across, turned by {@code rotRad} in the view
     *  plane, showing the frame window {@code [frame0, frame1]}. */
    public static void billboard(PoseStack pose, VertexConsumer vc, float size, float rotRad, int rgb, float alpha,
                                 float frame0, float frame1) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        float c = Mth.m_14089_(rotRad) * size * 0.5f, s = Mth.m_14031_(rotRad) * size * 0.5f;
        Vector3f ax = new Vector3f(cam.m_252775_()).mul(c).add(new Vector3f(cam.m_253028_()).mul(s));
        Vector3f ay = new Vector3f(cam.m_253028_()).mul(c).sub(new Vector3f(cam.m_252775_()).mul(s));
        vertex(vc, m, ax.x - ay.x, ax.y - ay.y, ax.z - ay.z, 1f, frame1, rgb, alpha);
        vertex(vc, m, ax.x + ay.x, ax.y + ay.y, ax.z + ay.z, 1f, frame0, rgb, alpha);
        vertex(vc, m, -ax.x + ay.x, -ax.y + ay.y, -ax.z + ay.z, 0f, frame0, rgb, alpha);
        vertex(vc, m, -ax.x - ay.x, -ax.y - ay.y, -ax.z - ay.z, 0f, frame1, rgb, alpha);
    }

    /**
     * A strip through the path points, each point's width set across the path and square to
     * {@code toward} (the view direction), with its own alpha; u runs across, v along.
     */
    public static void ribbon(PoseStack pose, VertexConsumer vc, Vector3f[] path, float[] widths, Vec3 toward,
                              int rgb, float[] alphas) {
        Matrix4f m = pose.m_85850_().m_252922_();
        int n = path.length;
        Vector3f view = new Vector3f((float) toward.f_82479_, (float) toward.f_82480_, (float) toward.f_82481_);
        Vector3f[] side = new Vector3f[n];
        for (int i = 0; i < n; i++) {
            side[i] = new Vector3f(path[Math.min(i + 1, n - 1)]).sub(path[Math.max(i - 1, 0)]).cross(view);
            float len = side[i].length();
            if (len > 1.0E-6f) side[i].mul(widths[i] * 0.5f / len);
        }
        for (int i = 0; i + 1 < n; i++) {
            Vector3f a = path[i], b = path[i + 1];
            float v0 = (float) i / (n - 1), v1 = (float) (i + 1) / (n - 1);
            vertex(vc, m, a.x - side[i].x, a.y - side[i].y, a.z - side[i].z, 0f, v0, rgb, alphas[i]);
            vertex(vc, m, a.x + side[i].x, a.y + side[i].y, a.z + side[i].z, 1f, v0, rgb, alphas[i]);
            vertex(vc, m, b.x + side[i + 1].x, b.y + side[i + 1].y, b.z + side[i + 1].z, 1f, v1, rgb, alphas[i + 1]);
            vertex(vc, m, b.x - side[i + 1].x, b.y - side[i + 1].y, b.z - side[i + 1].z, 0f, v1, rgb, alphas[i + 1]);
        }
    }

    /** The top of the floor below (x, y, z), or null over a void: {@link SurgeEntity#surfaceUnder}. */
    public static Float surfaceUnder(BlockGetter level, double x, double y, double z) {
        return SurgeEntity.surfaceUnder(level, x, y, z);
    }
}
