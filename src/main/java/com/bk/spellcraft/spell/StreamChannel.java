package com.bk.spellcraft.spell;

import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.staff.CastGlow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The server side of a held stream. {@link StreamSpell#cast} opens it; each server tick it aims the stream
 * from the casting hand along the cast aim, ticks the spell, keeps the caster slowed, glowing and gripped,
 * and every {@link StreamSpell#pulseTicks()} ticks spends the pulse's mana and pulses the targets along the
 * stream. It ends on release, on {@link #endNow}, when the mana runs out, on death and on logout, and is
 * followed by a short recovery.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class StreamChannel {

    /** Ticks after a stream ends during which {@link #inRecovery} holds. */
    private static final int RECOVERY_TICKS = 10;

    private static final class Channel {
        final ServerPlayer player;
        final StreamSpell spell;
        final ServerPlayerPatch patch;
        final Spell.CastHand hand;
        final Impact impact;
        int tick;
        boolean released;

        Channel(ServerPlayer player, StreamSpell spell, ServerPlayerPatch patch, Spell.CastHand hand) {
            this.player = player;
            this.spell = spell;
            this.patch = patch;
            this.hand = hand;
            this.impact = Impact.current(player);
        }
    }

    private static final Map<UUID, Channel> ACTIVE = new HashMap<>();
    private static final Set<UUID> PRE_RELEASED = new HashSet<>();
    private static final Map<UUID, Long> RECOVERY = new HashMap<>();

    private StreamChannel() {}

    /** Opens {@code spell}'s stream; a release that came before ends it after its first tick. */
    static void open(ServerPlayer p, StreamSpell spell, ServerPlayerPatch patch, Spell.CastHand hand) {
        Channel c = new Channel(p, spell, patch, hand);
        c.released = PRE_RELEASED.remove(p.m_20148_());
        ACTIVE.put(p.m_20148_(), c);
        spell.streamStart(p.m_284548_(), p);
    }

    /** True while a stream is open. */
    public static boolean busy(ServerPlayer p) {
        return ACTIVE.containsKey(p.m_20148_());
    }

    /** True for a short while after a stream ended. */
    public static boolean inRecovery(ServerPlayer p) {
        Long until = RECOVERY.get(p.m_20148_());
        return until != null && p.m_284548_().m_46467_() < until;
    }

    /** The cast key went up: ends the open stream, or, before it opens, ends it right after it opens. */
    public static void release(ServerPlayer p) {
        if (busy(p)) {
            endNow(p);
        } else {
            PRE_RELEASED.add(p.m_20148_());
        }
    }

    /** Forgets an early release; called on a new press. */
    public static void clearPreRelease(ServerPlayer p) {
        PRE_RELEASED.remove(p.m_20148_());
    }

    /** Ends the open stream at once: the hold pose stops, the spell's end runs and recovery starts. */
    public static void endNow(ServerPlayer p) {
        Channel c = ACTIVE.remove(p.m_20148_());
        if (c == null) {
            return;
        }
        RECOVERY.put(p.m_20148_(), p.m_284548_().m_46467_() + RECOVERY_TICKS);
        c.patch.stopPlaying(SpellCasting.clipFor(c.spell.animation(), c.hand));
        c.spell.streamEnd(p.m_284548_(), p);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        for (Channel c : List.copyOf(ACTIVE.values())) {
            if (c.player.m_213877_() || !c.player.m_6084_()) {
                endNow(c.player);
                continue;
            }
            tick(c);
            if (c.released) {
                endNow(c.player);
            }
        }
    }

    /** One tick of a stream; a pulse tick spends the pulse's mana (or ends the stream) and pulses. */
    private static void tick(Channel c) {
        ServerPlayer p = c.player;
        ServerLevel level = p.m_284548_();
        StreamSpell spell = c.spell;
        Vec3 from = SpellFx.handOrigin(p, c.hand);
        Vec3 dir = CastAim.of(p);
        Vec3 hit = level.m_45547_(new ClipContext(from, from.m_82549_(dir.m_82490_(spell.range())),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p)).m_82450_();
        int tick = c.tick++;
        spell.streamTick(level, p, from, hit, dir, tick);
        if (ACTIVE.get(p.m_20148_()) != c) {
            return; // the spell ended its stream
        }
        if (spell.channelSlowAmp() >= 0) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, spell.channelSlowAmp(), false, false, false));
        }
        CastGlow.renew(p, spell, tick);
        PhantomGrip.extend(p, 4);
        if (tick % Math.max(1, spell.pulseTicks()) != 0) {
            return;
        }
        if (!SpellMana.tryConsume(p, spell.pulseCost())) {
            endNow(p);
            return;
        }
        double r = spell.beamRadius();
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, new AABB(from, hit).m_82400_(r),
                t -> t != p && t.m_6084_() && distanceToSegment(t.m_20191_().m_82399_(), from, hit) <= r);
        Impact.with(p, c.impact, () -> spell.streamPulse(level, p, from, hit, dir, targets));
    }

    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double lenSq = ab.m_82556_();
        double t = lenSq < 1.0e-6 ? 0 : Math.max(0, Math.min(1, point.m_82546_(a).m_82526_(ab) / lenSq));
        return point.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            endNow(p);
        }
        PRE_RELEASED.remove(e.getEntity().m_20148_());
        RECOVERY.remove(e.getEntity().m_20148_());
    }
}
