package com.bk.spellcraft.staff;

import com.bk.spellcraft.network.CastGlowPacket;
import com.bk.spellcraft.spell.Spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * The server-side record of who is in a cast "glow window", and of the
 * cast's kind (idle, melee conjure, ground strike), so the glow stays lit for
 * the whole cast rather than a single tick.
 * <p>
 * Kind tracks the spell's group rather than its school — the same school can
 * hold spells of different kinds, so school alone can't tell them apart.
 */
public final class CastGlow {

    /** Floor so even an instant-fire cast holds the glow for a few ticks. */
    private static final int MIN_TICKS = 10;
    /** How long a charge payoff glows. */
    private static final int CHARGE_TICKS = 9;

    /**
     * Maps each player's UUID to the game time at which the glow ends. An expired entry just reads
     * as not casting, and only stop() removes one.
     */
    private static final Map<UUID, Long> LIT = new HashMap<>();
    /**
     * Only put to, never removed. kind() reads it only while casting() holds, so a leftover value
     * from an old cast is never reported.
     */
    private static final Map<UUID, Integer> KIND = new HashMap<>();

    private CastGlow() {
    }

    public static boolean casting(ServerPlayer player) {
        Long until = LIT.get(player.m_20148_());
        // Strict less-than: lit at time 100 for 10 ticks reads true through 109 and false from
        // 110.
        return until != null && player.m_284548_().m_46467_() < until;
    }

    private static void lit(ServerPlayer player, int ticks) {
        LIT.put(player.m_20148_(), player.m_284548_().m_46467_() + ticks);
    }

    /** 0 = idle, 1 = melee conjure, 2 = ground strike, or -1 when not casting. */
    public static int kind(ServerPlayer player) {
        if (!casting(player)) {
            return -1;
        }
        Integer kind = KIND.get(player.m_20148_());
        // A casting player with no recorded kind reads as idle.
        return kind == null ? 0 : kind;
    }

    private static int kindOf(Spell spell) {
        if (spell == null) {
            return 0;
        }
        return switch (spell.group()) {
            case GROUND_STRIKE -> 2;
            case MELEE_SPEW -> 1;
            default -> 0;
        };
    }

    /**
     * Lights the glow for the length of the cast clip, but never shorter
     * than {@link #MIN_TICKS}.
     */
    public static void begin(ServerPlayer player, Spell spell,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        int ticks = MIN_TICKS;
        // Any runtime failure while resolving the clip leaves the glow at MIN_TICKS instead of
        // aborting the cast.
        try {
            StaticAnimation animation = clip == null ? null : clip.get();
            if (animation != null) {
                // Clip length is scaled by 20 ticks per second: a 1.2 s clip glows 24 ticks, and a
                // 0.3 s clip gives 6, raised to 10.
                ticks = Math.max(MIN_TICKS, Math.round(animation.getTotalTime() * 20f));
            }
        } catch (RuntimeException ignored) {
        }
        lit(player, ticks);
        KIND.put(player.m_20148_(), kindOf(spell));
        CastGlowPacket.send(player, spell.school().ordinal(), ticks, 1);
    }

    public static void charge(ServerPlayer player, Spell spell, long heldTicks, int maxHeldTicks) {
        // Intensity runs from 1 to 3. With maxHeldTicks 30, holding 10 gives 2, holding 20 or more
        // gives 3. A non-positive maximum always gives 1.
        int intensity = maxHeldTicks <= 0 ? 1 : 1 + (int) Math.min(2, heldTicks * 3L / Math.max(1, maxHeldTicks));
        lit(player, CHARGE_TICKS);
        KIND.put(player.m_20148_(), kindOf(spell));
        CastGlowPacket.send(player, spell.school().ordinal(), CHARGE_TICKS, intensity);
    }

    /**
     * Called every tick a spell stays active: keeps the glow alive, and only
     * re-sends the packet every 4th tick to avoid a packet every tick.
     */
    public static void renew(ServerPlayer player, Spell spell, int holdTick) {
        // The client gets an 8-tick window every 4th tick, so its glow never lapses between sends
        // while renew keeps being called.
        lit(player, 8);
        KIND.put(player.m_20148_(), kindOf(spell));
        if (holdTick % 4 == 0) {
            CastGlowPacket.send(player, spell.school().ordinal(), 8, 1);
        }
    }

    public static void stop(ServerPlayer player) {
        // KIND is left as is. The zero-length packet tells the client to drop the glow now.
        LIT.remove(player.m_20148_());
        CastGlowPacket.send(player, 0, 0, 0);
    }
}
