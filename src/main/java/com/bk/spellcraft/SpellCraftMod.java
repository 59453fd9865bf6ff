/*
 * Builds the mod at load time. It registers the deferred content registries on the mod event bus
 * and adds mod-bus listeners for common setup, animations and the staff capability. It then
 * registers static handlers on the Forge game bus. The optional staff skills and staff hooks are
 * wired only when ArmamentsLink.present() is true, and the own mana store only when
 * SpellMana.sharesExternalPool() is false. Network, poise and staff hook registration are queued
 * from common setup instead of running in the constructor.
 */
package com.bk.spellcraft;

import com.bk.spellcraft.command.SpellCommand;
import com.bk.spellcraft.compat.ArmamentsLink;
import com.bk.spellcraft.compat.SpellPoise;
import com.bk.spellcraft.gameasset.SpellAnimations;
import com.bk.spellcraft.mana.OwnManaStore;
import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.network.SpellNetwork;
import com.bk.spellcraft.registry.SpellAttributes;
import com.bk.spellcraft.registry.SpellItems;
import com.bk.spellcraft.spell.Spells;
import com.bk.spellcraft.staff.StaffCapability;
import com.bk.spellcraft.staff.StaffHooks;
import com.bk.spellcraft.staff.StaffSkills;
import com.bk.spellcraft.vfx.effect.AimLock;
import com.bk.spellcraft.vfx.flight.FlightParticles;
import com.bk.spellcraft.vfx.registry.SpellEntities;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * BK's SpellCraft mod entry point.
 */
@Mod(SpellCraftMod.MOD_ID)
public class SpellCraftMod {

    public static final String MOD_ID = "bks_spellcraft";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SpellCraftMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        SpellEntities.register(modBus);
        FlightParticles.register(modBus);
        SpellAttributes.register(modBus);
        SpellItems.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(SpellAnimations::register);
        modBus.addListener(StaffCapability::register);

        // Without the compat link, StaffSkills' skill-building listener is never subscribed, so
        // none of its code runs.
        if (ArmamentsLink.present()) modBus.addListener(StaffSkills::buildSkills);

        MinecraftForge.EVENT_BUS.register(AimLock.class);

        // Own mana store only runs when no shared pool is present.
        if (!SpellMana.sharesExternalPool()) {
            // Registering the class subscribes its static @SubscribeEvent methods; with a shared
            // pool the own store's handlers never run.
            MinecraftForge.EVENT_BUS.register(OwnManaStore.class);
            LOGGER.info("SpellCraft runs its own mana pool (no shared pool present).");
        } else {
            LOGGER.info("SpellCraft shares BK's Weapon Arts' mana pool.");
        }
        MinecraftForge.EVENT_BUS.register(SpellCommand.class);

        Spells.bootstrap();

        LOGGER.info("Epic Fight: BK's SpellCraft loaded.");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers each task until after the parallel setup phase and runs it on the
        // main thread, in the order queued.
        event.enqueueWork(SpellNetwork::register);
        event.enqueueWork(SpellPoise::register);
        if (ArmamentsLink.present()) event.enqueueWork(StaffHooks::register);
    }
}
