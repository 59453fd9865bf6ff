/*
 * Draws a beam on the client as a shaded four-sided rod from beam.from toward beam.to, cut to the
 * grown length, plus camera-facing halos along it and one at the muzzle. render builds an
 * orthonormal frame around the beam, moves the pose to the camera-relative start, and rod emits
 * one quad per cell through vertex and MarbleDraw.solidVertex. Halos go through haloAt to
 * MarbleDraw.halo. An eight-step phase from gameTime drives the rod's moving band and sparkle, and
 * two-tick steps drive the halo frames.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.vfx.client.VfxRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class BeamDraw {

    private BeamDraw() {
    }

    private static final float[] LIGHT = MarbleDraw.LIGHT;

    public static void render(Flight.Beam beam, float partial, PoseStack poseStack, MultiBufferSource buffer,
                              Vec3 cam, long gameTime) {
        Vec3 axis = beam.to.m_82546_(beam.from);
        double full = axis.m_82553_();
        // Beams shorter than 0.05 blocks are skipped, which also keeps the normalize below away
        // from a near-zero axis.
        if (full < 0.05) return;

        float grow = beam.grow(partial);                    // 0 → 1 along the segment
        float alpha = beam.alpha(partial);
        if (alpha <= 0.01f) return;
        // Drawn length: with grow at 0.5, a 10-block beam draws 5 blocks from beam.from.
        double L = full * grow;

        Vec3 dir = axis.m_82541_();
        School school = beam.sp.school();
        int frame = (int) (gameTime % 8);

        // A stable rod frame: local X along the beam, local Y/Z any perpendicular basis.
        Vec3 ex = dir;
        // A near-vertical beam would make a degenerate cross product with Y, so Z serves as up
        // instead.
        Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez = ex.m_82537_(up).m_82541_();
        // ez and ex are unit and perpendicular, so ey needs no normalizing.
        Vec3 ey = ez.m_82537_(ex);

        poseStack.m_85836_();
        poseStack.m_85837_(beam.from.f_82479_ - cam.f_82479_, beam.from.f_82480_ - cam.f_82480_,
            beam.from.f_82481_ - cam.f_82481_);
        rod(poseStack, buffer.m_6299_(VfxRenderTypes.solidGlass()), school, ex, ey, ez,
            (float) L, beam.width, frame, alpha);
        poseStack.m_85849_();

        // Billboarded halos along the beam, nudged toward the camera, plus a halo at the muzzle.
        Vector3f lv = Minecraft.m_91087_().f_91063_.m_109153_().m_253058_();
        // Opposite the camera's look vector, 0.45 blocks long, so halos sit in front of the rod
        // rather than inside it.
        Vec3 toward = new Vec3(-lv.x, -lv.y, -lv.z).m_82490_(0.45);
        float t = gameTime + partial;
        // An 8-block drawn length places 11 halos, at s = 0.3 through 7.8.
        for (double s = 0.3; s < L; s += 0.75) {
            Vec3 at = beam.from.m_82549_(dir.m_82490_(s)).m_82549_(toward).m_82546_(cam);
            // gameTime is a long, so the halo frame steps every two ticks, offset by position so
            // neighbours differ.
            int f4 = (int) ((gameTime / 2 + Math.floor(s * 2)) % 4);
            float size = (float) (beam.width * 2.8 * (0.9 + 0.2 * Math.sin(s * 2.1 + t * 0.4)));
            haloAt(poseStack, buffer, school, at, size, f4, alpha);
        }
        haloAt(poseStack, buffer, school, beam.from.m_82549_(toward.m_82490_(0.45)).m_82546_(cam),
            2.2f, (int) ((gameTime / 2) % 4), alpha);
    }

    /** A billboarded plain-halo sprite centred at camera-relative {@code rel}. */
    private static void haloAt(PoseStack poseStack, MultiBufferSource buffer, School school, Vec3 rel,
                                float size, int frame, float alpha) {
        poseStack.m_85836_();
        poseStack.m_85837_(rel.f_82479_, rel.f_82480_, rel.f_82481_);
        MarbleDraw.halo(poseStack, buffer, school, Vec3.f_82478_, size, frame, alpha);
        poseStack.m_85849_();
    }

    /** A four-sided rod of length {@code L} along {@code ex}, built from shaded face cells on a
        64-texel grid along its length. */
    private static void rod(PoseStack poseStack, VertexConsumer c, School school, Vec3 ex, Vec3 ey,
                            Vec3 ez, float L, float width, int frame, float alpha) {
        // The rod's length spans 64 texels, so u is blocks per texel; L = 8 gives u = 0.125.
        final float u = L / 64f;
        // Cross-section width in texels, at least one.
        float bw = Math.max(1f, width * 64f / Math.max(0.5f, L));
        float y0 = 32 - bw / 2f, y1 = 32 + bw / 2f;
        // Texels per sixteenth of a block, at least one; u = 0.125 gives 0.5, which rounds to 1.
        int gy = Math.max(1, Math.round(0.0625f / u));
        int ca = 8;
        int cb = Math.max(1, Math.round(bw / gy));
        // Runs 1, 0.875, …, 0.125 as frame goes 0 to 7, sliding the bright band from start toward
        // tip.
        float beamBand = 1f - (float) (frame % 8) / 8f;
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Each row holds a local normal, an origin in texel space, then the directions of the
        // length edge and the cross edge.
        float[][] faces = {
            {0, 1, 0, 0, y1, y0, 1, 0, 0, 0, 0, 1},
            {0, -1, 0, 0, y0, y0, 1, 0, 0, 0, 0, 1},
            {0, 0, 1, 0, y0, y1, 1, 0, 0, 0, 1, 0},
            {0, 0, -1, 0, y0, y0, 1, 0, 0, 0, 1, 0},
        };
        for (float[] f : faces) {
            double nx = ex.f_82479_ * f[0] + ey.f_82479_ * f[1] + ez.f_82479_ * f[2];
            double ny = ex.f_82480_ * f[0] + ey.f_82480_ * f[1] + ez.f_82480_ * f[2];
            double nz = ex.f_82481_ * f[0] + ey.f_82481_ * f[1] + ez.f_82481_ * f[2];
            float base = 3.6f + 2.2f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2]);
            float na = 64f, nb = bw;
            for (int i = 0; i < ca; i++) for (int j = 0; j < cb; j++) {
                float lvl = base;
                // Shade each cell from its centre.
                float du = (i + 0.5f) / ca - 0.5f, dv = (j + 0.5f) / cb - 0.5f;
                // Width-edge darkening needs at least three cells; ca is 8, so length darkening
                // always applies.
                lvl -= 3.4f * (dv * dv) * (cb >= 3 ? 1 : 0) + 0.6f * (du * du) * (ca >= 4 ? 1 : 0);
                lvl += 2.2f;
                float texX = (i + 0.5f) * na / ca;
                // s is 1 at the start and 0 at the tip, matching beamBand's range.
                float s = (64f - texX) / 64f;
                lvl += 1.6f + 4.0f * Math.max(0f, 1f - Math.abs(s - beamBand) / 0.09f);
                // The hash threshold alternates between 0.78 and 0.88 with frame, changing how
                // many cells flash to level 8.
                if (MarbleDraw.hash(i, j * 3 + frame, 5f) > (frame % 4 < 2 ? 0.78f : 0.88f)) lvl = 8f;
                int rgb = school.stop(lvl);
                // The cell's two edge vectors and its origin, in texel space.
                float ax = f[6] * na / ca, ay = f[7] * na / ca, az = f[8] * na / ca;
                float bx = f[9] * nb / cb, by = f[10] * nb / cb, bz = f[11] * nb / cb;
                float ox = f[3] + f[6] * i * na / ca + f[9] * j * nb / cb;
                float oy = f[4] + f[7] * i * na / ca + f[10] * j * nb / cb;
                float oz = f[5] + f[8] * i * na / ca + f[11] * j * nb / cb;
                // Corners in order origin, +b, +a+b, +a form one quad.
                vertex(c, pose, ex, ey, ez, ox, oy, oz, u, rgb, alpha);
                vertex(c, pose, ex, ey, ez, ox + bx, oy + by, oz + bz, u, rgb, alpha);
                vertex(c, pose, ex, ey, ez, ox + ax + bx, oy + ay + by, oz + az + bz, u, rgb, alpha);
                vertex(c, pose, ex, ey, ez, ox + ax, oy + ay, oz + az, u, rgb, alpha);
            }
        }
    }

    /** Scales texel coordinates by {@code u} into rod-local blocks; the cross-section is centred on texel 32. */
    private static void vertex(VertexConsumer c, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                               float gx, float gy, float gz, float u, int rgb, float alpha) {
        // Length starts at texel 0 at beam.from, while y and z subtract 32 to centre the
        // cross-section on the axis.
        float x = gx * u;
        float y = (gy - 32) * u, z = (gz - 32) * u;
        MarbleDraw.solidVertex(c, pose, ex, ey, ez, x, y, z, rgb, alpha);
    }
}
