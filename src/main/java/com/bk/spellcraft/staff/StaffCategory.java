/*
 * Defines the staff's EpicFight weapon category, whose ordinal is handed out by the interface's
 * ENUM_MANAGER.
 */
package com.bk.spellcraft.staff;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * The EpicFight weapon category for staves.
 */
public final class StaffCategory implements WeaponCategory {

    static {
        // Make sure EpicFight's own categories are assigned before ours.
        CapabilityItem.WeaponCategories.values();
    }

    /**
     * Static initializers run in textual order, so the block above forces EpicFight's category
     * enum to load and claim its ordinals before this constant takes the next one.
     */
    public static final StaffCategory STAFF = new StaffCategory("bks_spellcraft:staff");

    private final String name;
    private final int ordinal;

    private StaffCategory(String name) {
        this.name = name;
        this.ordinal = ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() {
        return this.ordinal;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
