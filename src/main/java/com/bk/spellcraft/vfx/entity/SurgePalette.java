package com.bk.spellcraft.vfx.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Colors and particle of the magic carried by a surge.
 */
public enum SurgePalette {

    /**
     * HOLY and MOON share one particle and differ only in their colors.
     */
    HOLY(ParticleTypes.f_123810_),
    MOON(ParticleTypes.f_123810_),
    BOLT(ParticleTypes.f_175830_),
    FIRE(ParticleTypes.f_123744_),
    ICE(ParticleTypes.f_175821_),
    VOID(ParticleTypes.f_123760_),
    BLOOD(ParticleTypes.f_123784_),
    DUST(ParticleTypes.f_123790_),
    WIND(ParticleTypes.f_123796_),
    DEATH(ParticleTypes.f_123745_);

    private final ParticleOptions particle;

    SurgePalette(ParticleOptions particle) {
        this.particle = particle;
    }

    /**
     * Ambient particle.
     */
    public ParticleOptions particle() {
        return particle;
    }

    /**
     * Core rim color: near-white.
     */
    public int core() {
        // Colors are 0xRRGGBB with no alpha. core and haze have no default branch, so a new
        // constant must be added to both or they will not compile.
        return switch (this) {
            case HOLY -> 0xFFF0C0;        // butter
            case MOON -> 0xDCE8FF;
            case BOLT -> 0xEFFBFF;
            case FIRE -> 0xFFE08A;
            case ICE -> 0xE4F8FF;         // ice: blue-white
            case VOID -> 0xF0C0FF;        // void: pale violet edge
            case BLOOD -> 0xFFC0C0;
            case DUST -> 0xE8DCC8;        // dust: warm tan highlight
            case WIND -> 0xE8FFF4;
            case DEATH -> 0xFFD8C8;       // death: bright bone
        };
    }

    /**
     * The wave's body tint.
     */
    public int haze() {
        return switch (this) {
            case HOLY -> 0xF0CC6E;        // warm gold haze
            case MOON -> 0x5E7BD9;
            case BOLT -> 0xEFE071;
            case FIRE -> 0xE8621E;
            case ICE -> 0x9AD4F0;
            case VOID -> 0xB050E0;        // void: violet body
            case BLOOD -> 0xC02A2A;       // blood: crimson body
            case DUST -> 0x9A8A70;
            case WIND -> 0xB0D9C0;        // wind: sagebrush body
            case DEATH -> 0xE03010;
        };
    }

    /**
     * Dark smoke tone.
     */
    public int smoke() {
        return switch (this) {
            case BOLT, ICE, WIND, MOON -> 0x8A9098;
            case FIRE, BLOOD, DEATH -> 0x56514C;     // warm coal
            case VOID -> 0x4A4050;
            // HOLY and DUST land here, and so would any new constant, without a compile error.
            default -> 0x6A6560;
        };
    }

    /**
     * An out-of-range ordinal falls back to MOON. Stored ordinals depend on the order of the
     * constants.
     */
    public static SurgePalette byOrdinal(int o) {
        SurgePalette[] all = values();
        return o >= 0 && o < all.length ? all[o] : MOON;
    }
}
