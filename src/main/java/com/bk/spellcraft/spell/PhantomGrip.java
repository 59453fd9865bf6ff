package com.bk.spellcraft.spell;

import com.bk.spellcraft.registry.SpellItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Puts a phantom item in the caster's off-hand for a limited time so two-handed casts have something to
 * hold even when the off-hand is empty. Server-side.
 *
 * <p>Repeated {@link #grip} calls extend the deadline; the grip clears the phantom from the off-hand when it
 * lapses. A grip is only taken when the off-hand is empty or already holds a phantom, never over a real item.
 * Phantoms can't be tossed, dropped or swapped to the main hand.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class PhantomGrip {

    private record Grip(ServerPlayer player, long until) {
    }

    /**
     * Keyed by player UUID. An entry can outlive its deadline until the next tick end removes it,
     * which is why active() also checks the deadline.
     */
    private static final Map<UUID, Grip> ACTIVE = new HashMap<>();

    private PhantomGrip() {
    }

    /** True for the phantom items: the phantom grip and the conjured blade. */
    public static boolean isPhantom(ItemStack stack) {
        // The empty check comes first, so an empty stack is never a phantom.
        return !stack.m_41619_() && (stack.m_150930_(SpellItems.PHANTOM_GRIP.get())
                || stack.m_150930_(SpellItems.CONJURED_BLADE.get()));
    }

    public static boolean free(ItemStack stack) {
        return stack.m_41619_() || isPhantom(stack);
    }

    public static boolean active(ServerPlayer p) {
        Grip g = ACTIVE.get(p.m_20148_());
        return g != null && p.m_284548_().m_46467_() < g.until;
    }

    /**
     * Grip for {@code ticks} (server). No-op if a real item holds the off-hand. An already-active grip
     * extends. Returns true only when a new phantom was placed into an empty off-hand.
     */
    public static boolean grip(ServerPlayer p, int ticks) {
        ItemStack off = p.m_21206_();
        if (!off.m_41619_() && !isPhantom(off)) {
            return false;
        }
        long until = p.m_284548_().m_46467_() + ticks;
        // The merge keeps the later deadline: a grip running to 110 stays at 110 when a 4-tick
        // grip at 100 asks for 104.
        ACTIVE.merge(p.m_20148_(), new Grip(p, until), (a, b) -> new Grip(b.player, Math.max(a.until, b.until)));
        // A phantom already held extends the deadline but returns false, which lets callers tell a
        // fresh placement apart.
        if (off.m_41619_()) {
            p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SpellItems.PHANTOM_GRIP.get()));
            return true;
        }
        return false;
    }

    /**
     * Grip for {@code ticks} with the given phantom stack, placing a copy in the off-hand unless it already
     * holds that item. Returns false if a real item holds the off-hand.
     */
    public static boolean gripWith(ServerPlayer p, ItemStack phantom, int ticks) {
        ItemStack off = p.m_21206_();
        if (!free(off)) {
            return false;
        }
        long until = p.m_284548_().m_46467_() + ticks;
        ACTIVE.merge(p.m_20148_(), new Grip(p, until), (a, b) -> new Grip(p, Math.max(a.until, b.until)));
        // Either phantom counts as free, so a held phantom of a different item is replaced by the
        // copy.
        if (off.m_41619_() || !off.m_150930_(phantom.m_41720_())) {
            p.m_21008_(InteractionHand.OFF_HAND, phantom.m_41777_());
        }
        return true;
    }

    /** Extend an existing grip; never starts a new one. */
    public static void extend(ServerPlayer p, int ticks) {
        // Only an existing entry is extended. Once the tick has removed a lapsed grip, this does
        // not revive it.
        if (ACTIVE.containsKey(p.m_20148_())) {
            grip(p, ticks);
        }
    }

    /** Drop the grip immediately. */
    public static void release(ServerPlayer p) {
        ACTIVE.remove(p.m_20148_());
        clearHand(p);
    }

    /** Clear the off-hand if it holds a phantom — never a real item. */
    private static void clearHand(ServerPlayer p) {
        // Checked so that an item the player put in the off-hand meanwhile is kept.
        if (isPhantom(p.m_21206_())) {
            p.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        }
    }

    /** Expire lapsed grips and refill an emptied off-hand while a grip is active. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Grip>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Grip g = it.next().getValue();
            ServerPlayer p = g.player;
            // Dropped without clearing the hand. Death and logout clear it through release.
            if (p.m_213877_() || !p.m_6084_()) {
                it.remove();
                continue;
            }
            // A grip lapses when the clock reaches until, so a grip to 104 is gone at 104.
            if (p.m_284548_().m_46467_() >= g.until) {
                it.remove();
                clearHand(p);
            } else if (p.m_21206_().m_41619_()) {
                // Refills an off-hand that was emptied while the grip is still active.
                p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SpellItems.PHANTOM_GRIP.get()));
            }
        }
    }

    /** Phantoms can't be tossed. */
    @SubscribeEvent
    public static void onToss(ItemTossEvent e) {
        if (isPhantom(e.getEntity().m_32055_())) {
            e.setCanceled(true);
        }
    }

    /** Never leave a phantom drop on death. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent e) {
        // Filters the drop list itself, so phantoms never reach the ground.
        e.getDrops().removeIf(d -> isPhantom(d.m_32055_()));
    }

    /** Never swap a phantom between hands. */
    @SubscribeEvent
    public static void onSwapHands(LivingSwapItemsEvent.Hands e) {
        if (isPhantom(e.getItemSwappedToMainHand()) || isPhantom(e.getItemSwappedToOffHand())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            release(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            release(p);
        }
    }
}
