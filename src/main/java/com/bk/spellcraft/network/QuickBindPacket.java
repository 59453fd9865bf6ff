/*
 * Hands a slot number and a spell id from the client to SpellControl.quickBind on the server, for
 * the player who sent it. send builds the message on the client, encode and decode write and read
 * the two fields in the same order, and handle defers the bind to the server thread through
 * enqueueWork.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.SpellControl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class QuickBindPacket {
    private final int slot;
    private final String spellId;

    public QuickBindPacket(int slot, String spellId) {
        this.slot = slot;
        this.spellId = spellId;
    }

    public static void send(int slot, String spellId) {
        SpellNetwork.CHANNEL.sendToServer(new QuickBindPacket(slot, spellId));
    }

    public static void encode(QuickBindPacket msg, FriendlyByteBuf buf) {
        // writeByte keeps only the low 8 bits and readByte in decode sign-extends, so only slots
        // from -128 to 127 arrive unchanged; 200 would arrive as -56.
        buf.writeByte(msg.slot);
        buf.m_130072_(msg.spellId, 64);
    }

    public static QuickBindPacket decode(FriendlyByteBuf buf) {
        return new QuickBindPacket(buf.readByte(), buf.m_130136_(64));
    }

    public static void handle(QuickBindPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender is null when the message did not come from a player connection, and then
            // nothing is bound.
            if (player != null) {
                SpellControl.quickBind(player, msg.slot, msg.spellId);
            }
        });
        context.setPacketHandled(true);
    }
}
