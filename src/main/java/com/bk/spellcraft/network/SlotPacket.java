/*
 * Asks the server to slot or unslot a spell for the sending player: the boolean picks the action
 * and the string names the spell. handle resolves the id through Spells.byId on the server thread
 * and ignores the message when the sender or the spell is missing, so an unknown id changes
 * nothing.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.spell.Spells;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class SlotPacket {
    /**
     * True means slot the spell and false means unslot it; no slot index travels with this
     * message.
     */
    private final boolean slot;
    private final String spellId;

    public SlotPacket(boolean slot, String spellId) {
        this.slot = slot;
        this.spellId = spellId;
    }

    public static void send(boolean slot, String spellId) {
        SpellNetwork.CHANNEL.sendToServer(new SlotPacket(slot, spellId));
    }

    public static void encode(SlotPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.slot);
        buf.m_130070_(msg.spellId);
    }

    public static SlotPacket decode(FriendlyByteBuf buf) {
        return new SlotPacket(buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(SlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            Spell spell = Spells.byId(msg.spellId);
            // Both checks run inside the queued task, so the spell lookup happens on the server
            // thread, not the network thread.
            if (player == null || spell == null) {
                return;
            }
            if (msg.slot) {
                SpellControl.slot(player, spell);
            } else {
                SpellControl.unslot(player, spell);
            }
        });
        context.setPacketHandled(true);
    }
}
