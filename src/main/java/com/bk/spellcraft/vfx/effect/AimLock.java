package com.bk.spellcraft.vfx.effect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Captures a caster's yaw at the moment an aimed cast starts, so a later release still
 * aims where the caster was looking. Entries are keyed weakly by entity and expire after
 * {@link #HOLD_TICKS} ticks.
 */
public final class AimLock {

    /**
     * expires is the last tick on which the yaw still counts as fresh, since both readers compare
     * with <=.
     */
    private record Aim(float yaw, long expires) {}
    private AimLock() {}

    /**
     * A capture at tick 1000 stays usable through tick 1060.
     */
    private static final int HOLD_TICKS = 60;

    /**
     * Weak keys let an entity that is otherwise unreferenced drop out without explicit cleanup.
     * Each map is guarded by its own monitor.
     */
    private static final Map<LivingEntity, Aim> LOCKED = new WeakHashMap<>();
    /**
     * Maps a caster to the tick on which its delayed capture becomes due.
     */
    private static final Map<LivingEntity, Long> PENDING = new WeakHashMap<>();

    /** Lock the yaw after {@code delayTicks} ticks, or right away when the delay is not positive. */
    public static void captureIn(LivingEntity caster, int delayTicks) {
        if (caster == null || caster.m_9236_().f_46443_) return;
        if (delayTicks <= 0) { capture(caster); return; }
        synchronized (PENDING) {
            // A second call for the same caster replaces the earlier due tick, so there is at most
            // one pending capture per caster. A delay of 5 at tick 200 is due at tick 205.
            PENDING.put(caster, caster.m_9236_().m_46467_() + delayTicks);
        }
    }

    /** Lock the caster's current head yaw now. */
    public static void capture(LivingEntity caster) {
        if (caster == null || caster.m_9236_().f_46443_) return;
        synchronized (LOCKED) {
            // Capturing again overwrites the previous aim and restarts the 60-tick window.
            LOCKED.put(caster, new Aim(caster.m_6080_(),
                    caster.m_9236_().m_46467_() + HOLD_TICKS));
        }
    }

    /** The captured yaw if one is fresh, else the live yaw. */
    public static float yawOr(LivingEntity caster) {
        if (caster == null) return 0f;
        synchronized (LOCKED) {
            Aim a = LOCKED.get(caster);
            if (a != null && caster.m_9236_().m_46467_() <= a.expires()) return a.yaw();
        }
        return caster.m_146908_();
    }

    /** Read-and-clear: the captured yaw, falling back to the live yaw when nothing fresh is staged. */
    public static float consume(LivingEntity caster) {
        if (caster == null) return 0f;
        synchronized (LOCKED) {
            // The entry is removed even when stale, so a second consume always falls back to the
            // live yaw.
            Aim a = LOCKED.remove(caster);
            if (a != null && caster.m_9236_().m_46467_() <= a.expires()) return a.yaw();
        }
        return caster.m_146908_();
    }

    /**
     * HIGHEST priority makes captures that fall due this tick land before default-priority
     * END-phase handlers, such as the effect ticker, read yawOr.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Due casters are gathered and captured after the loop, so the LOCKED monitor is never
        // taken while PENDING is held.
        List<LivingEntity> due = null;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) return;
            Iterator<Map.Entry<LivingEntity, Long>> it = PENDING.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<LivingEntity, Long> e = it.next();
                LivingEntity caster = e.getKey();
                // Entries failing the m_6084_ check are dropped without capturing.
                if (caster == null || !caster.m_6084_()) { it.remove(); continue; }
                // The check is inclusive: a capture due at 205 fires on the first tick whose time
                // is 205 or later.
                if (caster.m_9236_().m_46467_() >= e.getValue()) {
                    if (due == null) due = new ArrayList<>();
                    due.add(caster);
                    it.remove();
                }
            }
        }
        // capture outside the PENDING lock
        if (due != null) for (LivingEntity c : due) capture(c);
    }
}
