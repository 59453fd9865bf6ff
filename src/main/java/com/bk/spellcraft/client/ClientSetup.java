/*
 * Registers client-only content on the mod bus: key mappings, renderers for five spell entity
 * types, flight particle providers, the spell HUD overlay, item model properties and the spell
 * book's tint. The staff and blade properties read live per-entity state from ConjureClient and
 * CastGlowClient, so their models follow what the server last sent for the holder. Property
 * registration runs in enqueueWork tasks. Staves are found by scanning the item registry for
 * StaffItem instances, so only items registered by then are covered.
 */
package com.bk.spellcraft.client;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.compat.ArmamentsLink;
import com.bk.spellcraft.item.SpellBookItem;
import com.bk.spellcraft.item.StaffItem;
import com.bk.spellcraft.registry.SpellItems;
import com.bk.spellcraft.staff.StaffForms;
import com.bk.spellcraft.staff.StaffHooks;
import com.bk.spellcraft.vfx.client.BeamRenderer;
import com.bk.spellcraft.vfx.client.HeaveRenderer;
import com.bk.spellcraft.vfx.client.SpikeRenderer;
import com.bk.spellcraft.vfx.client.SurgeRenderer;
import com.bk.spellcraft.vfx.client.VfxRenderer;
import com.bk.spellcraft.vfx.flight.FlightClient;
import com.bk.spellcraft.vfx.registry.SpellEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-only mod-bus wiring: key mappings, the spell HUD overlay, item
 * properties for books, staves and conjured blades, and the book's tint.
 */
@Mod.EventBusSubscriber(modid = SpellCraftMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        SpellKeys.register(event);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SpellEntities.SPIKE.get(), SpikeRenderer::new);
        event.registerEntityRenderer(SpellEntities.HEAVE.get(), HeaveRenderer::new);
        event.registerEntityRenderer(SpellEntities.VFX.get(), VfxRenderer::new);
        event.registerEntityRenderer(SpellEntities.SURGE.get(), SurgeRenderer::new);
        event.registerEntityRenderer(SpellEntities.BEAM.get(), BeamRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        FlightClient.registerParticles(event);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Drawn above every other overlay under the id spell_hud.
        event.registerAboveAll("spell_hud", SpellHudOverlay.INSTANCE);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // 0 without a spell, otherwise the spell tier's ordinal
        event.enqueueWork(() -> ItemProperties.register(SpellItems.SPELL_BOOK.get(),
                new ResourceLocation(SpellCraftMod.MOD_ID, "tier"),
                (stack, lvl, ent, seed) -> {
                    var spell = SpellBookItem.spellOf(stack);
                    // The first tier's ordinal is also 0, so a book without a spell and a
                    // first-tier book give the same value.
                    return spell == null ? 0f : spell.tier().ordinal();
                }));
        // conjure form, blade phase and blade size for staves and the conjured blade
        event.enqueueWork(() -> {
            final var FORM = new ResourceLocation(
                    SpellCraftMod.MOD_ID, "conjure");
            final var STAGE = new ResourceLocation(
                    SpellCraftMod.MOD_ID, "blade_size");
            final var PHASE = new ResourceLocation(
                    SpellCraftMod.MOD_ID, "blade_phase");
            List<Item> conjurables =
                    new ArrayList<>();
            // Scans the whole item registry, so every StaffItem instance gets the properties
            // whatever its registry name.
            for (var item : ForgeRegistries.ITEMS)
                if (item instanceof StaffItem) conjurables.add(item);
            // The conjured blade is no StaffItem, so it is added by hand to share these three
            // properties.
            conjurables.add(SpellItems.CONJURED_BLADE.get());
            for (var item : conjurables) {
            ItemProperties.register(item, FORM, (stack, lvl, ent, seed) -> {
                if (ent == null) return 0f;
                // A staff shows its conjure form only when it is the exact main-hand stack
                // (reference comparison); the conjured blade shows it wherever it is held.
                if (stack.m_41720_() != SpellItems.CONJURED_BLADE.get()
                        && ent.m_21205_() != stack) return 0f;
                return ConjureClient.formOf(ent);
            });
            ItemProperties.register(item, PHASE, (stack, lvl, ent, seed) ->
                    ent == null ? 0f : ConjureClient.phaseOf(ent));
            ItemProperties.register(item, STAGE, (stack, lvl, ent, seed) -> {
                // Blade size is read only while a form is out, and needs the entity's patch to
                // compute the stage.
                if (ent == null || ConjureClient.formOf(ent) == 0) return 0f;
                var patch = EpicFightCapabilities
                        .getEntityPatch(ent, LivingEntityPatch.class);
                return patch == null ? 0f : StaffForms.stage(patch);
            });
            } // conjurables
        // registered after the staff properties above
        if (ArmamentsLink.present())
            StaffHooks.registerClient();
        });

        event.enqueueWork(() -> {
        // 0 = not casting, otherwise the casting school + 1
        final var CASTING = new ResourceLocation(
                SpellCraftMod.MOD_ID, "casting");
        // 0 = at rest, up to 4 = cast pose fully blended in
        final var BLEND = new ResourceLocation(
                SpellCraftMod.MOD_ID, "cast_blend");
        // Only StaffItem instances get casting and cast_blend; the conjured blade does not.
        for (var item : ForgeRegistries.ITEMS) {
            if (!(item instanceof StaffItem)) continue;
            ItemProperties.register(item, CASTING, (stack, lvl, ent, seed) -> {
                if (ent == null) return 0f;
                // Either hand counts here, but only the exact held stack instance.
                if (ent.m_21205_() != stack && ent.m_21206_() != stack) return 0f;
                return CastGlowClient.castingOf(ent);
            });
            ItemProperties.register(item, BLEND, (stack, lvl, ent, seed) -> {
                if (ent == null) return 0f;
                if (ent.m_21205_() != stack && ent.m_21206_() != stack) return 0f;
                // Yields 0..4, since CastGlowClient's blend tops out at BLEND_TICKS + 1.
                return CastGlowClient.blendOf(ent);
            });
        }
        }); // staff castingness
    }

    @SubscribeEvent
    public static void onItemColors(RegisterColorHandlersEvent.Item event) {
        // Tint layer 0 with the spell school's colour.
        event.register((stack, tintIndex) -> {
            // White leaves the other layers' texture colours unchanged.
            if (tintIndex != 0) return 0xFFFFFF;
            var spell = SpellBookItem.spellOf(stack);
            return spell == null ? 0xFFFFFF : spell.school().color();
        }, SpellItems.SPELL_BOOK.get());
    }
}
