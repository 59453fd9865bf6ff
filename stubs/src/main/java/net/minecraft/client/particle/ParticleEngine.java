// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.ParticleEngine, the live client particles, ticked and counted per type.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<TextureAtlasSprite, String> spriteTypes = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    /** Particles taken per type since start (the live ones are {@link #live()}). */
    public final Map<String, Integer> added = new TreeMap<>();
    private ClientLevel level;

    /** setLevel: a new level starts with no particles */
    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** register: the type's provider, built over its sprite set */
    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        String name = name(type);
        MutableSpriteSet sprites = new MutableSpriteSet(List.of(new TextureAtlasSprite(name, 0f, 1f, 0f, 1f)));
        sprites.sprites.forEach(s -> spriteTypes.put(s, name));
        providers.put(type, registration.m_107419_(sprites));
    }

    private static String name(ParticleType<?> type) {
        Object key = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        return String.valueOf(key == null ? type : key);
    }

    /** createParticle: by the type's provider, or a plain sprite particle for a type without one; null when the provider makes none */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle p = provider != null ? provider.m_6966_(options, level, x, y, z, xd, yd, zd)
                : new Plain(level, x, y, z, xd, yd, zd, new TextureAtlasSprite(name(options.m_6012_()), 0f, 1f, 0f, 1f));
        if (p != null) {
            p.kind = name(options.m_6012_());
            m_107344_(p);
        }
        return p;
    }

    /** add: counted under its type, else under its sprite's type, else its class */
    public void m_107344_(Particle p) {
        if (p.kind == null) {
            p.kind = p instanceof TextureSheetParticle t && spriteTypes.containsKey(t.f_108321_)
                    ? spriteTypes.get(t.f_108321_) : p.getClass().getSimpleName();
        }
        particles.add(p);
        added.merge(p.kind, 1, Integer::sum);
    }

    /** tick: every live particle once; the dead are dropped */
    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) {
            if (p.m_107276_()) p.m_5989_();
        }
        particles.removeIf(p -> !p.m_107276_());
    }

    /** Live particles per type. */
    public Map<String, Integer> live() {
        Map<String, Integer> out = new TreeMap<>();
        particles.forEach(p -> out.merge(p.kind, 1, Integer::sum));
        return out;
    }

    /** Draws every live particle as seen from the camera; returns the vertices per sheet. */
    public Map<String, Integer> render(Camera camera, float partialTick) {
        Map<String, BufferBuilder> sheets = new LinkedHashMap<>();
        for (Particle p : particles) {
            p.m_5744_(sheets.computeIfAbsent(p.m_7556_().name(), k -> new BufferBuilder()), camera, partialTick);
        }
        Map<String, Integer> out = new LinkedHashMap<>();
        sheets.forEach((sheet, b) -> out.put(sheet, b.vertices()));
        return out;
    }

    /** Builds a type's provider from its sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    /** The sprites of one particle type, picked by age. */
    static final class MutableSpriteSet implements SpriteSet {
        final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = sprites;
        }

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.get(lifetime <= 0 ? 0 : age * (sprites.size() - 1) / lifetime);
        }
    }

    /** What a type without a provider makes: one sprite, the base particle's motion. */
    static final class Plain extends TextureSheetParticle {
        Plain(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, TextureAtlasSprite sprite) {
            super(level, x, y, z, xd, yd, zd);
            m_108337_(sprite);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }
}
