package com.bk.spellcraft.client;

import com.bk.spellcraft.SpellCraftMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client mirror of the conjure lifecycle, driven by the server: which form is
 * out per entity, for how long, and whether it is building up or dissolving.
 * A new show() on a dissolving entity starts a fresh wave.
 */
@Mod.EventBusSubscriber(modid = SpellCraftMod.MOD_ID, value = Dist.CLIENT)
public final class ConjureClient {

    /** Build-up and dissolve length in client ticks. */
    private static final int BUILD_TICKS = 8;
    private static final int DISSOLVE_TICKS = 8;

    private static final class Entry {
        int form;
        int ticksLeft;     // countdown (dissolve) or remaining hold (emerged)
        int age;           // ticks since the current wave began
        boolean dissolving;
    }

    private static final Map<Integer, Entry> OUT = new HashMap<>();

    private ConjureClient() {}

    /** Negative ticks start the dissolve; otherwise the form is shown for at least that many ticks. */
    public static void show(int entityId, int form, int ticks) {
        // A dissolve starts only once. Repeated negative calls do not restart the countdown, and
        // an absent entity is ignored.
        if (ticks < 0) {
            Entry e = OUT.get(entityId);
            if (e != null && !e.dissolving) {
                e.dissolving = true;
                e.ticksLeft = DISSOLVE_TICKS;
            }
            return;
        }
        Entry e = OUT.get(entityId);
        // A new entry restarts age at 0, so the build-up plays again.
        if (e == null || e.dissolving) {
            // a fresh wave, also when the previous one was dissolving
            e = new Entry();
            OUT.put(entityId, e);
        }
        e.form = form;
        // A hold is only ever extended, never shortened.
        e.ticksLeft = Math.max(e.ticksLeft, ticks);
    }

    /** 0 = settled or absent; 1..4 = build-up or dissolve progress. */
    public static int phaseOf(Entity entity) {
        if (entity == null) return 0;
        Entry e = OUT.get(entity.m_19879_());
        if (e == null || e.ticksLeft <= 0) return 0;
        if (e.dissolving)
            return Math.max(1, Math.min(4,
                    (e.ticksLeft * 4 + DISSOLVE_TICKS - 1) / DISSOLVE_TICKS));
        // With BUILD_TICKS 8, ages 0-1 give 1, 2-3 give 2, 4-5 give 3, and 6-7 give 4.
        if (e.age < BUILD_TICKS) return 1 + Math.min(3, e.age * 4 / BUILD_TICKS);
        return 0;
    }

    public static int formOf(Entity entity) {
        if (entity == null) return 0;
        Entry e = OUT.get(entity.m_19879_());
        return e == null || e.ticksLeft <= 0 ? 0 : e.form;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || OUT.isEmpty()) return;
        // age advances for every entry, including dissolving ones, before the shared countdown
        // removes expired entries.
        for (Entry e : OUT.values()) e.age++;
        OUT.values().removeIf(e -> --e.ticksLeft <= 0);
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        OUT.clear();
    }
}
