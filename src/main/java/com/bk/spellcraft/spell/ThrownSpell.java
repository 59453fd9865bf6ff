package com.bk.spellcraft.spell;

/**
 * Base for THROW spells: a body thrown from the casting hand, with a charged wind-up.
 */
public abstract class ThrownSpell extends Spell {

    protected ThrownSpell(String id) {
        super(id);
    }

    @Override
    public final AnimationGroup group() {
        return AnimationGroup.THROW;
    }
}
