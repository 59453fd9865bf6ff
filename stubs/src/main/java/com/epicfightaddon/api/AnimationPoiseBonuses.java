// Stand-in for Epic Fight Poise (epicfight_poise): com.epicfightaddon.api.AnimationPoiseBonuses (extra poise other mods grant by context).
package com.epicfightaddon.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class AnimationPoiseBonuses {
    private static final Map<ResourceLocation, Function<LivingEntity, Bonus>> CONTEXTS = new LinkedHashMap<>();

    private AnimationPoiseBonuses() {
    }

    /** Poise added to the entity's own against a hit; {@code unstaggerable} also keeps a broken poise from staggering. */
    public record Bonus(double poise, boolean unstaggerable) {
    }

    /** A resolver answering the entity's bonus now, or null. */
    public static void registerContext(ResourceLocation id, Function<LivingEntity, Bonus> resolver) {
        CONTEXTS.put(id, resolver);
    }

    /** The largest bonus any context grants the entity now (unstaggerable if any says so), or null. */
    public static Bonus bonusOf(LivingEntity entity) {
        Bonus best = null;
        for (Function<LivingEntity, Bonus> f : CONTEXTS.values()) {
            Bonus b = f.apply(entity);
            if (b != null) best = best == null ? b : new Bonus(Math.max(best.poise(), b.poise()), best.unstaggerable() || b.unstaggerable());
        }
        return best;
    }
}
