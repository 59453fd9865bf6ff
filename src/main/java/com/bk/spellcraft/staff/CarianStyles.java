/*
 * Registers all four Carian forms on one WeaponCapability builder and resolves the style for a
 * held staff. apply first gives the base STAFF style the sword motion set, then for each form adds
 * its combo, motions, heavy innate skill and an attack-speed attribute taken from its blade.
 * styleOf reads the form from the staff's melee spell through CarianForm.of.
 */
package com.bk.spellcraft.staff;

import com.mojang.datafixers.util.Pair;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/** 소환검 스태프 스타일군 — 형태마다 {@link CarianForm#style()} 아래에
 * newStyleCombo (스윙 타) + livingMotionModifier (무브셋) + innateSkill (헤비공격) +
 * addStyleAttibutes (공속)를 얹는다. */
final class CarianStyles {
    private CarianStyles() {}

    private static final UUID[] SPEED_UUIDS = {
        UUID.fromString("5e1c2a70-3b2f-4d0e-9a8c-1f2b3c4d5e11"),
        UUID.fromString("5e1c2a70-3b2f-4d0e-9a8c-1f2b3c4d5e12"),
        UUID.fromString("5e1c2a70-3b2f-4d0e-9a8c-1f2b3c4d5e13"),
        UUID.fromString("5e1c2a70-3b2f-4d0e-9a8c-1f2b3c4d5e14"),
    };

    /** 네 형태를 빌더 하나에 스타일별로 얹는다. */
    static void apply(WeaponCapability.Builder builder) {
        // 기본 스태프 스타일도 검 모션셋을 쓴다.
        CarianEr.swordMotions().forEach((motion, clip) ->
                builder.livingMotionModifier(StaffStyles.STAFF, motion, clip));
        for (CarianForm f : CarianForm.values()) {
            builder.newStyleCombo(f.style(), CarianEr.combo(f));
            CarianEr.livingMotions(f).forEach((motion, clip) ->
                    builder.livingMotionModifier(f.style(), motion, clip));
            // The lambda ignores the stack and calls StaffSkills.heavy(f) each time it runs, with
            // f fixed for that loop pass.
            builder.innateSkill(f.style(), stack -> StaffSkills.heavy(f));
            // Every form uses the same STAFF_SPEED_UUID with a per-form name and its blade's
            // speed; for example, KNIGHT gets 0.9 from COLOSSAL.
            builder.addStyleAttibutes(f.style(),
                    Pair.of(Attributes.f_22283_, StaffCapability.speedModifier(
                            StaffCapability.STAFF_SPEED_UUID,
                            "carian " + f.name().toLowerCase(Locale.ROOT) + " speed", f.blade().attackSpeed())));
        }
    }

    /** 들린 스태프의 소환검 스타일 — 소환검이 아니면 null. */
    static @Nullable Style styleOf(ItemStack main) {
        CarianForm f = CarianForm.of(main);
        return f == null ? null : f.style();
    }
}
