package com.bk.spellcraft.vfx.client;

import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.flight.MarbleDraw;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders a {@link SurgeEntity}, the flying body of most spells, through {@link MarbleDraw}. */
public class SurgeRenderer extends EntityRenderer<SurgeEntity> {

    public SurgeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // no shadow
    }

    // MarbleDraw draws with its own render types; this location is only a contract placeholder.
    @Override
    public ResourceLocation m_5478_(SurgeEntity entity) {
        return new ResourceLocation("bks_spellcraft", "textures/particle/bead_moon_pixel.png");
    }

    @Override
    public void m_7392_(SurgeEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int packedLight) {
        MarbleDraw.render(entity, partialTick, pose, buffer);
    }
}
