package com.bk.spellcraft.spell;

/**
 * A self-buff that plays the shared buff animation and applies its effect after a
 * fixed delay into the clip instead of at cast time.
 */
public abstract class BuffSpell extends Spell {
    /** Ticks from the cast until the effect emerges. */
    public static final int EMERGE_TICKS = 18;
    /** Ticks after the cast until a chained cast is accepted. */
    public static final int CHAIN_TICKS = 24;

    protected BuffSpell(String id) {
        super(id);
    }

    /**
     * Final, so every buff plays the BUFF clip. The timing methods below stay overridable.
     */
    @Override
    public final AnimationGroup group() {
        return AnimationGroup.BUFF;
    }

    /**
     * The effect lands 18 ticks in, and chaining opens at 24, six ticks later.
     */
    @Override
    public int castDelay() {
        return EMERGE_TICKS;
    }

    @Override
    public int chainOpenTicks() {
        return CHAIN_TICKS;
    }
}
