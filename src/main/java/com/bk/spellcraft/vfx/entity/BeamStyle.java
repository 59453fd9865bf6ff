package com.bk.spellcraft.vfx.entity;

/**
 * Visual style of a {@link BeamEntity}; TORRENT draws larger bead clusters
 * than LANCE.
 */
public enum BeamStyle {
    LANCE,
    TORRENT;

    private static final BeamStyle[] VALUES = values();

    /**
     * Out-of-range ids fall back to LANCE. Ordinals are the synced ids.
     */
    public static BeamStyle byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : LANCE;
    }
}
