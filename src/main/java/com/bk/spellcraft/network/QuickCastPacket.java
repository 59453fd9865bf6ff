/*
 * Sends a slot number and a pressed flag from client to server, where handle passes them to
 * SpellControl.castQuick on the server thread for the sending player. encode writes the slot then
 * the flag, and decode reads them back in that order.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.SpellControl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class QuickCastPacket {
    private final int slot;
    private final boolean pressed;

    public QuickCastPacket(int slot, boolean pressed) {
        this.slot = slot;
        this.pressed = pressed;
    }

    public static void send(int slot, boolean pressed) {
        SpellNetwork.CHANNEL.sendToServer(new QuickCastPacket(slot, pressed));
    }

    public static void encode(QuickCastPacket msg, FriendlyByteBuf buf) {
        // The slot travels as one signed byte, so values outside -128 to 127 wrap; 130 decodes as
        // -126.
        buf.writeByte(msg.slot);
        buf.writeBoolean(msg.pressed);
    }

    public static QuickCastPacket decode(FriendlyByteBuf buf) {
        return new QuickCastPacket(buf.readByte(), buf.readBoolean());
    }

    public static void handle(QuickCastPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                SpellControl.castQuick(player, msg.slot, msg.pressed);
            }
        });
        // Marked handled at once; the cast itself runs later inside the queued task.
        context.setPacketHandled(true);
    }
}
