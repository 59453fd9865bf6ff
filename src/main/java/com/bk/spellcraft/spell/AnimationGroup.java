package com.bk.spellcraft.spell;

/**
 * Shared animation groups. Several spells map to the same group; the group's clip
 * and charge clip are the animations played for them.
 */
public enum AnimationGroup {
    /** Ranged cast, with a charged variant. */
    THROW("bks_spellcraft:biped/throw/biped_throw", "bks_spellcraft:biped/throw/biped_charge_throw", false),
    /** Spew cast, with a charged variant. */
    MELEE_SPEW("bks_spellcraft:biped/spew/biped_spew", "bks_spellcraft:biped/spew/biped_spew_charge", false),
    /** Staff swing (chain families). */
    STAFF_SWING("bks_spellcraft:biped/staff_swing/biped_staff_swing1", "bks_spellcraft:biped/staff_swing/biped_staff_charge_swing1", false),
    /** Call cast. */
    CALL("epicfight:biped/combat/spear_onehand_auto", null, false),
    /** Staff ground strike, with a charged variant. */
    GROUND_STRIKE("bks_spellcraft:biped/ground_strike/biped_staff_ground_strike", "bks_spellcraft:biped/ground_strike/biped_staff_ground_charge", true),
    /** Self-buff channels. */
    BUFF("bks_spellcraft:biped/buff/biped_buff", null, false),
    /** Catalyst forward projectile; shares the staff swing's charge clip. */
    STAFF_FORWARD("bks_spellcraft:biped/staff_forward/biped_staff_forward", "bks_spellcraft:biped/staff_swing/biped_staff_charge_swing1", false),
    /** Staff summon; reuses the buff clip. */
    STAFF_SUMMON("bks_spellcraft:biped/buff/biped_buff", null, true),
    /** Conjured greatsword swing (channels). Vanilla clip. */
    GREAT_SWING("epicfight:biped/combat/greatsword_auto1", null, false),
    /** Conjured nimble-blade flurry (channels). Vanilla clip. */
    NIMBLE_SWING("epicfight:biped/combat/sword_auto2", null, false),
    /** Conjured greatsword thrust (channels). Uses the vanilla spear thrust. */
    GREAT_THRUST("epicfight:biped/combat/spear_dash", null, false);

    /**
     * Animation ids as namespace:path strings. Ids outside bks_spellcraft come from Epic Fight.
     */
    private final String clip;
    /**
     * Null for CALL, BUFF, STAFF_SUMMON and the conjured swings, so callers of chargeClip() must
     * handle null.
     */
    private final String chargeClip;
    /**
     * True only for GROUND_STRIKE and STAFF_SUMMON.
     */
    private final boolean requiresStaff;
    /**
     * Clips are not unique: STAFF_SUMMON reuses BUFF's clip, and STAFF_FORWARD reuses
     * STAFF_SWING's charge clip. A clip string alone does not identify its group.
     */
    AnimationGroup(String clip, String chargeClip, boolean requiresStaff) {
        this.clip = clip;
        this.chargeClip = chargeClip;
        this.requiresStaff = requiresStaff;
    }
    public String clip() { return clip; }
    public String chargeClip() { return chargeClip; }
    /** Whether this group needs a staff. */
    public boolean requiresStaff() { return requiresStaff; }
}
