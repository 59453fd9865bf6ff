/*
 * Sends the state of the cast input to the server as one boolean, where handle starts or releases
 * the sender's selected spell on the main thread.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.SpellControl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: "cast input pressed/released — cast or release my
 * selected spell."
 */
public final class CastPacket {
    private final boolean pressed;

    public CastPacket(boolean pressed) {
        this.pressed = pressed;
    }

    public static void send(boolean pressed) {
        SpellNetwork.CHANNEL.sendToServer(new CastPacket(pressed));
    }

    public static void encode(CastPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.pressed);
    }

    public static CastPacket decode(FriendlyByteBuf buf) {
        return new CastPacket(buf.readBoolean());
    }

    public static void handle(CastPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A context with no sending player is dropped; a press calls castSelected and a
            // release calls releaseCast, so each press and each release arrive as separate
            // packets.
            if (sender == null) return;
            if (msg.pressed) SpellControl.castSelected(sender);
            else SpellControl.releaseCast(sender);
        });
        context.setPacketHandled(true);
    }
}
