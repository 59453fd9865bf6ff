// Stand-in for Minecraft 1.20.1: net.minecraft.client.resources.model.BakedModel, a block's model (here just its sprite).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BakedModel {
    /** getParticleIcon */
    TextureAtlasSprite m_6160_();
}
