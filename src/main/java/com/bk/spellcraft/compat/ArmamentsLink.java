package com.bk.spellcraft.compat;

import com.bk.spellcraft.SpellCraftMod;

import net.minecraftforge.fml.ModList;

/**
 * Probes BK's Armaments for the classes the Carian melee spells rely on.
 */
public final class ArmamentsLink {

    public static final String MOD_ID = "er_animations";

    private static Boolean present;

    private ArmamentsLink() {}

    /** {@code true} only when BK's Armaments is loaded <em>and</em> exposes the door the Carian
     * melee spells need. Memoized: the answer cannot change for the life of a game. */
    public static boolean present() {
        if (present == null) {
            // The probe runs only when the mod is loaded. Either way, the result is stored and
            // never recomputed.
            present = ModList.get().isLoaded(MOD_ID) && probe();
        }
        return present;
    }

    /** Checks that the required classes resolve, so a missing one answers {@code false}
     * instead of failing later. */
    private static boolean probe() {
        // Catching Throwable also turns linkage and class-initialisation errors from these lookups
        // into a plain false.
        try {
            Class.forName("com.er.compat.ConjuredBlades");
            Class.forName("com.er.gameasset.SwordAnimations");
            Class.forName("com.er.skill.GreatswordHeavySkill");
            return true;
        } catch (Throwable t) {
            SpellCraftMod.LOGGER.warn("BK's Armaments is present but lacks the conjured-blade door "
                            + "({}) - the Carian melee spells stay unregistered; update er_animations.",
                    t.toString());
            return false;
        }
    }
}
