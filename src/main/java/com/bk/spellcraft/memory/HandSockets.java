package com.bk.spellcraft.memory;

import com.bk.spellcraft.client.ClientSpellState;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;
import com.bk.spellcraft.staff.StaffSockets;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Quickcast sockets: an empty main hand casts from the first four spells of the
 * active ring, while a socketed staff in the main hand casts its own bindings.
 */
public final class HandSockets {
    /**
     * Sockets are numbered 1 to SOCKETS, so socket 1 reads ring index 0.
     */
    public static final int SOCKETS = 4;

    private HandSockets() {
    }

    /**
     * An empty main-hand is a casting hand.
     */
    public static boolean castingHand(ItemStack main) {
        return main.m_41619_();
    }

    /**
     * Whether the quickcast sockets are live (an empty hand OR a socketed staff).
     */
    public static boolean socketed(Player player) {
        ItemStack main = player.m_21205_();
        return castingHand(main) || StaffSockets.hasSockets(main);
    }

    /**
     * The spell id a free-hand socket is bound to (empty if none).
     */
    public static String spellId(Player player, int socket) {
        // Out-of-range socket numbers are unbound, not an error.
        if (socket < 1 || socket > SOCKETS) {
            return "";
        }
        // The client reads the ring it was last sent. The server rebuilds it from memory and
        // capacity, so both sides resolve a socket from the same ordered ring.
        List<String> active = player.m_9236_().m_5776_() ? ClientSpellState.slots()
                : SlotRules.active(player, SpellMemoryCapability.of(player));
        // A short ring leaves the upper sockets unbound. For example, a 2-spell ring leaves
        // sockets 3 and 4 empty.
        return socket - 1 < active.size() ? active.get(socket - 1) : "";
    }

    /**
     * Resolves the spell a free-hand socket casts (null if unbound).
     */
    public static Spell spell(Player player, int socket) {
        String id = spellId(player, socket);
        return id.isEmpty() ? null : Spells.byId(id);
    }

    /**
     * The spell a socket casts through an empty hand OR through the wielded staff.
     */
    public static Spell socketSpell(Player player, int socket) {
        ItemStack main = player.m_21205_();
        // Staff bindings are checked first. Any other held item casts nothing.
        if (StaffSockets.hasSockets(main)) {
            return StaffSockets.spell(main, socket);
        }
        return castingHand(main) ? spell(player, socket) : null;
    }
}
