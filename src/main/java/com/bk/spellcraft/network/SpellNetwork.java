/*
 * Owns the single channel that the mod's messages travel on and gives each message type its
 * numeric id. CHANNEL is created when the class loads, and register must run on both sides before
 * anything is sent, because a message type is only encoded and dispatched once it has been
 * registered under an id.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.vfx.flight.FlightPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SpellNetwork {
    /**
     * Both predicates below accept a peer only if its version string equals this one exactly, so
     * any peer announcing a different version is treated as incompatible.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bks_spellcraft", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    private SpellNetwork() {
    }

    public static void register() {
        // Ids follow registration order from 0: CastPacket gets 0, SlotPacket 4, QuickCastPacket
        // 7, QuickBindPacket 8, SocketCastPacket 9 and FlightPacket 12. Both sides must register
        // in this same order, so inserting or reordering a line shifts the id of every later
        // message and lines ids up with different types unless PROTOCOL changes too.
        int id = 0;
        CHANNEL.registerMessage(id++, CastPacket.class, CastPacket::encode, CastPacket::decode, CastPacket::handle);
        CHANNEL.registerMessage(id++, CyclePacket.class, CyclePacket::encode, CyclePacket::decode, CyclePacket::handle);
        CHANNEL.registerMessage(id++, MemorySyncPacket.class, MemorySyncPacket::encode, MemorySyncPacket::decode,
                MemorySyncPacket::handle);
        CHANNEL.registerMessage(id++, OwnManaSyncPacket.class, OwnManaSyncPacket::encode,
                OwnManaSyncPacket::decode, OwnManaSyncPacket::handle);
        CHANNEL.registerMessage(id++, SlotPacket.class, SlotPacket::encode, SlotPacket::decode,
                SlotPacket::handle);
        CHANNEL.registerMessage(id++, MoveSlotPacket.class, MoveSlotPacket::encode, MoveSlotPacket::decode,
                MoveSlotPacket::handle);
        CHANNEL.registerMessage(id++, ModifierPacket.class, ModifierPacket::encode, ModifierPacket::decode,
                ModifierPacket::handle);
        CHANNEL.registerMessage(id++, QuickCastPacket.class, QuickCastPacket::encode, QuickCastPacket::decode,
                QuickCastPacket::handle);
        CHANNEL.registerMessage(id++, QuickBindPacket.class, QuickBindPacket::encode, QuickBindPacket::decode,
                QuickBindPacket::handle);
        CHANNEL.registerMessage(id++, SocketCastPacket.class, SocketCastPacket::encode, SocketCastPacket::decode,
                SocketCastPacket::handle);
        CHANNEL.registerMessage(id++, ConjurePacket.class, ConjurePacket::encode, ConjurePacket::decode,
                ConjurePacket::handle);
        CHANNEL.registerMessage(id++, CastGlowPacket.class, CastGlowPacket::encode, CastGlowPacket::decode,
                CastGlowPacket::handle);
        CHANNEL.registerMessage(id++, FlightPacket.class, FlightPacket::encode, FlightPacket::decode,
                FlightPacket::handle);
    }
}
