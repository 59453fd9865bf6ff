/*
 * Declares five spell-effect entity types through a Forge DeferredRegister under the
 * bks_spellcraft namespace and exposes each as a RegistryObject handle. Each builder chain runs
 * inside a supplier, so no EntityType is built until the register is attached to an event bus
 * through register and Forge fires registration. Reading a handle's value before then fails. All
 * five use MobCategory.MISC and differ in constructor, name and the numbers passed along the
 * builder chain.
 */
package com.bk.spellcraft.vfx.registry;

import com.bk.spellcraft.vfx.entity.BeamEntity;
import com.bk.spellcraft.vfx.entity.HeaveEntity;
import com.bk.spellcraft.vfx.entity.SpikeEntity;
import com.bk.spellcraft.vfx.entity.SurgeEntity;
import com.bk.spellcraft.vfx.entity.VfxEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SpellEntities {

    /**
     * One register holds every handle below, and its namespace is joined to each registry name, so
     * SPIKE ends up as bks_spellcraft:spike.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
                    "bks_spellcraft");

    /**
     * SPIKE and VFX pass the same numbers down the chain except the value given to m_20702_, which
     * is 8 here and 12 for VFX.
     */
    public static final RegistryObject<EntityType<SpikeEntity>> SPIKE = ENTITIES.register(
            "spike",
            () -> EntityType.Builder
                    .<SpikeEntity>m_20704_(SpikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20698_()
                    .m_20716_()
                    .m_20719_()
                    .m_20702_(8)
                    .m_20717_(20)
                    .m_20712_("spike")
    );

    /**
     * HEAVE and SURGE pass 1 to m_20717_, where the other three types pass 20.
     */
    public static final RegistryObject<EntityType<HeaveEntity>> HEAVE = ENTITIES.register(
            "heave",
            () -> EntityType.Builder
                    .<HeaveEntity>m_20704_(HeaveEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20698_()
                    .m_20716_()
                    .m_20719_()
                    .m_20702_(24)
                    .m_20717_(1)
                    .m_20712_("heave")
    );

    public static final RegistryObject<EntityType<VfxEntity>> VFX = ENTITIES.register(
            "vfx",
            () -> EntityType.Builder
                    .<VfxEntity>m_20704_(VfxEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20698_()
                    .m_20716_()
                    .m_20719_()
                    .m_20702_(12)
                    .m_20717_(20)
                    .m_20712_("vfx")
    );

    public static final RegistryObject<EntityType<SurgeEntity>> SURGE = ENTITIES.register(
            "surge",
            () -> EntityType.Builder
                    .<SurgeEntity>m_20704_(SurgeEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    .m_20698_()
                    .m_20716_()
                    .m_20719_()
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_("surge")
    );

    public static final RegistryObject<EntityType<BeamEntity>> BEAM = ENTITIES.register(
            "beam",
            () -> EntityType.Builder
                    .<BeamEntity>m_20704_(BeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20698_()
                    .m_20716_()
                    .m_20719_()
                    .m_20702_(16)
                    .m_20717_(20)
                    .m_20712_("beam")
    );

    /**
     * This must be called with the mod's event bus during setup. Without it the suppliers never
     * run and every handle above stays empty.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
