package com.bk.spellcraft.spell;

/**
 * Base for MELEE_SPEW spells: a short-range spew from the casting hand, with a charged wind-up.
 */
public abstract class SpewSpell extends Spell {

    protected SpewSpell(String id) {
        super(id);
    }

    @Override
    public final AnimationGroup group() {
        return AnimationGroup.MELEE_SPEW;
    }
}
