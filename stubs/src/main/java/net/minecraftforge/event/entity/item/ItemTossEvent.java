// Stand-in for Forge 47: net.minecraftforge.event.entity.item.ItemTossEvent (a player throws an item out).
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemTossEvent extends EntityEvent {
    public ItemTossEvent(ItemEntity entity, Player player) {
        // Player is dropped; Forge keeps it for getPlayer.
        super(entity);
    }

    @Override
    public ItemEntity getEntity() {
        return (ItemEntity) super.getEntity();
    }
}
