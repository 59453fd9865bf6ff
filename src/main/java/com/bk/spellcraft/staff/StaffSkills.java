/*
 * Builds one held heavy-attack skill per Carian form when Epic Fight fires its skill build event,
 * and keeps each skill in an enum map so it can be looked up by form. Without the Armaments compat
 * nothing is built, so heavy returns null for every form; it also returns null before the event
 * has run.
 */
package com.bk.spellcraft.staff;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.er.skill.GreatswordHeavySkill;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

/**
 * Heavy attack skills for each Carian form, built on the Armaments
 * {@link GreatswordHeavySkill}. Nothing is registered without the compat.
 */
public final class StaffSkills {

    private static final Map<CarianForm, Skill> HEAVIES = new EnumMap<>(CarianForm.class);

    private StaffSkills() {}

    /** Hooked to {@code SkillBuildEvent}. */
    public static void buildSkills(SkillBuildEvent event) {
        if (!ArmamentsLink.present()) return;
        SkillBuildEvent.ModRegistryWorker worker =
                event.createRegistryWorker("bks_spellcraft");
        for (CarianForm form : CarianForm.values()) {
            // Registered under the mod namespace with the lowercased form name, so ASSASSIN
            // becomes staff_heavy_assassin; the same heavyClips result fills all three clip
            // arguments.
            Skill heavy = worker.build(
                            "staff_heavy_" + form.name().toLowerCase(Locale.ROOT),
                            b -> new GreatswordHeavySkill(b,
                                    CarianEr.heavyClips(form),
                                    CarianEr.heavyClips(form),
                                    CarianEr.heavyClips(form),
                                    CarianEr.minChargeTicks(form)),
                            StaffSkills.heavyBuilder());
            // A second build replaces the skill stored for each form.
            HEAVIES.put(form, heavy);
        }
    }

    /** Held weapon-innate skill with no resource cost. */
    private static SkillBuilder<WeaponInnateSkill> heavyBuilder() {
        SkillBuilder<WeaponInnateSkill> b =
                WeaponInnateSkill.createWeaponInnateBuilder();
        // NONE means activation spends no resource; HELD sets the held activation type.
        b.setResource(Skill.Resource.NONE);
        b.setActivateType(Skill.ActivateType.HELD);
        return b;
    }

    public static Skill heavy(CarianForm form) {
        return HEAVIES.get(form);
    }
}
