package com.bk.spellcraft.mana;

import com.bk.spellcraft.compat.ArtsManaBridge;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.staff.StaffSockets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Single point of truth for the cost and the pool, so the provider bridges
 * never leak into callers.
 *
 * <p>A socketed staff in the player's main hand halves the cost of every spell.
 */
public final class SpellMana {

    private SpellMana() {}

    public static boolean sharesExternalPool() {
        return ArtsManaBridge.present();
    }

    /** Cost multiplier: half when the main hand holds a socketed staff, full otherwise. */
    public static float staffFactor(Player player) {
        // A null player, or a main hand without sockets, pays full cost. For example, a 30-mana
        // spell costs 15 through a staff.
        return player != null && StaffSockets.hasSockets(player.m_21205_()) ? 0.5f : 1f;
    }

    public static float costOf(Player player, Spell spell) {
        return spell.manaCost() * staffFactor(player);
    }

    public static boolean tryConsume(ServerPlayer player, float amount) {
        // Zero or negative costs succeed without touching any pool. The creative check comes
        // before the pool, so nothing is deducted.
        if (amount <= 0) return true;
        if (player.m_7500_()) return true; // Creative players cast for free.
        // When the external bridge is present, it replaces the own store for every operation;
        // OwnManaStore is not touched.
        if (ArtsManaBridge.present()) {
            return ArtsManaBridge.tryConsume(player, amount);
        }
        return OwnManaStore.tryConsume(player, amount);
    }

    public static void restore(ServerPlayer player, float amount) {
        if (amount <= 0) return;
        if (ArtsManaBridge.present()) {
            ArtsManaBridge.restore(player, amount);
        } else {
            OwnManaStore.restore(player, amount);
        }
    }

    public static float mana(ServerPlayer player) {
        return ArtsManaBridge.present()
                ? ArtsManaBridge.mana(player)
                : OwnManaStore.mana(player);
    }

    public static float maxMana(Player player) {
        return ArtsManaBridge.present()
                ? ArtsManaBridge.maxMana(player)
                : OwnManaStore.maxMana(player);
    }
}
