package com.bk.spellcraft.staff;

import com.bk.spellcraft.memory.HandSockets;
import com.bk.spellcraft.spell.PhantomGrip;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellControl;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Socket casting from a socketed staff or a casting hand, each read by its
 * own source. A channel keeps its spell until the socket key is released.
 */
public final class StaffCasting {

    /**
     * Socket 1 maps to channel 101, socket 2 to 102, and so on.
     */
    public static final int CHANNEL_BASE = 100;

    private StaffCasting() {
    }

    public static int channelOf(int socket) {
        return CHANNEL_BASE + socket;
    }

    public static void input(ServerPlayer player, int socket, boolean pressed) {
        // Out-of-range sockets are ignored, releases included.
        if (socket < 1 || socket > StaffSockets.SOCKETS) {
            return;
        }
        ItemStack mainhand = player.m_21205_();
        // A release is handled before any item checks, so the channel ends even if the staff is no
        // longer held.
        if (!pressed) {
            SpellControl.releaseFrom(player, channelOf(socket));
            return;
        }
        boolean staff = StaffSockets.hasSockets(mainhand);
        if (!staff && !HandSockets.castingHand(mainhand)) {
            return;
        }
        // Checked before the spell is looked up, so this message shows even for an empty socket.
        if (StaffSockets.needsFreeLeftHand(socket)
                && !PhantomGrip.free(player.m_21206_())) {
            player.m_5661_(Component.m_237113_("That socket needs your left hand free."), true);
            return;
        }
        Spell spell = staff ? StaffSockets.spell(mainhand, socket) : HandSockets.spell(player, socket);
        if (spell == null) {
            // A filled socket with an unregistered spell is reported; an empty one stays silent.
            if (staff && StaffSockets.filled(mainhand, socket)) {
                player.m_5661_(Component.m_237113_("Unknown spell in socket " + socket + "."), true);
            }
            return;
        }
        // A melee cast conjures a blade, so it needs a staff; socket 1 doesn't cast it.
        if (spell.kind() == Spell.Kind.MELEE) {
            if (!staff) {
                player.m_5661_(Component.m_237113_(spell.displayName() + " needs a staff to be conjured from."), true);
                return;
            }
            if (socket == StaffSockets.LMB) {
                return;
            }
        }
        // The channel comes from the socket, so the later release of the same socket ends this
        // cast.
        SpellControl.castSpell(player, spell, channelOf(socket));
    }
}
