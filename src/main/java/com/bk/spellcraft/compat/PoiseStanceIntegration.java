package com.bk.spellcraft.compat;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.power.Impact;
import com.epicfightaddon.api.ExternalHitPoise;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * The guarded bridge to "Epic Fight: Poise & Stance" — Spellcraft's poise/stance/stagger calls into
 * that mod.
 *
 * <p>Every call sits behind {@link #isLoaded()}, so Spellcraft runs cleanly without the addon, and a
 * call the addon rejects disables the bridge for the rest of the session.</p>
 */
public final class PoiseStanceIntegration {

    private static final String POISE_MOD_ID = "epicfight_poise";

    /** {@code null} until probed; cleared to {@code FALSE} for the session if a call proves the
     * addon too old. */
    private static volatile Boolean apiPresent;

    private PoiseStanceIntegration() {}

    /** Whether Poise & Stance is installed AND exposes {@link ExternalHitPoise}. Probed once, cached. */
    public static boolean isLoaded() {
        // The volatile field is read once into a local.
        Boolean probed = apiPresent;
        if (probed == null) {
            probed = probe();
            apiPresent = probed;
        }
        return probed;
    }

    private static boolean probe() {
        if (!ModList.get().isLoaded(POISE_MOD_ID)) return false;
        try {
            // Passing false loads the class without running its static initialiser, so this checks
            // existence only.
            Class.forName("com.epicfightaddon.api.ExternalHitPoise", false,
                    PoiseStanceIntegration.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            SpellCraftMod.LOGGER.warn("Poise & Stance is installed but too old for this mod's "
                    + "poise/stance bridge - spells work, but they take nothing off poise or stance. "
                    + "Update it to 3.2.0 or newer.");
            return false;
        }
    }

    // -- the effect zones ------------------------------------------------------------------------

    public static final double EFFECT_SHARE_FLOOR = 0.75;
    /**
     * Example: damage 12 with 8 attack damage gives 1.5. Damage 4 gives 0.5, which is raised to
     * 0.75. Damage 30 gives 3.75, which is capped at 2.0.
     */
    public static final double EFFECT_SHARE_CEILING = 2.0;

    /**
     * The spell's damage relative to the attacker's attack-damage attribute, clamped to
     * {@code [EFFECT_SHARE_FLOOR, EFFECT_SHARE_CEILING]}; the floor when there is no damage or no
     * usable attack damage.
     */
    public static double effectShare(LivingEntity attacker, float damage) {
        if (attacker == null || damage <= 0f) return EFFECT_SHARE_FLOOR;
        AttributeInstance attack = attacker.m_21051_(Attributes.f_22281_);
        double weapon = attack == null ? 0d : attack.m_22135_();
        // A near-zero attack damage would make the ratio blow up, so it is treated like none.
        if (weapon <= 1e-4) return EFFECT_SHARE_FLOOR;
        return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, damage / weapon));
    }

    /**
     * Applies the attacker's current impact to the target, coming from the target's own position.
     */
    public static void effectHit(LivingEntity target, LivingEntity attacker, float damage) {
        if (target == null || attacker == null || damage <= 0f) return;
        // Using the target's own position means the hit has no direction from the attacker.
        impactHit(target, attacker, Impact.current(attacker), target.m_20182_());
    }

    /** Forwards an impact's poise and stance; per-second impacts land at most once every 20 ticks
     * for each attacker/target pair. */
    public static void impactHit(LivingEntity target, LivingEntity attacker, Impact impact, Vec3 from) {
        // Checking isLoaded() first means Bridge, and with it the addon's API, is never loaded
        // when the addon is absent or disabled.
        if (!isLoaded() || target == null || attacker == null || impact == null || impact.none()) return;
        if (impact.perSecond()) {
            // Game time is in ticks, so the 20-tick gap below is one second.
            long now = target.m_9236_().m_46467_();
            // The key holds both UUIDs in attacker/target order, so A hitting B and B hitting A
            // are throttled separately.
            String key = String.valueOf(attacker.m_20148_()) + '/' + target.m_20148_();
            Long last = LAST_PER_SECOND.get(key);
            // A dropped hit does not update the stored time, so the window runs from the last hit
            // that landed.
            if (last != null && now - last < 20) return;
            LAST_PER_SECOND.put(key, now);
            // Pruning only starts above 4096 keys and only drops entries older than 200 ticks. The
            // map can stay above 4096 while all entries are recent.
            if (LAST_PER_SECOND.size() > 4096) {
                LAST_PER_SECOND.entrySet().removeIf(e -> now - e.getValue() > 200);
            }
        }
        Bridge.fixedHit(target, attacker, impact.poise(), impact.stance(), impact.longStagger(), from);
    }

    private static final Map<String, Long> LAST_PER_SECOND = new ConcurrentHashMap<>();

    /**
     * The only code that calls into the poise addon's API, kept in its own class so that API is
     * resolved only when a call is actually made.
     */
    private static final class Bridge {

        /** Applies fixed poise and stance values; a rejected call disables the bridge for the session. */
        static void fixedHit(LivingEntity target, LivingEntity attacker, double poise, double stance,
                             boolean longStagger, Vec3 from) {
            try {
                // A LinkageError such as NoSuchMethodError means the installed addon's API has a
                // different shape.
                ExternalHitPoise.fixed(target, attacker, poise, stance, longStagger, from);
            } catch (LinkageError e) {
                // From here on isLoaded() answers false, so every later impactHit returns before
                // reaching the addon.
                apiPresent = Boolean.FALSE;
                SpellCraftMod.LOGGER.warn("Poise & Stance rejected a spell hit ({}) - disabling poise "
                        + "from this mod's spells for this session. Update it to 3.4.2 or newer.",
                        e.toString());
            }
        }

        /** Applies poise and stance scaled by the attacker's weapon; a rejected call disables the
         * bridge for the session. */
        static void externalHit(LivingEntity target, LivingEntity attacker,
                                double poiseMultiplier, double stanceMultiplier) {
            try {
                ExternalHitPoise.weaponScaled(target, attacker, poiseMultiplier, stanceMultiplier);
            } catch (LinkageError e) {
                apiPresent = Boolean.FALSE;
                SpellCraftMod.LOGGER.warn("Poise & Stance rejected a spell hit ({}) - disabling poise "
                        + "from this mod's spells for this session. Update it to 3.2.0 or newer.",
                        e.toString());
            }
        }
    }
}
