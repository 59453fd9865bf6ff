// Stand-in for Forge 47: net.minecraftforge.client.event.ClientPlayerNetworkEvent (the client's connection events).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client is leaving the world (posted on the Forge bus by the host at logout). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
