package com.bk.spellcraft.staff;

import com.bk.spellcraft.client.ConjureClient;
import com.bk.spellcraft.registry.SpellItems;
import com.er.compat.ConjuredBlades;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;

/**
 * Registers the staff forms and the conjured blade with the
 * {@link ConjuredBlades} integration hooks.
 */
public final class StaffHooks {

    private StaffHooks() {}

    /** Server-side hooks. */
    public static void register() {
        // Stacks without a form return null.
        ConjuredBlades.registerGrowth(stack -> {
            CarianForm form = CarianForm.of(stack);
            return form == null ? null : CarianEr.growth(form.blade());
        });
        ConjuredBlades.registerReach(stack -> {
            CarianForm form = CarianForm.of(stack);
            return form == null ? null : CarianEr.reach(form);
        });
        // Any stack with a form hosts conjured blades; the form supplies the sneak attack.
        ConjuredBlades.registerHost(new ConjuredBlades.Host() {
            @Override
            public boolean isHost(ItemStack stack) {
                return CarianForm.of(stack) != null;
            }

            @Override
            @Nullable
            public AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player, ItemStack main) {
                CarianForm form = CarianForm.of(main);
                return form == null ? null : CarianEr.lunge(form);
            }

            @Override
            public boolean sneakSwaps() {
                return false;
            }
        });
        // Hits are priced only while the held stack has a form.
        ConjuredBlades.registerHitPricer(player -> CarianForm.of(player.m_21205_()) != null);
        // Form stacks and the conjured blade use the glintstone wake.
        ConjuredBlades.registerWake(stack -> CarianForm.of(stack) == null
                && !stack.m_150930_(SpellItems.CONJURED_BLADE.get()) ? null : "glintstone");
    }

    /**
     * Client side: shows a conjured blade in the offhand of a player driving
     * the assassin form, unless one is already there.
     */
    public static void registerClient() {
        ConjuredBlades.registerOffhand(ep -> {
            LivingEntity entity = ep.getOriginal();
            // Non-players, and players not in the assassin form, get an empty stack, so nothing is
            // shown.
            if (!(entity instanceof Player)) return ItemStack.f_41583_;
            // Both the client-side form and the held stack must be the assassin form; either alone
            // is not enough.
            if (ConjureClient.formOf(entity) != CarianForm.ASSASSIN.modelIndex()) return ItemStack.f_41583_;
            // A conjured blade already in the offhand is not shown a second time.
            if (entity.m_21206_().m_150930_(SpellItems.CONJURED_BLADE.get()))
                return ItemStack.f_41583_;
            if (CarianForm.of(entity.m_21205_()) != CarianForm.ASSASSIN)
                return ItemStack.f_41583_;
            return ConjuredBladeStack.get();
        });
    }

    /** Lazily created conjured blade stack shown in the offhand. */
    static final class ConjuredBladeStack {
        private static ItemStack stack;

        static ItemStack get() {
            // One stack is created on first use, and that same instance is returned to every
            // caller.
            if (stack == null) stack = new ItemStack(SpellItems.CONJURED_BLADE.get());
            return stack;
        }
    }
}
