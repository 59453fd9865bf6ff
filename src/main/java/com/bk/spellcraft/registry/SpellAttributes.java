/*
 * Registers a ranged max_mana attribute under the bks_spellcraft namespace, with a default of 100
 * and bounds of 0 to 10000, and attaches it to an entity type through the attribute-modification
 * event. Both steps only happen once register is called with the mod event bus.
 */
package com.bk.spellcraft.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Our custom attributes — only max_mana for now. */
public final class SpellAttributes {
    private SpellAttributes() {}

    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "bks_spellcraft");

    public static final RegistryObject<Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new RangedAttribute("attribute.bks_spellcraft.max_mana", 100.0, 0.0, 10000.0)
                    .m_22084_(true));

    public static void register(IEventBus modBus) {
        // The deferred register must be on the bus before the attribute can be resolved in attach.
        ATTRIBUTES.register(modBus);
        modBus.addListener(SpellAttributes::attach);
    }

    /**
     * Runs during attribute modification, after registration, so MAX_MANA.get() resolves here.
     */
    private static void attach(EntityAttributeModificationEvent event) {
        event.add(EntityType.f_20532_, MAX_MANA.get());
    }
}
