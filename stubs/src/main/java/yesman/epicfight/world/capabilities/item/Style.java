// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.item.Style (how a weapon is held; mods add styles).
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
