/*
 * Relays a socket index and a pressed flag from client to server, where StaffCasting.input
 * receives them on the server thread for the sending player. The wire form is one byte followed by
 * one boolean, and decode reads them back in that order.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.staff.StaffCasting;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class SocketCastPacket {
    private final int socket;
    private final boolean pressed;

    public SocketCastPacket(int socket, boolean pressed) {
        this.socket = socket;
        this.pressed = pressed;
    }

    public static void send(int socket, boolean pressed) {
        SpellNetwork.CHANNEL.sendToServer(new SocketCastPacket(socket, pressed));
    }

    public static void encode(SocketCastPacket msg, FriendlyByteBuf buf) {
        // The socket index travels as one signed byte, so only -128 to 127 round-trip unchanged.
        buf.writeByte(msg.socket);
        buf.writeBoolean(msg.pressed);
    }

    public static SocketCastPacket decode(FriendlyByteBuf buf) {
        return new SocketCastPacket(buf.readByte(), buf.readBoolean());
    }

    public static void handle(SocketCastPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                StaffCasting.input(player, msg.socket, msg.pressed);
            }
        });
        // Marked handled right away; the real work happens later in the queued task, and only if a
        // sending player exists.
        context.setPacketHandled(true);
    }
}
