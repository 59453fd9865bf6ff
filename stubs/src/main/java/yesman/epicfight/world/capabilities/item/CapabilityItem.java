// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.item.CapabilityItem (what Epic Fight knows of an item; EMPTY for plain items).
package yesman.epicfight.world.capabilities.item;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.gameasset.ColliderPreset;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class CapabilityItem {
    /** The capability of every item no preset was assigned to: no combo, fists. */
    public static final CapabilityItem EMPTY = new CapabilityItem();

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.COMMON;
    }

    /** The style's combo: the auto attacks, then the dash attack, then the air attack. */
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(LivingEntityPatch<?> entitypatch) {
        // This stub gives an empty combo, so bare hands get no basic attack here. Epic Fight's
        // base capability returns its basic fist combo.
        return List.of();
    }

    public Skill getInnateSkill(LivingEntityPatch<?> entitypatch, ItemStack stack) {
        return null;
    }

    /** The clip the style poses for a living motion, or null. */
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getLivingMotion(LivingEntityPatch<?> entitypatch, LivingMotion motion) {
        return null;
    }

    /** The attribute modifiers a holder gets in its current style. */
    public List<Pair<Attribute, AttributeModifier>> getAttributeModifiers(LivingEntityPatch<?> entitypatch) {
        return List.of();
    }

    public Collider getWeaponCollider() {
        return ColliderPreset.FIST;
    }

    public enum Styles implements Style {
        COMMON, ONE_HAND, TWO_HAND;

        private final int universalOrdinal = Style.ENUM_MANAGER.assign(this);

        @Override
        public int universalOrdinal() {
            return universalOrdinal;
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, FIST, SWORD, LONGSWORD, GREATSWORD, SPEAR;

        private final int universalOrdinal = WeaponCategory.ENUM_MANAGER.assign(this);

        @Override
        public int universalOrdinal() {
            return universalOrdinal;
        }
    }

    /** Builds an item's capability from a weapon preset. */
    public abstract static class Builder {
        public abstract CapabilityItem build();
    }
}
