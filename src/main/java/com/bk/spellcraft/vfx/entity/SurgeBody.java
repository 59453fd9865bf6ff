package com.bk.spellcraft.vfx.entity;

/**
 * Body style of the surge.
 */
public enum SurgeBody {
    NONE,
    BURNING,
    COLLAPSING,
    SOLID,
    MARBLE;

    private static final SurgeBody[] VALUES = values();

    /**
     * An out-of-range ordinal falls back to NONE. Reordering the constants changes what a stored
     * ordinal maps to.
     */
    public static SurgeBody byOrdinal(int o) {
        return o >= 0 && o < VALUES.length ? VALUES[o] : NONE;
    }

    /** Only the collapsing body is dark. */
    public boolean isDark() { return this == COLLAPSING; }
}
