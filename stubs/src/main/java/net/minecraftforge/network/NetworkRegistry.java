// Stand-in for Forge 47: net.minecraftforge.network.NetworkRegistry (channels, plus the host's wiring of the local client).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The server-side player whose connection is the local client; null while no client is connected. */
    public static ServerPlayer clientPlayer;
    /** When true, packets wait in order until {@link #deliverQueued()}; else they are handled at once. */
    public static boolean queued;
    private static final List<Runnable> PENDING = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get()))
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        return new SimpleChannel();
    }

    /** Hands a packet's arrival to the other side, now or when the queue is delivered. */
    public static void arrive(Runnable arrival) {
        if (queued) PENDING.add(arrival);
        else arrival.run();
    }

    /** Handles every queued packet (and those they send in turn); returns how many. */
    public static int deliverQueued() {
        int n = 0;
        while (!PENDING.isEmpty()) {
            PENDING.remove(0).run();
            n++;
        }
        return n;
    }
}
