/*
 * Broadcasts a conjured form from the server to the caster and to players tracking them,
 * identified by the caster's entity id, with the form and its duration. On the receiving side,
 * handle passes these to ConjureClient on the client thread.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.client.ConjureClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client, tracking the caster: show a conjured form on the caster
 * for a number of ticks.
 */
public final class ConjurePacket {
    private final int entityId;
    private final int form;
    private final int ticks;

    public ConjurePacket(int entityId, int form, int ticks) {
        this.entityId = entityId;
        this.form = form;
        this.ticks = ticks;
    }

    public static void send(ServerPlayer caster, int form, int ticks) {
        SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
                new ConjurePacket(caster.m_19879_(), form, ticks));
    }

    public static void encode(ConjurePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        // Form is one byte read back signed (-128..127) and ticks is a signed short (up to 32767);
        // decode reads entity id, form and ticks in this encode order.
        buf.writeByte(msg.form);
        buf.writeShort(msg.ticks);
    }

    public static ConjurePacket decode(FriendlyByteBuf buf) {
        return new ConjurePacket(buf.m_130242_(), buf.readByte(), buf.readShort());
    }

    public static void handle(ConjurePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Deferred to the main thread and run only on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ConjureClient.show(msg.entityId, msg.form, msg.ticks)));
        context.setPacketHandled(true);
    }
}
