/*
 * Carries a snapshot of a player's learned spells, ring slots, selected index, ring capacity and
 * quick binds from the server to that player alone. On the receiving side, handle passes it to
 * ClientSpellState on the client thread. All three lists share one encoding: a count followed by
 * that many strings.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.client.ClientSpellState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client: the caster's spell memory, for the client-side state.
 */
public final class MemorySyncPacket {
    public final List<String> learned;
    public final List<String> slots;
    public final int selected;
    public final int capacity;
    public final List<String> quick;

    public MemorySyncPacket(List<String> learned, List<String> slots, int selected, int capacity,
                            List<String> quick) {
        this.learned = learned;
        this.slots = slots;
        this.selected = selected;
        this.capacity = capacity;
        this.quick = quick;
    }

    public static void send(ServerPlayer player, MemorySyncPacket packet) {
        // While the player's f_8906_ field is null, the packet is dropped rather than queued.
        if (player.f_8906_ == null) {
            return;
        }
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void encode(MemorySyncPacket msg, FriendlyByteBuf buf) {
        writeStrings(buf, msg.learned);
        writeStrings(buf, msg.slots);
        buf.m_130130_(msg.selected);
        buf.m_130130_(msg.capacity);
        writeStrings(buf, msg.quick);
    }

    /**
     * Fields must be read in encode order: learned, slots, selected, capacity, then quick. Quick
     * is read inside the constructor call, which keeps that order because Java evaluates the
     * arguments left to right, after the two locals.
     */
    public static MemorySyncPacket decode(FriendlyByteBuf buf) {
        List<String> learned = readStrings(buf);
        List<String> slots = readStrings(buf);
        int selected = buf.m_130242_();
        int capacity = buf.m_130242_();
        return new MemorySyncPacket(learned, slots, selected, capacity, readStrings(buf));
    }

    public static void handle(MemorySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSpellState.accept(msg)));
        context.setPacketHandled(true);
    }

    private static void writeStrings(FriendlyByteBuf buf, List<String> values) {
        buf.m_130130_(values.size());
        for (String value : values) {
            buf.m_130070_(value);
        }
    }

    private static List<String> readStrings(FriendlyByteBuf buf) {
        // The count comes straight from the buffer and sizes the list up front; a count of zero
        // yields an empty list.
        int count = buf.m_130242_();
        List<String> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add(buf.m_130277_());
        }
        return values;
    }
}
