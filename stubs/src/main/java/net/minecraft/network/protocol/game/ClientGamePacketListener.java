// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.game.ClientGamePacketListener (the client side's packet handler).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    /** handleAddEntity: puts the packet's entity copy into the client level. */
    void m_5620_(ClientboundAddEntityPacket packet);
}
