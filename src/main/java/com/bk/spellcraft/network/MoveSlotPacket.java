/*
 * Asks the server to move one spell, named by id, one place within the sender's ring in a given
 * direction, via SpellControl.move.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.spell.Spells;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: "swap this spell with its neighbor in the ring."
 */
public final class MoveSlotPacket {
    private final String spellId;
    private final int direction;

    public MoveSlotPacket(String spellId, int direction) {
        this.spellId = spellId;
        this.direction = direction;
    }

    public static void send(String spellId, int direction) {
        SpellNetwork.CHANNEL.sendToServer(new MoveSlotPacket(spellId, direction));
    }

    public static void encode(MoveSlotPacket msg, FriendlyByteBuf buf) {
        // The id is written as a string and the direction as one byte; decode reads them back in
        // that order.
        buf.m_130070_(msg.spellId);
        buf.writeByte(msg.direction);
    }

    public static MoveSlotPacket decode(FriendlyByteBuf buf) {
        return new MoveSlotPacket(buf.m_130277_(), buf.readByte());
    }

    public static void handle(MoveSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // An id with no registered spell, or a missing sender, drops the request; the
            // direction is reduced to its sign, so 0 counts as +1 (down).
            Spell spell = Spells.byId(msg.spellId);
            if (sender != null && spell != null) {
                SpellControl.move(sender, spell, msg.direction < 0 ? -1 : 1);
            }
        });
        context.setPacketHandled(true);
    }
}
