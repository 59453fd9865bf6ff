// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.SpriteSet, the sprites of one particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /** get: the sprite for an age within a lifetime */
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
