package com.bk.spellcraft.spell;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Remembers a caster's aim direction for a while after a cast. The stored aim
 * follows the caster's look, except while Epic Fight has turning locked, when it
 * stays where it was so the projectile matches the animation's facing.
 *
 * Tracked per caster (server-side) in a weak map, so unloaded casters drop out.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class CastAim {
    private CastAim() {}

    // How many ticks after a cast the stored aim stays valid.
    private static final int HOLD_TICKS = 80;

    /**
     * expires is the last time at which the aim still counts. Checks against it are inclusive.
     */
    private record Aim(Vec3 dir, long expires) {}

    /**
     * Every access locks this map, because WeakHashMap is not thread-safe. Expired entries are
     * never removed; they stay until their caster is collected.
     */
    private static final Map<LivingEntity, Aim> LOCKED = new WeakHashMap<>();

    public static void lock(LivingEntity caster) {
        if (caster == null || caster.m_9236_().f_46443_) return;
        synchronized (LOCKED) {
            // Each cast restarts the window. A cast at time 1000 stays valid through 1080.
            LOCKED.put(caster, new Aim(caster.m_20154_(),
                    caster.m_9236_().m_46467_() + HOLD_TICKS));
        }
    }

    /**
     * Updates each valid stored aim to the caster's current look, skipping casters
     * whose turning is locked by Epic Fight.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        synchronized (LOCKED) {
            for (Map.Entry<LivingEntity, Aim> e : LOCKED.entrySet()) {
                LivingEntity caster = e.getKey();
                // A dead caster keeps its last aim instead of following the look.
                if (caster == null || !caster.m_6084_()) continue;
                if (caster.m_9236_().m_46467_() > e.getValue().expires()) continue;
                LivingEntityPatch<?> patch =
                        EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
                // While turning is locked, the stored direction freezes to match the animation's
                // facing.
                if (patch != null && patch.getEntityState().turningLocked()) continue;
                // Keeps the original expiry, so following the look never extends the hold.
                e.setValue(new Aim(caster.m_20154_(), e.getValue().expires()));
            }
        }
    }

    /** Returns the stored aim if still valid, else the current look direction. */
    public static Vec3 of(LivingEntity caster) {
        // A null caster falls back to +Z.
        if (caster == null) return new Vec3(0, 0, 1);
        synchronized (LOCKED) {
            Aim aim = LOCKED.get(caster);
            // Inclusive expiry, matching onServerTick.
            if (aim != null && caster.m_9236_().m_46467_() <= aim.expires()) return aim.dir();
        }
        return caster.m_20154_();
    }
}
