// Stand-in for Forge 47: net.minecraftforge.network.NetworkEvent (holds the context a packet handler gets).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** sender: the player who sent it, on the server side; null on the client side. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Packets are handled on the game thread already, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Every packet here reaches its handler, so nothing waits on this flag. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
