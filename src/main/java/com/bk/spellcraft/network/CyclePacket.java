/*
 * Asks the server to step the sender's selected spell through SpellControl.cycle, carrying only a
 * direction.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.SpellControl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: "scroll the selected spell by one slot (positive forward, otherwise back)."
 */
public final class CyclePacket {
    private final int direction;

    public CyclePacket(int direction) {
        this.direction = direction;
    }

    public static void send(int direction) {
        SpellNetwork.CHANNEL.sendToServer(new CyclePacket(direction));
    }

    public static void encode(CyclePacket msg, FriendlyByteBuf buf) {
        // Sent as one byte, so a direction outside -128..127 wraps before the server sees it.
        buf.writeByte(msg.direction);
    }

    public static CyclePacket decode(FriendlyByteBuf buf) {
        return new CyclePacket(buf.readByte());
    }

    public static void handle(CyclePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                // Only the sign matters: 3 becomes 1, while 0 and any negative value become -1, so
                // a zero direction scrolls back.
                SpellControl.cycle(sender, msg.direction > 0 ? 1 : -1);
            }
        });
        context.setPacketHandled(true);
    }
}
