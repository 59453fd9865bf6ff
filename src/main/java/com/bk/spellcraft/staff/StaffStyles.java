/*
 * Adds Epic Fight styles as plain singleton instances of the Style interface rather than as enum
 * constants. Each construction takes the next universal ordinal from Style.ENUM_MANAGER, so the
 * five constants get their ordinals in declaration order, after the built-in styles.
 */
package com.bk.spellcraft.staff;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;

/**
 * Custom Epic Fight styles for the staff and its Carian forms, registered
 * through {@link Style#ENUM_MANAGER}.
 */
public final class StaffStyles implements Style {

    /**
     * Reordering these constants changes the ordinal each style receives.
     */
    public static final StaffStyles STAFF = add("bks_spellcraft:staff", true);
    public static final StaffStyles CARIAN_ASSASSIN = add("bks_spellcraft:carian_assassin", true);
    public static final StaffStyles CARIAN_DUELIST = add("bks_spellcraft:carian_duelist", true);
    public static final StaffStyles CARIAN_QUEENSGUARD = add("bks_spellcraft:carian_queensguard", true);
    public static final StaffStyles CARIAN_KNIGHT = add("bks_spellcraft:carian_knight", true);

    private final String name;
    private final boolean canUseOffhand;
    private final int ordinal;

    private StaffStyles(String name, boolean canUseOffhand) {
        this.name = name;
        this.canUseOffhand = canUseOffhand;
        this.ordinal = Style.ENUM_MANAGER.assign(this);
    }

    private static StaffStyles add(String name, boolean canUseOffhand) {
        CapabilityItem.Styles.values(); // load Epic Fight's built-in styles before assigning ordinals
        return new StaffStyles(name, canUseOffhand);
    }

    @Override
    public int universalOrdinal() {
        // Returns the ordinal assigned at construction, which identifies this style among built-in
        // and added styles alike.
        return ordinal;
    }

    /**
     * True for all five styles declared here.
     */
    public boolean canUseOffhand() {
        return canUseOffhand;
    }

    @Override
    public String toString() {
        return name;
    }
}
