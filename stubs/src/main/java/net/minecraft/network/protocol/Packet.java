// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.Packet (a message handled by the other side's listener).
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** handle: applies the packet on the receiving side. */
    void m_5797_(T listener);
}
