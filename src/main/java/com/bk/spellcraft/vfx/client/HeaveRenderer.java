package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.HeaveEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Renders a {@link HeaveEntity} as a single block cube, scaled by the entity's size and spun
 *  about two axes. */
public class HeaveRenderer extends EntityRenderer<HeaveEntity> {

    // Block states cached by block id; unknown ids (resolving to air) fall back to dirt.
    private static final Map<String, BlockState> STATES = new HashMap<>();

    private static BlockState blockFor(HeaveEntity e) {
        // Each id is resolved through the registry only once, and later frames reuse the cached
        // state.
        return STATES.computeIfAbsent(e.getBlockId(), id -> {
            Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
            // An explicit air id is replaced by dirt as well.
            return b == Blocks.f_50016_ ? Blocks.f_50493_.m_49966_() : b.m_49966_();
        });
    }

    public HeaveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // no shadow
    }

    // The block is drawn through the block renderer; this location is only a contract placeholder.
    @Override
    public ResourceLocation m_5478_(HeaveEntity entity) {
        return new ResourceLocation("minecraft", "textures/block/dirt.png");
    }

    @Override
    public void m_7392_(HeaveEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int packedLight) {
        float s = entity.getSize();
        if (s <= 0.01f) return; // too small to draw

        // Push and pop are paired so the spin and scale do not carry over into the base entity
        // rendering below.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(entity.getSpinAxis()));  // orientation of the spin axis
        pose.m_252781_(Axis.f_252529_.m_252977_(entity.getSpin(partialTick))); // the tumble
        pose.m_85841_(s, s, s);                                  // uniform scale to the entity's size
        // Applied last, so the cube's centre rather than its corner sits on the spin point and the
        // scale origin.
        pose.m_85837_(-0.5, -0.5, -0.5);                         // centre the block on its origin
        Minecraft.m_91087_().m_91289_()
                .m_110912_(blockFor(entity), pose, buffer, packedLight, OverlayTexture.f_118083_);
        pose.m_85849_();

        super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
    }
}
