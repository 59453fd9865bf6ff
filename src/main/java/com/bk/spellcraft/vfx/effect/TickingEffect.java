package com.bk.spellcraft.vfx.effect;

/** A time-extended effect that advances one server tick at a time and reports completion. */
public interface TickingEffect {

    /** Advance one tick. Return true when the effect is finished and should be removed. */
    boolean tick();
}
