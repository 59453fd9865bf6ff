package com.bk.spellcraft.compat;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.spell.ChargeTracker;
import com.bk.spellcraft.staff.CarianForm;
import com.bk.spellcraft.staff.CastGlow;
import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.er.combat.ChargeClips;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Poise &amp; Stance support for the casts: a cast grants +20 poise, cast kind 1
 * grants +40 and cast kind 2 grants +60, and a Carian cast grants +60 (knight
 * form) / +40 (other forms). Does nothing when Poise &amp; Stance is absent or
 * lacks the context-bonus API.
 * <p>
 * The Bridge class is the only place the Poise &amp; Stance API is touched;
 * {@link #register()} loads it behind a presence check. The resolver returns
 * {@code null} when no cast is running.
 */
public final class SpellPoise {

    private SpellPoise() {}

    public static void register() {
        // Returning before Bridge is touched keeps Bridge, and with it the Poise & Stance types,
        // from loading when that mod is absent.
        if (!PoiseStanceIntegration.isLoaded()) return;
        try {
            // A Poise & Stance without the context-bonus API fails here with a LinkageError when
            // Bridge resolves its types; catching it lets startup go on with no poise.
            Bridge.register();
        } catch (LinkageError e) {
            SpellCraftMod.LOGGER.warn("Poise & Stance has no context-bonus API ({}) - the casts grant no poise. Update it to 3.4.3 or newer.",
                    e.toString());
        }
    }

    private static final class Bridge {

        static void register() {
            AnimationPoiseBonuses.registerContext(
                    new ResourceLocation("bks_spellcraft", "casting"), Bridge::of);
        }

        /**
         * Returns null for non-players and when neither a cast nor a charge is running. A positive
         * Carian bonus wins over the glow kind. Kind 2 is the only bonus built with true, and any
         * kind other than 1 or 2 gets 20.
         */
        static AnimationPoiseBonuses.Bonus of(LivingEntity entity) {
            if (!(entity instanceof ServerPlayer player)) return null;
            // A Carian armament cast takes precedence over the glow kind.
            if (ArmamentsLink.present()) {
                int carian = Carian.poise(player);
                if (carian > 0) return new AnimationPoiseBonuses.Bonus(carian, false);
            }
            // A negative kind means no cast glow is showing.
            int kind = CastGlow.kind(player);
            // A held charge counts as a plain cast.
            if (kind < 0 && ChargeTracker.charging(player)) kind = 0;
            if (kind < 0) return null;
            return switch (kind) {
                case 1 -> new AnimationPoiseBonuses.Bonus(40.0, false);
                case 2 -> new AnimationPoiseBonuses.Bonus(60.0, true);
                default -> new AnimationPoiseBonuses.Bonus(20.0, false);
            };
        }
    }

    /**
     * Poise for a Carian form while it plays an attack animation or holds a
     * charge: 60 for the knight form, 40 for the others.
     */
    private static final class Carian {
        static int poise(ServerPlayer player) {
            CarianForm form = CarianForm.of(player.m_21205_());
            if (form == null) return 0;
            ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
            if (patch == null) return 0;
            boolean swinging = false;
            try {
                // Any runtime failure while reading the animator counts as not swinging instead of
                // dropping the whole bonus.
                AnimationPlayer play = patch.getAnimator().getPlayerFor(null);
                swinging = play != null && !play.isEmpty() && !play.isEnd()
                        && play.getAnimation().get() instanceof AttackAnimation;
            } catch (RuntimeException ignored) {}
            // Holding the Carian weapon alone gives nothing: it must be in an attack animation or
            // a charge.
            if (!swinging && !ChargeClips.isCharging(patch)) return 0;
            return form == CarianForm.KNIGHT ? 60 : 40;
        }
    }
}
