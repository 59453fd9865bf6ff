package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.BeamEntity;
import com.bk.spellcraft.vfx.entity.BeamStyle;
import com.bk.spellcraft.vfx.entity.SurgePalette;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders {@link BeamEntity} as a beam drawn entirely in {@link VfxRenderTypes#flat() flat}
 * quads with per-vertex alpha: two crossed ribbons along the fire axis with a core/mid/outer
 * falloff across them, and an along-axis brightness that shimmers along the length and is
 * strongest at the muzzle.
 */
public class BeamRenderer extends EntityRenderer<BeamEntity> {

    public BeamRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // shadow radius
    }

    // Texture location required by the EntityRenderer contract.
    @Override
    public ResourceLocation m_5478_(BeamEntity entity) {
        return new ResourceLocation("bks_spellcraft", "textures/particle/bead_moon_pixel.png");
    }

    // Cross-section ribbon: offsets across the axis in units of the beam width, with the alpha
    // falloff mirrored left/right around the centre line.
    private static final float[] OFFS = { -2.4f, -1.25f, -0.6f, 0.0f, 0.6f, 1.25f, 2.4f };
    private static final float[] ALPHA = { 0f, 0.32f, 0.82f, 1f, 0.82f, 0.32f, 0f };

    @Override
    public void m_7392_(BeamEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int packedLight) {
        if (!entity.isFiring()) return;
        Vec3 muzzle = entity.muzzle();
        Vec3 dir = entity.direction();
        double length = entity.length();
        // Stops before a zero-length direction is normalised, and skips beams too short to show.
        if (length < 0.05 || dir.m_82556_() < 1.0E-8) return;
        dir = dir.m_82541_();

        float width = entity.getWidth();
        float prog = entity.fireProgress();
        // Width starts at 45% and reaches full size once progress hits 1/7 (about 0.14). For
        // example, progress 0.07 gives 0.45 + 0.55 × 0.49 ≈ 0.72.
        float globalScale = 0.45f + 0.55f * Math.min(1.0f, prog * 7.0f);
        width *= globalScale;
        boolean torrent = entity.getStyle() == BeamStyle.TORRENT;

        SurgePalette pal = entity.palette();
        int core = pal.core();
        int mid = pal.haze();
        int outer = pal.haze();
        // Indexed like OFFS and ALPHA: a white centre line, the core colour either side of it and
        // haze at the edges.
        int[] cols = { outer, mid, core, 0xFFFFFF, core, mid, outer };

        float time = entity.f_19797_ + partialTick;
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

        // Across-axis perpendicular to both the beam and the direction to the camera, so the main
        // ribbon faces the viewer; falls back to fixed axes when that cross product degenerates.
        Vec3 midpoint = muzzle.m_82549_(dir.m_82490_(length * 0.5));
        Vec3 toCam = cam.m_82546_(midpoint);
        Vec3 across0 = dir.m_82537_(toCam);
        // The cross product vanishes when the camera lies on the beam axis. World up is tried
        // next, and the x axis is used only when the beam is also vertical.
        if (across0.m_82556_() < 1.0E-6) {
            across0 = dir.m_82537_(new Vec3(0, 1, 0));
            if (across0.m_82556_() < 1.0E-6) across0 = new Vec3(1, 0, 0);
        }
        Vec3 across = across0.m_82541_();
        // Plane of the second ribbon, perpendicular to both the axis and the first ribbon.
        Vec3 through = dir.m_82537_(across).m_82541_();

        // Vertices are expressed relative to the entity's interpolated position (the pose origin).
        Vec3 poseOrigin = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer vc = buffer.m_6299_(VfxRenderTypes.flat());

        // About 1.5 segments per block, clamped to 8..60: length 10 gives 15, length 2 gives 8 and
        // length 50 gives 60.
        int segs = Math.max(8, Math.min(60, (int) Math.ceil(length * 1.5)));
        for (int i = 0; i < segs; i++) {
            double a0 = length * i / segs;
            double a1 = length * (i + 1) / segs;
            float b0 = bright(a0, length, time);
            float b1 = bright(a1, length, time);
            // Subtracting the pose origin turns world points into the pose's local space.
            Vec3 p0 = muzzle.m_82549_(dir.m_82490_(a0)).m_82546_(poseOrigin);
            Vec3 p1 = muzzle.m_82549_(dir.m_82490_(a1)).m_82546_(poseOrigin);
            ribbon(vc, m, p0, p1, across, width, b0, b1, cols, 1f);
            // The crossed ribbon is narrower and fainter than the main one, slightly less so for
            // the torrent style.
            ribbon(vc, m, p0, p1, through, width * (torrent ? 0.7f : 0.55f), b0, b1, cols, torrent ? 0.7f : 0.55f);
        }
    }

    /** Along-axis brightness: a shimmer travelling along the beam, a flare near the muzzle and a
     *  dimming toward the far end. */
    private static float bright(double s, double length, float time) {
        // Shimmer ranges from 0.72 to 1.0. The flare adds 15% at the muzzle and about 5% at 1.6
        // blocks out.
        float shimmer = 0.86f + 0.14f * (float) Math.sin(s * 0.9 - time * 0.55);
        // Flare confined to the muzzle; the body holds full brightness.
        float flare = (float) (1.0 + 0.15 * Math.exp(-s / 1.5));
        // Dim by up to 55% over the last 20% so the beam does not end abruptly.
        float t = (float) (s / length);
        // At t = 0.9 the factor is 1 − 0.275 = 0.725, and at the far end it is 0.45.
        float tip = t > 0.8f ? 1f - 0.55f * ((t - 0.8f) / 0.2f) : 1f;
        return shimmer * flare * tip;
    }

    /** One ribbon segment: a quad per band between neighbouring offsets. Flat quads, so
     *  brightness is just per-vertex alpha. */
    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 across,
                               float width, float b0, float b1, int[] cols, float bandMul) {
        // Seven offsets give six bands per ribbon, and the outer offsets have alpha 0 so both
        // edges fade out.
        for (int k = 0; k + 1 < OFFS.length; k++) {
            Vec3 a0 = across.m_82490_(OFFS[k] * width);
            Vec3 a1 = across.m_82490_(OFFS[k + 1] * width);
            float al0 = ALPHA[k] * bandMul;
            float al1 = ALPHA[k + 1] * bandMul;
            vertex(vc, m, p0.m_82549_(a0), cols[k], al0 * b0);
            vertex(vc, m, p1.m_82549_(a0), cols[k], al0 * b1);
            vertex(vc, m, p1.m_82549_(a1), cols[k + 1], al1 * b1);
            vertex(vc, m, p0.m_82549_(a1), cols[k + 1], al1 * b0);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Vec3 p, int rgb, float alpha) {
        // Clamped because the muzzle flare can push alpha × brightness up to about 1.15.
        float a = Math.max(0f, Math.min(1f, alpha));
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
                        (rgb & 0xFF) / 255f, a)
                .m_5752_();
    }
}
