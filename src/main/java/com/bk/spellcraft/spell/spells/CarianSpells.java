package com.bk.spellcraft.spell.spells;

import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.Spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 소환검 형태별 스태프 근접 스펠.
 *
 * <p>각 형태는 {@link com.bk.spellcraft.staff.CarianForm} 하나와 짝을 이루며, 스윙 한 번의
 * 마나와 히트 대미지만 데이터로 가진다. cast 는 아무것도 하지 않는다.
 */
public final class CarianSpells {
    private CarianSpells() {}

    /** 형태 하나 = 근접 스펠 하나. 마나 비용은 스윙당 마나다. */
    public static final class Carian extends Spell {
        private final String name;
        private final float manaPerSwing;
        private final float hitDamage;

        Carian(String id, String name, float manaPerSwing, float hitDamage) {
            super(id);
            this.name = name;
            this.manaPerSwing = manaPerSwing;
            this.hitDamage = hitDamage;
        }

        @Override public String displayName() { return name; }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public Kind kind() { return Kind.MELEE; }
        @Override public Catalyst catalyst() { return Catalyst.STAFF; }
        @Override public float manaCost() { return manaPerSwing; }
        @Override public float damage() { return hitDamage; }

        // 근접 히트로만 작동하므로 cast 는 비어 있다.
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
                CastHand hand, int stage) {}
    }

    /**
     * Mana and damage repeat the CarianForm constants: assassin 8 and 6, knight 12 and 12. Change
     * both places together.
     */
    public static Spell assassin() {
        return new Carian("carian_assassin", "Carian Assassin", 8f, 6f);
    }

    public static Spell duelist() {
        return new Carian("carian_duelist", "Carian Duelist", 8f, 7f);
    }

    public static Spell queensguard() {
        return new Carian("carian_queensguard", "Carian Queensguard", 10f, 9f);
    }

    public static Spell knight() {
        return new Carian("carian_knight", "Carian Knight", 12f, 12f);
    }
}
