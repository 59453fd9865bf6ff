// Stand-in for Forge 47: net.minecraftforge.network.simple.SimpleChannel (messages cross as bytes: index, encode, decode, handle).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> m = new Message<>(index, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Index " + index + " taken");
        byType.put(type, m);
    }

    /** From the local client to the server, which handles it as sent by the client's player. */
    public <M> void sendToServer(M message) {
        if (NetworkRegistry.clientPlayer != null) transmit(message, NetworkRegistry.clientPlayer);
    }

    /** From the server to the local client, when the target reaches its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer client = NetworkRegistry.clientPlayer;
        // Only the local client can receive here; Forge sends to every connected client the target
        // reaches.
        if (client != null && target.reaches(client)) transmit(message, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void transmit(M message, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(out.index);
        out.encoder.accept(message, buf);
        NetworkRegistry.arrive(() -> {
            Message<Object> in = (Message<Object>) byIndex.get((int) buf.readByte());
            NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
            // The handler runs here on the calling thread; Forge calls it on the network thread.
            in.handler.accept(in.decoder.apply(buf), () -> ctx);
        });
    }
}
