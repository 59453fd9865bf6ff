package com.bk.spellcraft.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Holds a server-side input buffer: when the player presses a spell while it
 * cannot be cast yet, the request is remembered for a short while and fires
 * as soon as the player can cast again. Cancels if the player disconnects,
 * dies, or the buffer expires first.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class CastBuffer {
    private CastBuffer() {}

    private static final int HOLD_TICKS = 12; // 0.6s

    /**
     * One buffered press. Only released changes after creation.
     */
    private static final class Pending {
        final Spell spell;
        final int channel;
        final long expires;
        boolean released; // set true by released(player, channel) before fire
        Pending(Spell spell, int channel, long expires) {
            this.spell = spell; this.channel = channel; this.expires = expires;
        }
    }

    /**
     * At most one entry per player. A new hold replaces the old entry, including its released
     * flag.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** Queue a spell to fire when casting is possible again. Latest input wins.
     * Carrying the channel means a buffered cast lands on the channel it was
     * pressed on. */
    public static void hold(ServerPlayer player, Spell spell, int channel) {
        // Valid through now + 12. The tick handler drops an entry only once now is past expires.
        PENDING.put(player.m_20148_(), new Pending(spell, channel,
                player.m_284548_().m_46467_() + HOLD_TICKS));
    }

    public static void clear(ServerPlayer player) {
        PENDING.remove(player.m_20148_());
    }

    /**
     * Note a release for {@code channel}. Returns true if it matched the
     * currently-buffered channel; the release is then applied right after
     * the buffered spell fires.
     */
    public static boolean released(ServerPlayer player, int channel) {
        // A release on any other channel is not recorded, and false is returned so the caller
        // handles it.
        Pending pending = PENDING.get(player.m_20148_());
        if (pending != null && pending.channel == channel) {
            pending.released = true;
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;
        // The iterator allows entries to be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        // Casts run only after the loop, because castSpell can put a new entry into PENDING (see
        // the containsKey check below).
        List<Object[]> fire = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<UUID, Pending> e = it.next();
            Pending pending = e.getValue();
            ServerPlayer player = null;
            // Find the online player for this entry.
            for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
                if (p.m_20148_().equals(e.getKey())) { player = p; break; }
            }
            // Offline or dead: discard without casting.
            if (player == null || !player.m_6084_()) {
                it.remove();
                continue;
            }
            long now = player.m_284548_().m_46467_();
            if (now > pending.expires) {
                it.remove();
                continue;
            }
            ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
            // Without an Epic Fight patch the conditions below can never be checked, so the entry
            // is dropped.
            if (patch == null) {
                it.remove();
                continue;
            }
            // Fires only when Epic Fight allows skills and no chain lock is active. Staff swings
            // also need the swing chain to accept a press.
            if (patch.getEntityState().canUseSkill() && !ChainLock.locked(player)
                    && (pending.spell.group() != AnimationGroup.STAFF_SWING
                        || StaffSwingChain.canPress(player))) {
                it.remove();
                fire.add(new Object[]{player, pending});
            }
            // else: keep waiting until expiry
        }
        for (Object[] f : fire) {
            ServerPlayer player = (ServerPlayer) f[0];
            Pending pending = (Pending) f[1];
            int channel = pending.channel;
            SpellControl.castSpell(player, pending.spell, channel);
            // The key was already released while buffered: release now that the
            // spell has launched — unless a newer press is already buffered
            // behind it, which releasing here would cut short.
            if (pending.released
                    && !PENDING.containsKey(player.m_20148_())) {
                SpellControl.releaseFrom(player, channel);
            }
        }
    }

    /** Clear buffered state on logout so it doesn't leak. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING.remove(event.getEntity().m_20148_());
    }
}
