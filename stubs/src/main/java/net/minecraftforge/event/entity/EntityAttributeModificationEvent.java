// Stand-in for Forge 47: net.minecraftforge.event.entity.EntityAttributeModificationEvent (attributes added to entity types).
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

/**
 * There is no valued add or has check, unlike Forge.
 */
public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<?>, List<Attribute>> added = new LinkedHashMap<>();

    /** The entities of that type get the attribute, at its default value. */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        added.computeIfAbsent(type, t -> new ArrayList<>()).add(attribute);
    }

    /** What listeners added, per entity type, for the host to give each new entity of the type. */
    public Map<EntityType<?>, List<Attribute>> getAdded() {
        return added;
    }
}
