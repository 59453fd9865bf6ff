package com.bk.spellcraft.vfx.entity;

/**
 * The drawing a {@link VfxEntity} produces. Synced and saved by ordinal, so the order matters;
 * unknown ids fall back to {@link #SHOCKWAVE}.
 */
public enum VfxStyle {
    /**
     * Add new styles only at the end. Inserting or reordering shifts the ids of saved and synced
     * effects.
     */
    SHOCKWAVE,
    SHOCKWAVE_ROUGH,
    RUNE_CIRCLE,
    RUNE_CIRCLE_ALT,
    CRACKS,
    CRACKS_DENSE,
    VORTEX,
    DOME,
    SPHERE,
    PILLAR,
    FLASH,
    CORE,
    RAYS,
    ARC,
    FROST,
    HALO,
    SIGIL_ORDER,
    CORE_DARK,
    SHAFT,
    SLASH,
    FLASH_PLAIN;

    private static final VfxStyle[] VALUES = values();

    public static VfxStyle byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : SHOCKWAVE;
    }
}
