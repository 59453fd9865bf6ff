package com.bk.spellcraft.spell;

/**
 * Base for GROUND_STRIKE spells: a charged strike with a locked caster that keeps jumping suppressed
 * through the whole charge.
 */
public abstract class GroundStrikeSpell extends Spell {

    public static final int STRIKE_TICKS = 6;
    public static final int CHAIN_OPEN_TICKS = 16;
    public static final int RECOVERY_TICKS = 21;

    protected GroundStrikeSpell(String id) {
        super(id);
    }

    @Override
    public final AnimationGroup group() {
        return AnimationGroup.GROUND_STRIKE;
    }

    @Override
    public ChargeProfile charge() {
        return new ChargeProfile(20, 40, 2);
    }

    @Override
    public int chainOpenTicks() {
        return CHAIN_OPEN_TICKS;
    }

    /** Charging applies Slowness at amplifier 0. */
    @Override
    public int chargeSlowAmp() {
        return 0;
    }

    /** Jump stays suppressed through the whole charge. */
    @Override
    public final boolean blocksJumpWhileCharging() {
        return true;
    }

    @Override
    public Mobility mobility() {
        return Mobility.LOCKED;
    }
}
