package com.bk.spellcraft.vfx.effect;

import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.entity.SurgePalette;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;

/**
 * The look, sound and size of a {@link TravellingWave}: what it leaves behind, which sound
 * family it starts with and how far and wide it runs (1 = the full wave).
 */
public record WaveVariant(Trail trail, Sfx.Family soundStyle, float size) {

    /** What the wave leaves: particles over its front and, when set, a row of erupting blocks
     *  (a block id) behind it. */
    public record Trail(ParticleOptions particle, @Nullable String block) {}

    /** The themed wave by its art number: 11 cinders, 12 rime, 13 void, 14 gales, 15 deep. */
    public static WaveVariant of(int id) {
        return switch (id) {
            case 11 -> new WaveVariant(new Trail(SurgePalette.FIRE.particle(), "minecraft:magma_block"),
                    Sfx.Family.FIRE, 1f);
            case 12 -> new WaveVariant(new Trail(SurgePalette.ICE.particle(), "minecraft:packed_ice"),
                    Sfx.Family.FROST, 1f);
            case 13 -> new WaveVariant(new Trail(SurgePalette.VOID.particle(), "minecraft:obsidian"),
                    Sfx.Family.GRAVITY, 1f);
            case 14 -> new WaveVariant(new Trail(SurgePalette.WIND.particle(), null), Sfx.Family.LIGHTNING, 1f);
            case 15 -> new WaveVariant(new Trail(SurgePalette.DEATH.particle(), "minecraft:deepslate"),
                    Sfx.Family.DARK, 1f);
            default -> throw new IllegalArgumentException("no wave variant " + id);
        };
    }

    /** The cinders wave (Volcanic Path) at {@code percent} of its full size. */
    public static WaveVariant volcanicAt(int percent) {
        WaveVariant cinders = of(11);
        return new WaveVariant(cinders.trail(), cinders.soundStyle(), percent / 100f);
    }
}
