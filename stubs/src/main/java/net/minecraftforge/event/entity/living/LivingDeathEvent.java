// Stand-in for Forge 47: net.minecraftforge.event.entity.living.LivingDeathEvent (a living entity is about to die).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDeathEvent extends LivingEvent {

    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
