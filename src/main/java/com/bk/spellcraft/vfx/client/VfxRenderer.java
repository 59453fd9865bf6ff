/*
 * Draws each placeable effect entity by turning its eased progress into an opacity and its age
 * into spin and scroll values. It then sends geometry to the VfxDraw helpers through render types
 * taken from VfxRenderTypes. The main draw method returns once progress reaches 1, grades the
 * color, and pushes one pose level around a switch that calls one private drawer per style. Each
 * drawer builds its alpha from envelope or fade times the entity's intensity and returns early
 * when that is negligible. It reads sizes from the entity, falling back to a fixed default when
 * the extent is zero or negative, and pairs any pose pushes of its own with pops before returning.
 * The textures are the only shared state.
 */
package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.VfxEntity;
import com.bk.spellcraft.vfx.entity.VfxStyle;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders {@link VfxEntity} placeables with one dispatch over {@link VfxStyle}.
 * Sizes, colors and intensity come from the entity; the renderer holds no
 * animation state.
 */
public class VfxRenderer extends EntityRenderer<VfxEntity> {

    /**
     * Maps a short name to a PNG under textures/vfx/ in the bks_spellcraft namespace, for example
     * "shockwave" to bks_spellcraft:textures/vfx/shockwave.png.
     */
    private static ResourceLocation tex(String name) {
        return new ResourceLocation("bks_spellcraft", "textures/vfx/" + name + ".png");
    }

    private static final ResourceLocation SHOCKWAVE = tex("shockwave");
    private static final ResourceLocation SHOCKWAVE_ROUGH = tex("shockwave_rough");
    private static final ResourceLocation RUNE_CIRCLE = tex("rune_circle");
    private static final ResourceLocation RUNE_CIRCLE_ALT = tex("rune_circle_alt");
    private static final ResourceLocation CRACKS = tex("cracks");
    private static final ResourceLocation CRACKS_DENSE = tex("cracks_dense");
    private static final ResourceLocation VORTEX = tex("vortex");
    /**
     * CAUSTIC is the only texture of shell, while BEAM and SHAFT_OVERLAY are second layers drawn
     * by pillar and shaft.
     */
    private static final ResourceLocation CAUSTIC = tex("caustic");
    private static final ResourceLocation FLAME = tex("flame");
    private static final ResourceLocation FLASH = tex("flash");
    private static final ResourceLocation FLASH_PLAIN = tex("flash_plain");
    private static final ResourceLocation CORE = tex("core");
    private static final ResourceLocation RAYS = tex("rays");
    private static final ResourceLocation ARC = tex("arc");
    private static final ResourceLocation FROST = tex("frost");
    private static final ResourceLocation BEAM = tex("beam");
    private static final ResourceLocation SIGIL_ORDER = tex("sigil_order");
    private static final ResourceLocation SHAFT = tex("shaft");
    private static final ResourceLocation SHAFT_OVERLAY = tex("shaft_overlay");
    private static final ResourceLocation SLASH = tex("slash");

    /**
     * Segment count handed to VfxDraw.ringBand by both shockwave and halo.
     */
    private static final int RING_SEGMENTS = 64;
    /**
     * 207 degrees expressed in radians, about 3.613, the full opening of a slash arc.
     */
    private static final float SLASH_SWEEP = (float) (207.0 * Math.PI / 180.0);
    /**
     * Passed unchanged to VfxDraw.groundDecal for every decal style.
     */
    private static final int DECAL_CELLS = 10;

    public VfxRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(VfxEntity vfx, float yaw, float partial, PoseStack pose, MultiBufferSource buffers,
                       int light) {
        float t = vfx.getProgress(partial);
        // This return comes before the pose push, so the push/pop pair and the super call are also
        // skipped for expired effects.
        if (t >= 1f) return;
        VfxStyle style = vfx.getStyle();
        float age = vfx.getAge(partial);
        // Color is graded by the same eased progress t that drives fading, so it reaches
        // getColorTo as the effect ends.
        int color = gradeColor(vfx.getColor(), vfx.getColorTo(), t);
        // spin rides the age clock, not eased progress
        float spin = vfx.getSpin() * age;
        // One pose level wraps the whole dispatch, so translations made by drawers that do not
        // push their own level (shockwave, pillar, shaft) are undone before the super call.
        pose.m_85836_();
        // Switching on a null style would throw NullPointerException.
        switch (style) {
            case SHOCKWAVE -> shockwave(vfx, pose, buffers, t, partial, color, SHOCKWAVE);
            case SHOCKWAVE_ROUGH -> shockwave(vfx, pose, buffers, t, partial, color, SHOCKWAVE_ROUGH);
            case RUNE_CIRCLE -> decal(vfx, pose, buffers, t, color, spin, RUNE_CIRCLE, 0.20f);
            case RUNE_CIRCLE_ALT -> decal(vfx, pose, buffers, t, color, spin, RUNE_CIRCLE_ALT, 0.20f);
            case CRACKS -> decal(vfx, pose, buffers, t, color, spin, CRACKS, 0.04f);
            case CRACKS_DENSE -> decal(vfx, pose, buffers, t, color, spin, CRACKS_DENSE, 0.04f);
            case VORTEX -> decal(vfx, pose, buffers, t, color, spin, VORTEX, 0.12f);
            case FROST -> decal(vfx, pose, buffers, t, color, spin, FROST, 0.08f);
            case DOME -> shell(vfx, pose, buffers, t, partial, age, color, 0.5f);
            case SPHERE -> shell(vfx, pose, buffers, t, partial, age, color, 1f);
            case PILLAR -> pillar(vfx, pose, buffers, t, age, color);
            case RAYS -> rays(vfx, pose, buffers, t, color, spin);
            case FLASH -> flash(vfx, pose, buffers, t, partial, color, FLASH, spin);
            case FLASH_PLAIN -> flash(vfx, pose, buffers, t, partial, color, FLASH_PLAIN, 0f);
            case CORE -> flash(vfx, pose, buffers, t, partial, color, CORE, spin);
            case ARC -> arc(vfx, pose, buffers, t, color);
            case HALO -> halo(vfx, pose, buffers, t, partial, color);
            case SIGIL_ORDER -> decal(vfx, pose, buffers, t, color, spin, SIGIL_ORDER, 0.20f);
            case CORE_DARK -> darkCore(vfx, pose, buffers, t, partial, color, spin);
            case SHAFT -> shaft(vfx, pose, buffers, t, age, color);
            case SLASH -> slash(vfx, pose, buffers, t, partial, color);
        }
        pose.m_85849_();
        // Runs after the pop, so the inherited rendering sees the pose as it was passed in.
        super.m_7392_(vfx, yaw, partial, pose, buffers, light);
    }

    /** Expanding wavefront: the inner edge trails the outer by the extent. */
    private void shockwave(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float partial,
                           int color, ResourceLocation texture) {
        float outer = vfx.getRadius(partial);
        // A zero or negative extent selects the default band width of 2.5.
        float band = vfx.getExtent() <= 0f ? 2.5f : vfx.getExtent();
        // The inner edge is clamped to 0.05, so a young wave is a filled disc: outer 2 with band
        // 2.5 gives inner 0.05, not -0.5.
        float inner = Math.max(0.05f, outer - band);
        float alpha = fade(t, 0.06f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        // Lifts the band 0.06 above the entity origin, inside the level pushed by the caller.
        pose.m_252880_(0f, 0.06f, 0f);
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(texture));
        // texture repeat scales with the radius so texel density stays
        // roughly constant as the band expands
        float repeat = Math.max(2, Math.round(outer * 0.8f));
        VfxDraw.ringBand(pose, vc, inner, outer, RING_SEGMENTS, repeat, 0f, color, alpha);
    }

    /** Ground decal at its full radius, fading in over the attack fraction
     *  and out over the rest of its life. */
    private void decal(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, int color,
                       float spin, ResourceLocation texture, float fadeIn) {
        float alpha = envelope(t, fadeIn) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        // The radius is getTo, not getRadius(partial), so decals appear at full size and never
        // grow.
        float radius = vfx.getTo();
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additiveThrough(texture));
        VfxDraw.groundDecal(pose, vc, vfx, radius, DECAL_CELLS, color, alpha, spin);
    }

    /**
     * Caustic energy shell (DOME/SPHERE): two counter-scrolling dome layers;
     * the fraction selects how much of the sphere is drawn.
     */
    private void shell(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float partial,
                       float age, int color, float latSpan) {
        // short-lived shells hold full alpha to 75% of their life, then
        // drop out quickly
        float fade = vfx.getLifetime() <= 4
                ? (t < 0.75f ? 1f : 1f - (t - 0.75f) / 0.25f)
                : fade(t, 0.10f);
        float alpha = fade * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float radius = vfx.getRadius(partial);
        // A zero or negative extent means no squash (factor 1).
        float squash = vfx.getExtent() <= 0f ? 1f : vfx.getExtent();
        float scroll = age * 0.012f;
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(CAUSTIC));
        // two layers scrolling in opposite directions at different speeds
        VfxDraw.dome(pose, vc, radius, 40, 20, latSpan, squash, scroll, color, alpha * 0.55f);
        // The inner layer is 90% of the radius with a coarser 32 by 16 mesh and shares the outer
        // layer's vertex consumer and render type.
        VfxDraw.dome(pose, vc, radius * 0.9f, 32, 16, latSpan, squash, -scroll * 1.7f, color, alpha * 0.45f);
    }

    /** Flame column rising to its height, with a thinner beam core that
     *  scrolls faster. */
    private void pillar(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float age, int color) {
        float alpha = envelope(t, 0.12f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        // Reads the radius with partial 0 instead of the frame's partial tick.
        float diameter = vfx.getRadius(0f) * 2f;
        // Height reaches its full value once t >= 1 / 3.5 (about 0.286); at t = 0.1 the default 6
        // is scaled to 2.1.
        float height = (vfx.getExtent() <= 0f ? 6f : vfx.getExtent()) * Math.min(1f, t * 3.5f);
        pose.m_252880_(0f, 0.06f, 0f);
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(FLAME));
        // Both beams scroll with negative age factors, and the BEAM core moves faster (0.08
        // against 0.05 per age unit) over a diameter 0.35 times as wide.
        VfxDraw.beam(pose, vc, height, diameter, 3, -age * 0.05f, 2f, color, alpha);
        VertexConsumer vcs = buffers.m_6299_(VfxRenderTypes.additive(BEAM));
        VfxDraw.beam(pose, vcs, height * 0.95f, diameter * 0.35f, 2, -age * 0.08f, 1f, color, alpha * 0.9f);
    }

    /** Shaft: two counter-rotating textured boxes of slightly different
     *  widths. */
    private void shaft(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float age,
                       int color) {
        float alpha = envelope(t, 0.07f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float width = vfx.getRadius(0f) * 2f;
        // Height is full from t = 1/6 onward, about twice as soon as the pillar.
        float height = (vfx.getExtent() <= 0f ? 8f : vfx.getExtent()) * Math.min(1f, t * 6f);
        // vertical repeat follows the height so the texture keeps its
        // spacing as the shaft grows
        float vRepeat = Math.max(1f, Math.round(height / Math.max(0.5f, width * 1.6f)));
        pose.m_252880_(0f, 0.06f, 0f);
        // Each box gets its own push/pop, so the two rotations start from the same base instead of
        // stacking.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-age * 10f));
        VfxDraw.box(pose, buffers.m_6299_(VfxRenderTypes.additive(SHAFT)),
                height, width, vRepeat, color, alpha);
        pose.m_85849_();
        pose.m_85836_();
        // The overlay turns the opposite way at half the rate of the inner box and is 25% wider.
        pose.m_252781_(Axis.f_252436_.m_252977_(age * 5f));
        VfxDraw.box(pose, buffers.m_6299_(VfxRenderTypes.additive(SHAFT_OVERLAY)),
                height * 0.99f, width * 1.25f, vRepeat, color, alpha * 0.85f);
        pose.m_85849_();
    }

    /** Slash arc: a band oriented by the entity's yaw and roll that sweeps
     *  open and expands like a shockwave. */
    private void slash(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float partial,
                        int color) {
        float alpha = fade(t, 0.04f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float outer = vfx.getRadius(partial);
        // A zero or negative extent selects a band width of 1.4.
        float band = vfx.getExtent() <= 0f ? 1.4f : vfx.getExtent();
        pose.m_85836_();
        // The three rotations apply in this order, yaw then roll then a fixed 90, and each later
        // one acts in the frame left by the earlier, so reordering changes the arc's orientation.
        pose.m_252781_(Axis.f_252436_.m_252977_(vfx.getYaw()));
        pose.m_252781_(Axis.f_252403_.m_252977_(vfx.getRoll()));
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));
        // the arc sweeps open over the first fifth of the lifetime
        float sweep = SLASH_SWEEP * Math.min(1f, t * 5f);
        float[] frameWindow = vfx.getFrameWindow(partial);
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(SLASH));
        // Starting at -sweep / 2 keeps the arc centred on its local axis as it opens, drawn with
        // 26 segments and the inner edge clamped like shockwave.
        VfxDraw.arcBand(pose, vc, Math.max(0.05f, outer - band), outer, 26,
                -sweep * 0.5f, sweep, color, alpha, frameWindow[0], frameWindow[1]);
        pose.m_85849_();
    }

    /** Rays: a four-sided beam spinning about the vertical axis. */
    private void rays(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, int color, float spin) {
        float alpha = envelope(t, 0.10f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float diameter = vfx.getRadius(0f) * 2f;
        // A zero or negative extent selects a height of 8.
        float height = vfx.getExtent() <= 0f ? 8f : vfx.getExtent();
        pose.m_85836_();
        pose.m_252880_(0f, 0.06f, 0f);
        pose.m_252781_(Axis.f_252436_.m_252961_(spin));
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(RAYS));
        VfxDraw.beam(pose, vc, height, diameter, 4, 0f, 1f, color, alpha);
        pose.m_85849_();
    }

    /** Camera-facing bloom raised by the extent. */
    private void flash(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float partial,
                        int color, ResourceLocation texture, float rotation) {
        // Same short-life hold-then-drop rule as shell, but longer lives fade in over only the
        // first 2%.
        float fade = vfx.getLifetime() <= 4
                ? (t < 0.75f ? 1f : 1f - (t - 0.75f) / 0.25f)
                : fade(t, 0.02f);
        float alpha = fade * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float size = vfx.getRadius(partial) * 2f;
        float[] frameWindow = vfx.getFrameWindow(partial);
        pose.m_85836_();
        // Raises the billboard by the raw extent with no fallback, so zero leaves it at the origin
        // and a negative extent lowers it.
        pose.m_252880_(0f, vfx.getExtent(), 0f);
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(texture));
        VfxDraw.billboard(pose, vc, size, rotation, color, alpha, frameWindow[0], frameWindow[1]);
        pose.m_85849_();
    }

    /** Dark core: two translucent counter-rotating billboards, the inner
     *  one smaller and stronger. */
    private void darkCore(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t,
                          float partial, int color, float spin) {
        float alpha = envelope(t, 0.18f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float size = vfx.getRadius(partial) * 2f;
        pose.m_85836_();
        pose.m_252880_(0f, vfx.getExtent(), 0f);
        // Uses the translucent render type instead of additive, and both billboards write to this
        // one consumer.
        VertexConsumer outer = buffers.m_6299_(VfxRenderTypes.translucent(CORE));
        VfxDraw.billboard(pose, outer, size, spin, color, alpha * 0.75f);
        // The inner billboard's alpha is boosted 1.4 times and capped at 1, so alpha 0.9 gives 1
        // instead of 1.26.
        VfxDraw.billboard(pose, outer, size * 0.55f, -spin, color,
                Math.min(1f, alpha * 1.4f));
        pose.m_85849_();
    }

    /** Lightning arc: a camera-facing ribbon along a noisy path that runs
     *  along the entity's yaw for the extent's length. */
    private void arc(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, int color) {
        float alpha = fade(t, 0.02f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        // A zero or negative extent selects a length of 6.
        float extent = vfx.getExtent() <= 0f ? 6f : vfx.getExtent();
        // Yaw is in degrees and is turned into radians for the trigonometry below.
        float rad = vfx.getYaw() * (float) (Math.PI / 180.0);
        final int segs = 12;
        Vector3f[] path = new Vector3f[segs + 1];
        float[] width = new float[segs + 1];
        float[] fades = new float[segs + 1];
        // noise seeded by entity id and game time
        long frame = vfx.m_19879_() * 31L + vfx.m_9236_().m_46467_();
        for (int i = 0; i <= segs; i++) {
            // f runs from 0 to 1 over the 13 path points, 12 equal steps.
            float f = (float) i / segs;
            // two octaves of sideways noise, pinned to zero at both ends
            float noise = (float) Math.sin(f * 9f + frame * 0.7) * 0.55f
                    + (float) Math.sin(f * 23f + frame * 1.3) * 0.22f;
            // The sin(f * PI) weight is 0 at both ends and 1 at the midpoint.
            noise *= (float) Math.sin(f * Math.PI);
            path[i] = new Vector3f(
                    Mth.m_14089_(rad) * f * extent + noise * Mth.m_14031_(rad),
                    vfx.getRadius(0f) * (1f - f), // drops from the radius height to the ground
                    Mth.m_14031_(rad) * f * extent - noise * Mth.m_14089_(rad));
            // Width tapers from 0.16 at the start to 0.16 * 0.45 = 0.072 at the end.
            width[i] = 0.16f * (1f - f * 0.55f);
            // Every point gets the same alpha, so the ribbon fades as a whole.
            fades[i] = alpha;
        }
        Vector3f camLook = Minecraft.m_91087_().f_91063_.m_109153_().m_253058_();
        // the ribbon faces the camera's look direction
        Vec3 toward = new Vec3(camLook.x(), camLook.y(), camLook.z());
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(ARC));
        VfxDraw.ribbon(pose, vc, path, width, toward, color, fades);
    }

    /** Upright ring band turned to the entity's yaw. */
    private void halo(VfxEntity vfx, PoseStack pose, MultiBufferSource buffers, float t, float partial,
                      int color) {
        float alpha = fade(t, 0.08f) * vfx.getIntensity();
        if (alpha <= 0.001f) return;
        float outer = vfx.getRadius(partial);
        // A zero or negative extent selects a band width of 1.2.
        float band = vfx.getExtent() <= 0f ? 1.2f : vfx.getExtent();
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(vfx.getYaw()));
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));
        VertexConsumer vc = buffers.m_6299_(VfxRenderTypes.additive(SHOCKWAVE));
        VfxDraw.ringBand(pose, vc, Math.max(0.05f, outer - band), outer, RING_SEGMENTS,
                Math.max(2, Math.round(outer)), 0f, color, alpha);
        pose.m_85849_();
    }

    /**
     * Envelope: linear in over the first {@code attack} fraction, quadratic
     * out over the rest.
     */
    private static float envelope(float t, float attack) {
        // Reaches exactly 1 at t = attack, so both pieces meet there; attack must be above 0 and
        // below 1, and every caller passes 0.04 to 0.20.
        if (t < attack) return t / attack;
        // For example, with attack 0.2 and t = 0.6, k = 1 - 0.4 / 0.8 = 0.5 and the result is
        // 0.25.
        float k = 1f - (t - attack) / (1f - attack);
        return k * k;
    }

    /** Linear fade-in over {@code inFrac}, quadratic fade-out over the whole life. */
    private static float fade(float t, float inFrac) {
        // The out term spans the whole life, so the peak stays below 1: with inFrac 0.1 the value
        // is 0.81 at t = 0.1, and at t = 0.05 it is 0.5 * 0.9025, about 0.451.
        float in = t < inFrac ? t / inFrac : 1f;
        float out = 1f - t;
        return in * out * out;
    }

    /** Per-channel lerp between two RGB colors. */
    private static int gradeColor(int from, int to, float t) {
        // Equal colors skip the per-channel work and return the input unchanged.
        if (from == to) return from;
        int r = Mth.m_269140_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = Mth.m_269140_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = Mth.m_269140_(t, from & 0xFF, to & 0xFF);
        // Only three 8-bit channels are repacked, so a graded result has no bits above the red
        // byte.
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public ResourceLocation m_5478_(VfxEntity vfx) {
        // Every entity gets the same texture location, whatever its style.
        return CORE;
    }
}
