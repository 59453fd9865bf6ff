/*
 * Answers whether a player holds the socket modifier key: a client-side level asks StaffInput for
 * the local key, while any other level checks a UUID set that set and forget maintain.
 */
package com.bk.spellcraft.staff;

import com.bk.spellcraft.client.StaffInput;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Whether the configured socket modifier key is held. */
public final class SocketModifier {

    /**
     * A concurrent key set, so adds, removes and lookups from different threads need no extra
     * locking.
     */
    private static final Set<UUID> DOWN = ConcurrentHashMap.newKeySet();

    private SocketModifier() {
    }

    public static boolean down(Player player) {
        if (player == null) {
            return false;
        }
        if (player.m_9236_().m_5776_()) {
            // unsafeCallWhenOn yields null off the client dist, and Boolean.TRUE.equals turns that
            // null into false.
            return Boolean.TRUE.equals(DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                    () -> () -> StaffInput.modifierDown()));
        }
        return DOWN.contains(player.m_20148_());
    }

    public static void set(Player player, boolean down) {
        if (down) {
            DOWN.add(player.m_20148_());
        } else {
            DOWN.remove(player.m_20148_());
        }
    }

    /**
     * Same effect as set with false.
     */
    public static void forget(Player player) {
        DOWN.remove(player.m_20148_());
    }
}
