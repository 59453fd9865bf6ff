// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.item.WeaponCategory (a weapon kind; mods add kinds).
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface WeaponCategory {
    ExtendableEnumManager<WeaponCategory> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
