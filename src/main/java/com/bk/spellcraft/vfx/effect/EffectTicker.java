package com.bk.spellcraft.vfx.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-tick driver for timed effects. Effects enrol themselves; the ticker advances
 *  them once per server tick and drops finished ones. */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class EffectTicker {

    private EffectTicker() {}

    private static final List<TickingEffect> ACTIVE = new ArrayList<>();
    /** Effects enrolled while ACTIVE is being ticked; merged in after the pass. */
    private static final List<TickingEffect> PENDING = new ArrayList<>();
    /**
     * Set while ACTIVE is being iterated. Adding to it then would trip ArrayList's
     * concurrent-modification check, so enrolments go to PENDING instead.
     */
    private static boolean ticking;

    /** Enrol an effect; it starts ticking from the next server tick. */
    public static void add(TickingEffect e) {
        if (ticking) PENDING.add(e);
        else ACTIVE.add(e);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || (ACTIVE.isEmpty() && PENDING.isEmpty())) return;
        ticking = true;
        try {
            // finally clears the flag even when an effect's tick throws.
            ACTIVE.removeIf(TickingEffect::tick);
        } finally {
            ticking = false;
        }
        if (!PENDING.isEmpty()) {
            // Effects enrolled during a pass first tick on the next server tick.
            ACTIVE.addAll(PENDING);
            PENDING.clear();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static lists outlive a server instance, so leftovers are dropped rather than carried
        // into the next one.
        ACTIVE.clear();
        PENDING.clear();
    }
}
