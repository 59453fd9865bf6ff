// Stand-in for Forge 47: net.minecraftforge.event.entity.EntityJoinLevelEvent (an entity is added to a level).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    public EntityJoinLevelEvent(Entity entity, Level level) {
        // The level is dropped; Forge keeps it.
        super(entity);
    }
}
