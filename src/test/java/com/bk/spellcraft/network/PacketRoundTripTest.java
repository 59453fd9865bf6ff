/*
 * Round-trips one sample of each listed packet through its static encode and decode, found by
 * reflection. It requires decode to consume every byte that encode wrote, and every declared field
 * to come back equal. A new packet is covered only once an instance of it is added to this list.
 */
package com.bk.spellcraft.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** Every packet with data decodes, from the bytes its encode writes, to the fields it was made with. */
class PacketRoundTripTest {

    @Test
    void decodeGivesBackWhatEncodeWrote() throws ReflectiveOperationException {
        for (Object msg : List.of(
                new CastGlowPacket(70_000, 11, 600, 3),
                new ConjurePacket(300, 3, -1),
                new CastPacket(true),
                new CyclePacket(-1),
                new ModifierPacket(true),
                new MoveSlotPacket("great_glintstone_shard", -1),
                new SlotPacket(false, "fireball"),
                new QuickBindPacket(4, "glintstone_pebble"),
                new QuickCastPacket(4, true),
                new SocketCastPacket(3, false),
                new OwnManaSyncPacket(57.35f),
                new MemorySyncPacket(List.of("heal", "fire_bolt"), List.of("fire_bolt"), 1, 10,
                        List.of("", "heal", "", "", "fire_bolt")))) {
            Class<?> type = msg.getClass();
            FriendlyByteBuf buf = new FriendlyByteBuf();
            // encode is looked up as a static method that takes the packet and a buffer, and
            // decode as a static method that takes only the buffer. Both are invoked with a null
            // receiver.
            type.getMethod("encode", type, FriendlyByteBuf.class).invoke(null, msg, buf);
            Object back = type.getMethod("decode", FriendlyByteBuf.class).invoke(null, buf);
            // Leftover bytes mean decode read fewer fields than encode wrote.
            assertEquals(0, buf.readableBytes(), type.getSimpleName() + " left bytes unread");
            // getDeclaredFields includes private fields, which is why setAccessible is called.
            // Comparing with assertEquals makes the list fields compare by content.
            for (Field f : type.getDeclaredFields()) {
                f.setAccessible(true);
                assertEquals(f.get(msg), f.get(back), type.getSimpleName() + "." + f.getName());
            }
        }
    }
}
