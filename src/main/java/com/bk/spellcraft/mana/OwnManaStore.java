/*
 * Mana for each server player lives in a UUID-keyed in-memory cache, backed by a float in the
 * player's persistent data. Reads go through mana, which fills the cache from that data or starts
 * at the attribute maximum. All writes go through set, which clamps to 0..max, updates both stores
 * and syncs when the whole-number part changes. Event handlers regenerate mana each tick, carry it
 * across cloning, resend it on login, respawn and dimension change, and drop the cache on logout.
 */
package com.bk.spellcraft.mana;

import com.bk.spellcraft.network.OwnManaSyncPacket;
import com.bk.spellcraft.registry.SpellAttributes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class OwnManaStore {

    private static final String NBT_KEY = "bks_spellcraft:mana";
    /**
     * Applied as REGEN_PER_SECOND / 20 on each end-of-tick, so 0.1 per tick.
     */
    private static final float REGEN_PER_SECOND = 2.0f;
    /** Server-side cache keyed by player UUID. Cleared on logout. */
    private static final Map<UUID, Float> MANA = new ConcurrentHashMap<>();

    private OwnManaStore() {}

    /**
     * On a cache miss, set clamps and stores the value, and getOrDefault returns that clamped
     * value, so a saved 50 with a maximum of 30 comes back as 30.
     */
    public static float mana(ServerPlayer player) {
        Float cached = MANA.get(player.m_20148_());
        if (cached != null) return cached;

        float initial = player.getPersistentData().m_128441_(NBT_KEY)
                ? player.getPersistentData().m_128457_(NBT_KEY)
                : maxMana(player);
        set(player, initial);
        return MANA.getOrDefault(player.m_20148_(), initial);
    }

    public static float maxMana(Player player) {
        return (float) player.m_21133_(SpellAttributes.MAX_MANA.get());
    }

    public static boolean tryConsume(ServerPlayer player, float amount) {
        float current = mana(player);
        // Fails without spending anything when mana is short; spending the exact balance is
        // allowed, so 10 mana with a cost of 10 leaves 0.
        if (current < amount) return false;
        set(player, current - amount);
        return true;
    }

    public static void restore(ServerPlayer player, float amount) {
        set(player, mana(player) + amount);
    }

    private static void set(ServerPlayer player, float value) {
        float clamped = Math.max(0f, Math.min(maxMana(player), value));
        Float previous = MANA.put(player.m_20148_(), clamped);
        player.getPersistentData().m_128350_(NBT_KEY, clamped);
        // Syncs on the first write or when the whole-number part changes: 4.9 to 5.0 sends, but
        // 5.0 to 5.9 does not, so the 0.1-per-tick regen doesn't send a packet every tick.
        if (previous == null || (int) previous.floatValue() != (int) clamped) {
            OwnManaSyncPacket.send(player, clamped);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase, once per tick, and only for server players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        float current = mana(player);
        if (current < maxMana(player)) {
            set(player, current + REGEN_PER_SECOND / 20f);
        } else if (current > maxMana(player)) {
            set(player, maxMana(player)); // cap dropped with the attribute
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The cache is keyed by UUID, so the stale entry is removed; otherwise the next read would
        // return the old cached value instead of the carried one.
        if (event.getOriginal().getPersistentData().m_128441_(NBT_KEY)) {
            float carried = event.getOriginal().getPersistentData().m_128457_(NBT_KEY);
            MANA.remove(player.m_20148_());
            player.getPersistentData().m_128350_(NBT_KEY, carried);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the cache is cleared; the persistent data still holds the value for the next login.
        MANA.remove(event.getEntity().m_20148_());
    }

    /**
     * Sends even when nothing changed, because set only sends when the whole number changes.
     */
    private static void forceSync(Player entity) {
        if (entity instanceof ServerPlayer player) {
            OwnManaSyncPacket.send(player, mana(player));
        }
    }
}
