// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.TextureSheetParticle, a quad particle showing one atlas sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Minecraft's class also offers pickSprite and setSpriteFromAge to choose the sprite from a
 * SpriteSet; this stub has neither.
 */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** sprite */
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** setSprite */
    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    @Override
    protected float m_5970_() {
        return f_108321_.m_118409_();
    }

    @Override
    protected float m_5952_() {
        return f_108321_.m_118410_();
    }

    @Override
    protected float m_5951_() {
        return f_108321_.m_118411_();
    }

    @Override
    protected float m_5950_() {
        return f_108321_.m_118412_();
    }
}
