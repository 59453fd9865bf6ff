package com.bk.spellcraft.staff;

import com.bk.spellcraft.spell.Spell;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.capabilities.item.Style;

/** 소환검의 네 형태 — 들고 있는 스태프의 <b>근접 스펠</b>이 곧 형태이며, 형태마다
 * 블레이드, 무기 스타일, 스윙당 마나, 대미지를 가진다. */
public enum CarianForm {

    // enum 순서가 곧 {@link #modelIndex} — 새 형태는 끝에 붙인다.
    ASSASSIN("carian_assassin", Blade.SWORD, StaffStyles.CARIAN_ASSASSIN, 8f, 6f),
    DUELIST("carian_duelist", Blade.SWORD, StaffStyles.CARIAN_DUELIST, 8f, 7f),
    QUEENSGUARD("carian_queensguard", Blade.GREATSWORD, StaffStyles.CARIAN_QUEENSGUARD, 10f, 9f),
    KNIGHT("carian_knight", Blade.COLOSSAL, StaffStyles.CARIAN_KNIGHT, 12f, 12f);

    /**
     * Mana and damage here repeat the CarianSpells.Carian values for the same id; keep the two in
     * step.
     */
    private final String spellId;
    private final Blade blade;
    private final Style style;
    private final float manaPerSwing;
    private final float damage;

    /** 소환 블레이드의 무기 등급: 검/대검/거대검. */
    public enum Blade {
        /**
         * Attack speed drops with blade size: 1.6, 1.0 and 0.9. CarianStyles applies it as each
         * form's speed attribute.
         */
        SWORD(1.6f),
        GREATSWORD(1.0f),
        COLOSSAL(0.9f);

        /** 형태 스타일에 붙는 공속 값. */
        private final float attackSpeed;

        Blade(float attackSpeed) { this.attackSpeed = attackSpeed; }

        public float attackSpeed() { return attackSpeed; }
    }

    CarianForm(String spellId, Blade blade, Style style, float manaPerSwing, float damage) {
        this.spellId = spellId;
        this.blade = blade;
        this.style = style;
        this.manaPerSwing = manaPerSwing;
        this.damage = damage;
    }

    public String spellId() { return spellId; }

    public Blade blade() { return blade; }

    /** 이 형태의 검을 쥐었을 때 적용할 무기 스타일. 콤보+헤비는 {@link CarianStyles}가 새긴다. */
    public Style style() { return style; }

    /** 스윙 한 번마다 쓰는 마나. */
    public float manaPerSwing() { return manaPerSwing; }

    /** 이 형태의 히트 대미지. */
    public float damage() { return damage; }

    /** 모델 번호 — enum 순번 + 1. */
    public int modelIndex() { return ordinal() + 1; }

    /** 스펠 id → 형태. 모르는 id면 null. */
    public static @Nullable CarianForm bySpellId(String id) {
        // This is a linear scan over the constants. A null id matches nothing, because
        // equals(null) is false, so it returns null.
        for (CarianForm form : values()) {
            if (form.spellId.equals(id)) return form;
        }
        return null;
    }

    /** 들린 스태프의 형태 — 근접 슬롯 스펠로 판별. 스태프가 아니거나 비어 있거나 근접 스펠이 없으면 null. */
    public static @Nullable CarianForm of(ItemStack staff) {
        // Null and empty stacks are rejected before StaffSockets is consulted, so hasSockets never
        // sees them.
        if (staff == null || staff.m_41619_() || !StaffSockets.hasSockets(staff)) return null;
        Spell melee = StaffSockets.meleeSpell(staff);
        // A staff whose melee spell is not one of the four Carian ids also yields null.
        return melee == null ? null : bySpellId(melee.id());
    }
}
