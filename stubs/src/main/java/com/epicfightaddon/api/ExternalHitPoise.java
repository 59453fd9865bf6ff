// Stand-in for Epic Fight Poise (epicfight_poise): com.epicfightaddon.api.ExternalHitPoise (hits from other mods on an entity's poise and stance).
package com.epicfightaddon.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    /** Full poise and full stance. */
    public static final double MAX = 100.0;
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();

    private ExternalHitPoise() {
    }

    /** An entity's poise and stance, what broke them, and the last hit taken. */
    public static final class State {
        public double poise = MAX;
        public double stance = MAX;
        public int staggers;
        public int longStaggers;
        public int stanceBreaks;
        public String lastHit = "none";

        @Override
        public String toString() {
            return String.format("poise %.1f/%.0f stance %.1f/%.0f staggers %d (long %d) stance breaks %d, last hit %s",
                    poise, MAX, stance, MAX, staggers, longStaggers, stanceBreaks, lastHit);
        }
    }

    public static State of(LivingEntity entity) {
        return STATES.computeIfAbsent(entity, e -> new State());
    }

    /** Fixed poise and stance damage; {@code from} is where the hit came from. */
    public static void fixed(LivingEntity target, LivingEntity attacker, double poise, double stance, boolean longStagger, Vec3 from) {
        apply(target, poise, stance, longStagger, String.format("fixed poise %.1f stance %.1f%s from (%.1f, %.1f, %.1f)",
                poise, stance, longStagger ? " long" : "", from.f_82479_, from.f_82480_, from.f_82481_));
    }

    /** Poise and stance damage of the attacker's attack damage times the multipliers. */
    public static void weaponScaled(LivingEntity target, LivingEntity attacker, double poiseMultiplier, double stanceMultiplier) {
        double weapon = attacker.m_21133_(Attributes.f_22281_);
        apply(target, weapon * poiseMultiplier, weapon * stanceMultiplier, false,
                String.format("weapon %.1f x poise %.2f stance %.2f", weapon, poiseMultiplier, stanceMultiplier));
    }

    /** The target's context bonus soaks poise damage; poise at 0 staggers (unless unstaggerable) and refills; stance at 0 breaks and refills. */
    private static void apply(LivingEntity target, double poise, double stance, boolean longStagger, String hit) {
        State s = of(target);
        AnimationPoiseBonuses.Bonus bonus = AnimationPoiseBonuses.bonusOf(target);
        s.lastHit = hit + (bonus == null ? "" : String.format(", bonus %.1f", bonus.poise()));
        s.poise -= Math.max(0, poise - (bonus == null ? 0 : bonus.poise()));
        if (s.poise <= 0) {
            if (bonus == null || !bonus.unstaggerable()) {
                if (longStagger) s.longStaggers++;
                else s.staggers++;
            }
            s.poise = MAX;
        }
        s.stance -= Math.max(0, stance);
        if (s.stance <= 0) {
            s.stanceBreaks++;
            s.stance = MAX;
        }
    }
}
