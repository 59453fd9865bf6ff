/*
 * Carries the caster's entity id, a school, a duration in ticks and a heat value from the server
 * to the caster and everyone tracking them. On the receiving side, handle passes these to
 * CastGlowClient on the client thread.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.client.CastGlowClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client, tracking the caster: "play this school's glow on their
 * hand for this long." This is how other players see a cast charge up.
 */
public final class CastGlowPacket {
    private final int entityId;
    private final int school;
    private final int ticks;
    private final int heat;

    public CastGlowPacket(int entityId, int school, int ticks, int heat) {
        this.entityId = entityId;
        this.school = school;
        this.ticks = ticks;
        this.heat = heat;
    }

    public static void send(ServerPlayer caster, int school, int ticks, int heat) {
        SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
                new CastGlowPacket(caster.m_19879_(), school, ticks, heat));
    }

    /**
     * School and heat are written as single bytes and read back signed, so they round-trip only
     * within -128..127, and ticks as a signed short holds up to 32767; decode must read the fields
     * in this same order.
     */
    public static void encode(CastGlowPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeByte(msg.school);
        buf.writeShort(msg.ticks);
        buf.writeByte(msg.heat);
    }

    public static CastGlowPacket decode(FriendlyByteBuf buf) {
        return new CastGlowPacket(buf.m_130242_(), buf.readByte(), buf.readShort(), buf.readByte());
    }

    public static void handle(CastGlowPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work runs on the main thread, and unsafeRunWhenOn limits it to the client dist, so
        // the client-only class is never touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CastGlowClient.show(msg.entityId, msg.school, msg.ticks, msg.heat)));
        context.setPacketHandled(true);
    }
}
