// Stand-in for BK's Weapon Arts (bks_weapon_arts): com.bk.arts.mana.ManaPools (one mana pool per player, refilling with game time).
package com.bk.arts.mana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ManaPools {
    public static final float MAX = 100f;
    public static final float REGEN_PER_TICK = 0.1f;
    private static final Map<UUID, Pool> POOLS = new HashMap<>();

    private static final class Pool {
        float mana = MAX;
        long readAt = Long.MAX_VALUE;
    }

    private ManaPools() {
    }

    /** The player's pool, refilled by the game time since it was last read (full at first). */
    private static Pool pool(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        Pool p = POOLS.computeIfAbsent(player.m_20148_(), id -> new Pool());
        p.mana = Math.min(MAX, p.mana + Math.max(0, now - p.readAt) * REGEN_PER_TICK);
        p.readAt = now;
        return p;
    }

    public static float mana(ServerPlayer player) {
        return pool(player).mana;
    }

    public static float maxMana(Player player) {
        return MAX;
    }

    public static boolean tryConsume(ServerPlayer player, float amount) {
        Pool p = pool(player);
        if (p.mana < amount) return false;
        p.mana -= amount;
        return true;
    }

    public static void restore(ServerPlayer player, float amount) {
        Pool p = pool(player);
        p.mana = Math.min(MAX, p.mana + amount);
    }
}
