// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.item.WeaponCapability (a weapon: category, collider, per-style combos, motions, innate skills, attributes).
package yesman.epicfight.world.capabilities.item;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class WeaponCapability extends CapabilityItem {
    private final Builder b;

    protected WeaponCapability(Builder builder) {
        this.b = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "weapon " + b.category + (b.canBePlacedOffhand ? "" : " (main hand only)");
    }

    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return b.styleProvider == null ? Styles.ONE_HAND : b.styleProvider.apply(entitypatch);
    }

    @Override
    public List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(LivingEntityPatch<?> entitypatch) {
        return b.combos.getOrDefault(getStyle(entitypatch), List.of());
    }

    @Override
    public Skill getInnateSkill(LivingEntityPatch<?> entitypatch, ItemStack stack) {
        Function<ItemStack, Skill> f = b.innate.get(getStyle(entitypatch));
        return f == null ? null : f.apply(stack);
    }

    @Override
    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getLivingMotion(LivingEntityPatch<?> entitypatch, LivingMotion motion) {
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> m = b.motions.get(getStyle(entitypatch));
        return m == null ? null : m.get(motion);
    }

    @Override
    public List<Pair<Attribute, AttributeModifier>> getAttributeModifiers(LivingEntityPatch<?> entitypatch) {
        return b.attributes.getOrDefault(getStyle(entitypatch), List.of());
    }

    @Override
    public Collider getWeaponCollider() {
        return b.collider == null ? super.getWeaponCollider() : b.collider;
    }

    public static class Builder extends CapabilityItem.Builder {
        private WeaponCategory category = WeaponCategories.NOT_WEAPON;
        private Collider collider;
        private boolean canBePlacedOffhand = true;
        private Function<LivingEntityPatch<?>, Style> styleProvider;
        private final Map<Style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> combos = new HashMap<>();
        private final Map<Style, Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> motions = new HashMap<>();
        private final Map<Style, Function<ItemStack, Skill>> innate = new HashMap<>();
        private final Map<Style, List<Pair<Attribute, AttributeModifier>>> attributes = new HashMap<>();

        public Builder category(WeaponCategory category) {
            this.category = category;
            return this;
        }

        public Builder collider(Collider collider) {
            this.collider = collider;
            return this;
        }

        public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
            this.canBePlacedOffhand = canBePlacedOffhand;
            return this;
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationManager.AnimationAccessor<? extends AttackAnimation>... combo) {
            combos.put(style, List.of(combo));
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotion motion, AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
            motions.computeIfAbsent(style, s -> new HashMap<>()).put(motion, clip);
            return this;
        }

        public Builder innateSkill(Style style, Function<ItemStack, Skill> skill) {
            innate.put(style, skill);
            return this;
        }

        public Builder addStyleAttibutes(Style style, Pair<Attribute, AttributeModifier> modifier) {
            attributes.computeIfAbsent(style, s -> new ArrayList<>()).add(modifier);
            return this;
        }

        @Override
        public WeaponCapability build() {
            return new WeaponCapability(this);
        }
    }
}
