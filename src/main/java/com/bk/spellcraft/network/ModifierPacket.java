/*
 * Sends whether the socket modifier input is held, as one boolean, to the server, which records it
 * for the sender through SocketModifier.set.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.staff.SocketModifier;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: "my socket modifier is now held (or released)."
 */
public final class ModifierPacket {
    private final boolean down;

    public ModifierPacket(boolean down) {
        this.down = down;
    }

    public static void send(boolean down) {
        SpellNetwork.CHANNEL.sendToServer(new ModifierPacket(down));
    }

    public static void encode(ModifierPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.down);
    }

    public static ModifierPacket decode(FriendlyByteBuf buf) {
        return new ModifierPacket(buf.readBoolean());
    }

    public static void handle(ModifierPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Runs on the main thread; a context without a sending player is ignored, so the
            // recorded state changes only for an actual player.
            if (sender != null) SocketModifier.set(sender, msg.down);
        });
        context.setPacketHandled(true);
    }
}
