package com.bk.spellcraft.staff;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.er.weapon.ColossusStage;
import com.er.weapon.HeavyAttacks;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Form lookups for the staff conduit: the conjured model index of a stack, and
 * the heavy-attack and growth-stage state read through the Armaments compat.
 */
public final class StaffForms {

    private StaffForms() {}

    /** A staff's form model index (0 = no form). */
    public static int formIndex(ItemStack staff) {
        CarianForm form = CarianForm.of(staff);
        // 0 is reserved for "no form". Callers treat it as "drive no form".
        return form == null ? 0 : form.modelIndex();
    }

    /** Whether a heavy attack is currently playing on the patch. */
    public static boolean heavyPlaying(LivingEntityPatch<?> ep) {
        // The compat is checked before Er is touched, so its Armaments references are never
        // resolved without the compat.
        return ArmamentsLink.present() && Er.heavyPlaying(ep);
    }

    /** Growth stage on the patch ({@link ColossusStage}); 0 without the compat. */
    public static int stage(LivingEntityPatch<?> ep) {
        return ArmamentsLink.present() ? Er.stage(ep) : 0;
    }

    /** Only loaded once ArmamentsLink.present(). */
    private static final class Er {

        static boolean heavyPlaying(LivingEntityPatch<?> ep) {
            // Any non-null result from HeavyAttacks.playing counts as a heavy attack.
            return HeavyAttacks.playing(ep.getAnimator()) != null;
        }

        static int stage(LivingEntityPatch<?> ep) {
            return ColossusStage.of(ep);
        }
    }
}
