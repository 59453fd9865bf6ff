// Stand-in for BK's Armaments (er_animations): com.er.compat.ConjuredBlades (the hooks other mods register for conjured blades).
package com.er.compat;

import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ConjuredBlades {
    public static final List<Function<ItemStack, ColossusStage.Growth>> GROWTHS = new ArrayList<>();
    public static final List<Function<ItemStack, ColossalGreatsword.Reach>> REACHES = new ArrayList<>();
    public static final List<Host> HOSTS = new ArrayList<>();
    public static final List<Predicate<Player>> HIT_PRICERS = new ArrayList<>();
    public static final List<Function<ItemStack, String>> WAKES = new ArrayList<>();
    public static final List<Function<LivingEntityPatch<?>, ItemStack>> OFFHANDS = new ArrayList<>();

    private ConjuredBlades() {
    }

    /** A kind of stack that hosts conjured blades. */
    public interface Host {
        boolean isHost(ItemStack stack);

        AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player, ItemStack main);

        boolean sneakSwaps();
    }

    public static void registerGrowth(Function<ItemStack, ColossusStage.Growth> hook) {
        GROWTHS.add(hook);
    }

    public static void registerReach(Function<ItemStack, ColossalGreatsword.Reach> hook) {
        REACHES.add(hook);
    }

    public static void registerHost(Host host) {
        HOSTS.add(host);
    }

    public static void registerHitPricer(Predicate<Player> hook) {
        HIT_PRICERS.add(hook);
    }

    public static void registerWake(Function<ItemStack, String> hook) {
        WAKES.add(hook);
    }

    public static void registerOffhand(Function<LivingEntityPatch<?>, ItemStack> hook) {
        OFFHANDS.add(hook);
    }

    /** The first growth a hook answers for the stack, or null. */
    public static ColossusStage.Growth growthOf(ItemStack stack) {
        for (Function<ItemStack, ColossusStage.Growth> hook : GROWTHS) {
            ColossusStage.Growth g = hook.apply(stack);
            if (g != null) return g;
        }
        return null;
    }
}
