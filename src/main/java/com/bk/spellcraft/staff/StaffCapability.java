package com.bk.spellcraft.staff;

import com.bk.spellcraft.compat.ArmamentsLink;
import com.mojang.datafixers.util.Pair;

import java.util.UUID;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.ColliderPreset;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Registers the staff weapon preset: its category, collider and combat
 * styles, including the Carian forms.
 */
public final class StaffCapability {

    public static final ResourceLocation PRESET = new ResourceLocation("bks_spellcraft", "staff");

    /** Attack speed of the plain staff style. */
    private static final float STAFF_ATTACK_SPEED = 1.6f;
    /**
     * Shared by the base staff style and every Carian form's speed modifier in EfCarianStyles.
     */
    static final UUID STAFF_SPEED_UUID = UUID.fromString("5e1c2a70-3b2f-4d0e-9a8c-1f2b3c4d5e01");

    private StaffCapability() {
    }

    public static void register(WeaponCapabilityPresetRegistryEvent event) {
        // The cast picks the Function-typed put for the builder factory.
        event.getTypeEntry().put(PRESET, (Function<Item, CapabilityItem.Builder>) StaffCapability::build);
    }

    private static CapabilityItem.Builder build(Item item) {
        // The base combo repeats the one-hand auto, so its basic part is two strikes of the same
        // clip, followed by the dash and the aerial.
        WeaponCapability.Builder builder = WeaponCapability.builder()
                .category(StaffCategory.STAFF)
                .collider(ColliderPreset.SPEAR)
                .canBePlacedOffhand(false)
                // The style follows the held item: a Carian form's style, or
                // the base staff style.
                .styleProvider(StaffCapability::styleOf)
                .newStyleCombo(StaffStyles.STAFF,
                        new AnimationManager.AnimationAccessor[] {
                                Animations.SPEAR_ONEHAND_AUTO,
                                Animations.SPEAR_ONEHAND_AUTO,
                                Animations.SPEAR_DASH,
                                Animations.SPEAR_ONEHAND_AIR_SLASH})
                .livingMotionModifier(StaffStyles.STAFF, LivingMotions.IDLE, Animations.BIPED_HOLD_SPEAR)
                .livingMotionModifier(StaffStyles.STAFF, LivingMotions.WALK, Animations.BIPED_WALK_SPEAR)
                .livingMotionModifier(StaffStyles.STAFF, LivingMotions.CHASE, Animations.BIPED_WALK_SPEAR)
                .livingMotionModifier(StaffStyles.STAFF, LivingMotions.RUN, Animations.BIPED_RUN_SPEAR)
                .addStyleAttibutes(StaffStyles.STAFF, Pair.of(Attributes.f_22283_,
                        speedModifier(STAFF_SPEED_UUID, "staff attack speed", STAFF_ATTACK_SPEED)));

        // The Carian forms: Armaments' styles when it is present, EpicFight's
        // own animations otherwise.
        if (ArmamentsLink.present()) {
            CarianStyles.apply(builder);
        } else {
            EfCarianStyles.apply(builder);
        }
        return builder;
    }

    /** The held Carian form's style, or the base staff style. */
    static Style styleOf(LivingEntityPatch<?> patch) {
        // With no patch or no entity behind it, the base staff style is used.
        if (patch == null || patch.getOriginal() == null) {
            return StaffStyles.STAFF;
        }
        ItemStack mainhand = patch.getOriginal().m_21205_();
        CarianForm form = CarianForm.of(mainhand);
        return form == null ? StaffStyles.STAFF : form.style();
    }

    /**
     * For example, a target of 1.6 gives an addition of -2.4, so 4.0 - 2.4 = 1.6.
     */
    static AttributeModifier speedModifier(UUID id, String name, float target) {
        // Adds the difference from the base attack speed of 4.0, so the total lands on target.
        return new AttributeModifier(id, name, target - 4.0, AttributeModifier.Operation.ADDITION);
    }
}
