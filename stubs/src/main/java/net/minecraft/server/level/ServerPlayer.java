// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerPlayer (the server side's player).
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection: set while the player is logged in, null otherwise. */
    public ServerGamePacketListenerImpl f_8906_;
    private int permissionLevel = 4;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Sets the operator level (0 to 4). */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
