// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.game.ClientboundAddEntityPacket (an entity's spawn on the client).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /** Both sides share one JVM: the packet points at the server entity its copy is made from. */
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    /** The client copy (made by the entity's type, same id, synced data copied), not yet added to the level. */
    public Entity makeCopy(Level clientLevel) {
        return entity.makeClientCopy(clientLevel);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.m_5620_(this);
    }
}
