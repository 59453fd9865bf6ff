/*
 * Registers the mod's particle types through a Forge deferred register under the namespace
 * bks_spellcraft, and records each type's animation frame count by name. The static block calls
 * family for every name. Each call queues one SimpleParticleType and stores its handle and frame
 * count in two insertion-ordered maps. register must be handed an event bus for the queued types
 * to be created; type then looks a handle up by name and resolves it.
 */
package com.bk.spellcraft.vfx.flight;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public final class FlightParticles {

    private FlightParticles() {}

    /**
     * Declared above the maps and the static block because static initializers run in source
     * order. family uses PARTICLES, so moving this field below the block would leave it null when
     * the block runs.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bks_spellcraft");

    /** Registered particle types by family name, in registration order. */
    public static final Map<String, RegistryObject<SimpleParticleType>> FAMILIES = new LinkedHashMap<>();

    /** Animation frame count per family. */
    public static final Map<String, Integer> FRAMES = new LinkedHashMap<>();

    static {
        // glint bursts
        for (String f : new String[] {"glint_spew", "glint_contact", "glint_trail",
                "glint_twinkle", "glint_streak", "glint_spew_big", "glint_twinkle_big"}) family(f, 16);
        // Frame counts are not uniform, so each name carries its own count: the loop above gives
        // seven glint names 16 frames, and this one gives six more 8 frames.
        for (String f : new String[] {"glint_flare", "crystal_chip", "glint_ray",
                "glint_cloud", "glint_afterglow", "glint_flare_big"}) family(f, 8);
        family("glint_ring", 16);
        family("glint_ring_big", 16);
        // fire
        family("fire_flame", 10);
        family("fire_smoke", 12);
        family("fire_cast", 16);
        family("fire_tring", 16);
        family("fire_ring", 16);
        family("fire_ember", 12);
        family("fire_lava", 12);
        family("fire_lick", 8);
        family("fire_ring24", 24);
        family("fire_tring24", 24);
        // flight-bound fire
        family("fire_crack", 6);
        family("flight_fire_spew", 16);
        family("flight_fire_ring", 7);
        family("flight_fire_crack", 6);
        // glint-symbol variants
        family("glint_fire_flame", 10);
        family("glint_flight_fire_spew", 16);
        family("glint_fire_spew", 16);
        family("glint_fire_smoke", 12);
        family("glint_fire_ring24", 24);
        family("glint_fire_ring", 16);
        family("glint_fire_flare", 8);
        family("glint_fire_crack", 6);
        family("glint_fire_lava", 12);
        family("glint_fire_twinkle", 16);
        family("glint_fire_ember", 12);
        family("glint_fire_cast", 16);
        family("glint_fire_tring24", 24);
        family("glint_fire_ray", 8);
        family("glint_fire_lick", 8);
        family("glint_fire_afterglow", 8);
        // holy fire
        family("holyg_fire_flame", 10);
        family("holyg_flight_fire_spew", 16);
        family("holyg_fire_spew", 16);
        family("holyg_fire_smoke", 12);
        family("holyg_fire_ring24", 24);
        family("holyg_fire_ring", 16);
        family("holyg_fire_flare", 8);
        family("holyg_fire_crack", 6);
        family("holyg_fire_lava", 12);
        family("holyg_fire_twinkle", 16);
        family("holyg_fire_ember", 12);
        family("holyg_fire_cast", 16);
        family("holyg_fire_tring24", 24);
        family("holyg_fire_ray", 8);
        family("holyg_fire_lick", 8);
        family("holyg_fire_afterglow", 8);
        // fire detail
        family("fire_flare", 8);
        family("fire_ray", 8);
        family("fire_afterglow", 8);
        family("fire_twinkle", 16);
        family("fire_flare_big", 8);
        family("fire_twinkle_big", 16);
        // terrain detail
        family("rock", 4);
        family("deepslate_chip", 4);
        // holy
        family("holy_flare", 8);
        family("holy_ray", 8);
        family("holy_glow", 8);
        family("holy_twinkle", 16);
        family("holy_ring", 16);
        family("holy_mote", 16);
        family("holy_cast", 16);
        family("holy_leaf10", 10);
        family("lightning_bolt", 16);
        family("lightning_bolt_plain", 16);
        family("lightning_bolt_wide", 16);
        family("lightning_crackle", 16);
        family("lightning_impact", 16);
        family("lightning_splash", 16);
        family("lightning_pillar", 16);
        family("lightning_crater", 16);
        family("lightning_spark", 32);
        family("lightning_splash_top", 16);
        family("dark_rift", 8);
        family("dark_eye", 16);
        family("dark_tendril", 8);
        family("blood_fire_smoke", 12);
        family("blood_flame", 16);
        family("rot_butterfly", 16);
        family("holy_dust", 16);
        // per-school families: 16 or 8 frames
        for (String s : new String[] {"frost", "dark", "blood", "poison", "gravity", "rot", "lightning"}) {
            for (String f : new String[] {"spew", "trail", "twinkle", "ring",
                    "spew_big", "twinkle_big", "ring_big"}) family(s + "_" + f, 16);
            for (String f : new String[] {"flare", "chip", "ray", "cloud", "afterglow", "flare_big"}) family(s + "_" + f, 8);
        }
        family("gravity_flame", 16);
        // The holyg_ prefix adds streak and contact to the 16-frame set, giving nine 16-frame and
        // six 8-frame names.
        for (String f : new String[] {"spew", "trail", "twinkle", "ring",
                "spew_big", "twinkle_big", "ring_big", "streak", "contact"}) family("holyg_" + f, 16);
        for (String f : new String[] {"flare", "chip", "ray", "cloud", "afterglow", "flare_big"}) family("holyg_" + f, 8);
        // shared
        family("dark_soul", 16);
        family("frost_flake", 8);
        family("stone_crack", 8);
    }

    /**
     * Queues a particle type under name and records its handle and frame count under the same key.
     * Both maps key by name, so a repeated name would replace the earlier handle and count. The
     * supplier is not run here; it runs when the deferred register fires.
     */
    private static void family(final String name, final int frames) {
        FAMILIES.put(name, PARTICLES.register(name, () -> new SimpleParticleType(true)));
        FRAMES.put(name, frames);
    }

    /**
     * Hooks the deferred register to the given bus; until this has been called and registration
     * has run, the handles in FAMILIES hold no value.
     */
    public static void register(final IEventBus bus) {
        PARTICLES.register(bus);
    }

    /**
     * Returns null for a name never passed to family; for a known name it resolves the handle,
     * which needs registration to have completed.
     */
    public static SimpleParticleType type(final String family) {
        final RegistryObject<SimpleParticleType> ro = FAMILIES.get(family);
        return ro == null ? null : ro.get();
    }
}
