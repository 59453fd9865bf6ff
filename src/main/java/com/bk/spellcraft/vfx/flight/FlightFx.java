/*
 * Keeps the client's running flight scripts in an ordered list, and also maps the long-lived ones
 * by server id. Each client tick at END, every script is stepped once and those that report false
 * or throw are removed from both structures. FlightClient adds, re-aims and ends scripts between
 * ticks.
 */
package com.bk.spellcraft.vfx.flight;

import com.bk.spellcraft.SpellCraftMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side queue of running flight scripts. Stepped once per client tick; each cast is one
 * {@link FlightPacket} fanned out to every nearby player, who then run the identical script locally.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public final class FlightFx {

    private FlightFx() {
    }

    /**
     * The list order is the order scripts are ticked in; BY_ID only ever holds scripts that are
     * also in this list.
     */
    private static final List<Flight.Script> SCRIPTS = new ArrayList<>();
    private static final java.util.Map<Integer, Flight.Script> BY_ID = new java.util.HashMap<>();

    public static void add(Flight.Script script) {
        SCRIPTS.add(script);
    }

    /** Queue a long-lived script under a server id so closing packets can find and end it. */
    public static void add(int id, Flight.Script script) {
        // Reusing an id replaces the earlier script in both structures, so at most one script runs
        // per id.
        Flight.Script old = BY_ID.put(id, script);
        if (old != null) SCRIPTS.remove(old);
        SCRIPTS.add(script);
    }

    public static Flight.Script byId(int id) {
        return BY_ID.get(id);
    }

    public static void remove(int id) {
        Flight.Script s = BY_ID.remove(id);
        if (s != null) SCRIPTS.remove(s);
    }

    /** Every live beam. */
    public static java.util.List<Flight.Beam> beams() {
        // Returns a fresh list, so callers can keep it while scripts are added or removed.
        java.util.List<Flight.Beam> out = new java.util.ArrayList<>();
        for (Flight.Script s : SCRIPTS) if (s instanceof Flight.Beam b) out.add(b);
        return out;
    }

    public static void clear() {
        SCRIPTS.clear();
        BY_ID.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase steps scripts, so each script advances once per client tick, not
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While mc.f_91073_ is null, every queued script and id is discarded rather than kept for
        // later.
        if (mc.f_91073_ == null) {
            if (!SCRIPTS.isEmpty()) clear();
            return;
        }
        // When mc.m_91104_() is true, neither the ghosts nor any script are stepped this tick.
        if (mc.m_91104_()) return;
        MarbleDraw.tickGhosts();
        List<Flight.Script> dead = null;
        // Iterating a copy lets a script's tick add or remove scripts without a
        // ConcurrentModificationException.
        for (Flight.Script s : new ArrayList<>(SCRIPTS)) {
            boolean alive;
            try {
                alive = s.tick();
            } catch (RuntimeException e) {
                SpellCraftMod.LOGGER.error("flight script failed", e);
                alive = false;
            }
            if (!alive) {
                if (dead == null) dead = new ArrayList<>();
                dead.add(s);
            }
        }
        if (dead != null) {
            SCRIPTS.removeAll(dead);
            // Removing through the values view also drops the id entries of dead scripts, so byId
            // returns null for them afterwards.
            BY_ID.values().removeAll(dead);
        }
    }
}
