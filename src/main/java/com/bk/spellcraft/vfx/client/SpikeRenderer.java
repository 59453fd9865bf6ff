package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.SpikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a {@link SpikeEntity} as a tapering {@linkplain #SEGMENTS stack} of block cubes that
 * rises out of the ground, or, in needle mode, as stacked tapering boxes textured with the
 * block's sprite.
 *
 * <p>Emergence (via {@link SpikeEntity#getEmergence}) controls how far the spike is sunk below
 * its resting height; the geometry itself is the same at every stage.
 */
public class SpikeRenderer extends EntityRenderer<SpikeEntity> {

    private static final Map<String, BlockState> STATES = new HashMap<>();
    private static final int SEGMENTS = 4;
    private static final float STACK_OVERLAP = 0.8F;
    private static final int SLENDER_SEGMENTS = 7;
    private static final float SLENDER_WIDTH = 0.24F;
    private static final float SLENDER_OVERLAP = 0.92F;
    private static final float BURIED = 0.34F;
    private static final float FACING_OFFSET = 90.0F;

    private static BlockState blockFor(SpikeEntity e) {
        return stateOf(e.getBlockId());
    }

    /** The spike's distinct top block, or {@code null} when the entity has no cap block. */
    private static BlockState capFor(SpikeEntity e) {
        String id = e.getCapBlock();
        return id == null || id.isEmpty() ? null : stateOf(id);
    }

    private static BlockState stateOf(String id) {
        return STATES.computeIfAbsent(id, rl -> {
            // Cached by block id; ids resolving to air fall back to a default block.
            Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(rl));
            return b == Blocks.f_50016_ ? Blocks.f_152550_.m_49966_() : b.m_49966_();
        });
    }

    /**
     * Width factor per segment measured from the base (the spike is drawn point-UP from the
     * ground): the base segment keeps the full width and each joint narrows.
     */
    private static float taper(int seg, boolean slender) {
        // Slender spikes taper gently but survive to the top (≈31% width); the stumps
        // narrow more and end in a small tip.
        return slender ? 1.0f - seg * 0.115f : 1.0f - seg * 0.22f;
    }

    // --- Needle mode: four stacked tapering boxes drawn directly with the block's sprite; the
    // top box can use the cap block's sprite instead. ---
    private static final float SHARP_TAPER[] = { 1.0f, 0.78f, 0.56f, 0.34f };
    private static final float SHARP_HEIGHT[] = { 0.7f, 1.2f, 1.4f, 1.6f };

    public SpikeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public void m_7392_(SpikeEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int packedLight) {
        float emergence = entity.getEmergence(partialTick);
        if (emergence <= 0f) return; // fully submerged — nothing above the ground

        BlockState state = blockFor(entity);
        boolean slender = entity.isSlender();
        boolean sharp = entity.isNeedle();
        int segments = slender ? SLENDER_SEGMENTS : SEGMENTS;
        float overlap = slender ? SLENDER_OVERLAP : STACK_OVERLAP;
        // Base width is 0.55 × size for stumps and 0.24 × size for slender spikes.
        float base = entity.getSize() * (slender ? SLENDER_WIDTH : 0.55f);

        // The natural height is fixed by the segment stack (or the needle sum); emergence decides
        // how much of it is lifted above the ground.
        float total = 0f;
        float[] sharpH = null;
        if (sharp) {
            sharpH = new float[4];
            for (int i = 0; i < 4; i++) {
                // Uses the same height formula as renderSharp (base/8 equals 2 × base/16), so
                // change both together. Per unit base the four heights are 0.575, 0.811, 0.659 and
                // 0.419, about 2.46 in total.
                sharpH[i] = Math.max(base / 16f, base * SHARP_TAPER[i] * SHARP_HEIGHT[i] - base / 8f);
                total += sharpH[i];
            }
        } else {
            // Mirrors the stacking loop below. Per unit base a stump is (1 + 0.78 + 0.56 + 0.34) ×
            // 0.8 ≈ 2.14 tall, and a slender spike is 4.585 × 0.92 ≈ 4.22 tall.
            for (int i = 0; i < segments; i++) total += base * taper(i, slender) * overlap;
        }
        // A leaning/skewed spike's base corners would lift off the ground — sink by that margin
        // so it reads rooted.
        float lean = entity.getLean();
        float skew = entity.getSkew();
        float halfBase = base * 0.5f;
        // Converts degrees to radians. A 30° lean on its own adds half of halfBase.
        float leanLift = halfBase * (Math.abs(Mth.m_14031_(lean * 0.017453292F)) + Math.abs(Mth.m_14031_(skew * 0.017453292F)));
        float sink;
        if (sharp) {
            // The buried part is measured in whole segments (fractional for the last one) and
            // projected onto the vertical by lean and skew: sink = total - emergence*(total - buried).
            float topV = 0f;
            float left = entity.getBuried();
            // Here getBuried counts needle segments: a value of 1.5 covers all of the first
            // segment and half of the second.
            for (int i = 0; i < 4 && left > 0f; i++) {
                float wi = (float) Math.min(1.0, left);
                topV += sharpH[i] * wi;
                left -= wi;
            }
            float topFromBase = topV * Mth.m_14089_(lean * 0.017453292F) * Mth.m_14089_(skew * 0.017453292F);
            // Emergence 0 sinks the whole needle, and emergence 1 leaves only the buried part
            // under the ground.
            sink = total - emergence * (total - topFromBase);
        } else {
            // Here getBuried is a fraction of the total height. With buried 0.25 and emergence
            // 0.5, sink = total × 0.625 plus the lean margin.
            sink = total * (1f - emergence * (1f - entity.getBuried())) + leanLift;
        }

        pose.m_85836_();
        // Translated before any rotation, so the spike sinks straight down in world space rather
        // than along its leaned axis.
        pose.m_85837_(0, -sink, 0); // sink below rest height; 0 = fully out
        // Yaw to the entity's facing.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - entity.getFacing() + FACING_OFFSET));
        // Lean: tilt off vertical.
        pose.m_252781_(Axis.f_252403_.m_252977_(lean)); // pitch
        // Roll comes after pitch, and swapping them changes the final pose whenever lean and skew
        // are both non-zero.
        pose.m_252781_(Axis.f_252529_.m_252977_(skew)); // then roll
        // Final twist about the spike's own axis.
        pose.m_252781_(Axis.f_252436_.m_252977_(entity.getTilt()));

        // The needle branch pops its own push before returning.
        if (sharp) {
            renderSharp(state, capFor(entity), base, pose, buffer, packedLight);
            pose.m_85849_();
            super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
            return;
        }

        float y = 0f;
        for (int i = 0; i < segments; i++) {
            float w = base * taper(i, slender);
            pose.m_85836_();
            pose.m_85837_(0, y, 0);       // segment base sits on the previous one's top
            pose.m_85841_(w, w, w);       // uniform cube, smaller each joint
            pose.m_85837_(-0.5, 0, -0.5); // origin at the base centre, grow straight up
            Minecraft.m_91087_().m_91289_()
                    .m_110912_(state, pose, buffer, packedLight, OverlayTexture.f_118083_);
            pose.m_85849_();
            // Each segment starts at 80% (92% for slender spikes) of the previous one's height, so
            // the joints overlap. The height sum above uses the same step.
            y += w * overlap;
        }

        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
    }

    /**
     * One needle spike: four stacked tapering boxes, each textured with a region of the block's
     * sprite, one texel per 1/16 of the base width.
     */
    private static void renderSharp(BlockState state, BlockState cap, float base, PoseStack pose,
                                    MultiBufferSource buffer, int light) {
        TextureAtlasSprite tex = Minecraft.m_91087_().m_91289_()
                .m_110910_(state).m_6160_();
        TextureAtlasSprite capTex = cap == null ? null
                : Minecraft.m_91087_().m_91289_().m_110910_(cap).m_6160_();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        float unit = base / 16f;
        float y = 0f;
        for (int i = 0; i < 4; i++) {
            float w = base * SHARP_TAPER[i];
            // Must match the sharpH formula in the render method, or the sink and the drawn height
            // will disagree.
            float h = Math.max(unit, w * SHARP_HEIGHT[i] - 2f * unit);
            // Texture region sized to the box, at a per-segment offset so the segments don't
            // all repeat the same patch of the sprite.
            int su = Math.max(1, Math.round(w / unit));
            int sv = Math.max(1, Math.round(h / unit));
            // Shifts the window by 5 texels per box, clamped so u0 + su stays within 16. For
            // example, box 1 (su 12) gets min(4, 5) = 4.
            int u0 = Math.min(16 - Math.min(16, su), (i * 5 % 16));
            // The +32 keeps the left operand of % non-negative, since Java's remainder takes the
            // sign of the dividend.
            int v0 = Math.min(16 - Math.min(16, sv), ((16 - sv - i * 3 + 32) % 16));
            float r = w * 0.5f;
            float top = y + h;
            // Only the top box's sides carry the cap texture; every top face does when a cap exists.
            TextureAtlasSprite faceTex = (i == 3 && capTex != null) ? capTex : tex;
            TextureAtlasSprite topTex = capTex != null ? capTex : tex;
            // Face shades follow block lighting: 1.0 for the top, 0.8 for ±z, 0.6 for ±x and 0.5
            // for the bottom.
            side(vc, m, nm, faceTex, u0, v0, su, sv, light, 0.8f,
                    r, y, -r, -r, y, -r, -r, top, -r, r, top, -r, 0, 0, -1);
            side(vc, m, nm, faceTex, u0, v0, su, sv, light, 0.8f,
                    -r, y, r, r, y, r, r, top, r, -r, top, r, 0, 0, 1);
            side(vc, m, nm, faceTex, u0, v0, su, sv, light, 0.6f,
                    -r, y, -r, -r, y, r, -r, top, r, -r, top, -r, -1, 0, 0);
            side(vc, m, nm, faceTex, u0, v0, su, sv, light, 0.6f,
                    r, y, r, r, y, -r, r, top, -r, r, top, r, 1, 0, 0);
            // Top and underside are square, so su is used for both texture dimensions.
            side(vc, m, nm, topTex, u0, v0, su, su, light, 1.0f,
                    -r, top, r, r, top, r, r, top, -r, -r, top, -r, 0, 1, 0);
            // Underside as well, with the main texture.
            side(vc, m, nm, tex, u0, v0, su, su, light, 0.5f,
                    -r, y, -r, r, y, -r, r, y, r, -r, y, r, 0, -1, 0);
            y = top;
        }
    }

    private static void side(VertexConsumer vc, Matrix4f m, Matrix3f nm, TextureAtlasSprite tex,
                             int u0, int v0, int su, int sv, int light, float shade,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float nx, float ny, float nz) {
        // Coordinates are clamped to 16 so the region never reads past the sprite.
        float un = tex.m_118367_(Math.min(16, u0)), uw = tex.m_118367_(Math.min(16, u0 + su));
        float vn = tex.m_118393_(Math.min(16, v0)), vh = tex.m_118393_(Math.min(16, v0 + sv));
        // On the side faces, the bottom corners take vh and the top corners take vn, so the sprite
        // shows upright.
        vc.m_252986_(m, x0, y0, z0).m_85950_(shade, shade, shade, 1f).m_7421_(un, vh)
                .m_85969_(light).m_252939_(nm, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x1, y1, z1).m_85950_(shade, shade, shade, 1f).m_7421_(uw, vh)
                .m_85969_(light).m_252939_(nm, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x2, y2, z2).m_85950_(shade, shade, shade, 1f).m_7421_(uw, vn)
                .m_85969_(light).m_252939_(nm, nx, ny, nz).m_5752_();
        vc.m_252986_(m, x3, y3, z3).m_85950_(shade, shade, shade, 1f).m_7421_(un, vn)
                .m_85969_(light).m_252939_(nm, nx, ny, nz).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SpikeEntity entity) {
        return new ResourceLocation("minecraft", "textures/block/deepslate.png");
    }
}
