package com.bk.spellcraft.spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Per-player chain-animation lock: after a casting press, no other cast
 * input is accepted until the lock runs out (presses that arrive while
 * locked are buffered, see {@link CastBuffer#hold}). Locks are recorded
 * explicitly by the cast path. Server-only; expires lazily. */
public final class ChainLock {
    private ChainLock() {}

    /**
     * Maps a player id to the first time at which input is accepted again.
     */
    private static final Map<UUID, Long> UNTIL = new HashMap<>();

    public static void lock(ServerPlayer player, int ticks) {
        // A duration of zero or less leaves any existing lock as is. Otherwise the new end
        // replaces the old one, even if it is earlier.
        if (ticks > 0) UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + ticks);
    }

    public static boolean locked(ServerPlayer player) {
        Long until = UNTIL.get(player.m_20148_());
        if (until == null) return false;
        // Unlocked at exactly until: lock(p, 5) at time 100 frees at 105. Stale entries are
        // removed only here.
        if (player.m_284548_().m_46467_() >= until) {
            UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }
}
