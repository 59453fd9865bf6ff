/*
 * Sends one player their current mana as a float from the server, and handle stores it in
 * ClientSpellState on the client thread.
 */
package com.bk.spellcraft.network;

import com.bk.spellcraft.client.ClientSpellState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client: "here is MY live mana", sent only to that player.
 */
public final class OwnManaSyncPacket {
    public final float mana;

    public OwnManaSyncPacket(float mana) {
        this.mana = mana;
    }

    public static void send(ServerPlayer player, float mana) {
        // While the player's f_8906_ field is null, the update is dropped rather than queued.
        if (player.f_8906_ == null) return;
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OwnManaSyncPacket(mana));
    }

    public static void encode(OwnManaSyncPacket msg, FriendlyByteBuf buf) {
        // Written and read as a full four-byte float, so the client gets the exact server value.
        buf.writeFloat(msg.mana);
    }

    public static OwnManaSyncPacket decode(FriendlyByteBuf buf) {
        return new OwnManaSyncPacket(buf.readFloat());
    }

    public static void handle(OwnManaSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued to the main thread and run only on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSpellState.acceptMana(msg.mana)));
        context.setPacketHandled(true);
    }
}
