package com.bk.spellcraft.spell;

import com.bk.spellcraft.client.CastGlowClient;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * While a player's cast glow is lit, pins their Epic Fight model yaw to the
 * entity yaw each tick so the body faces where they look, and hands the yaw
 * back once the glow goes out. Yields to an Epic Fight turning lock so it
 * never fights a legitimate rotation lock.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft", value = Dist.CLIENT)
public final class CastTurn {
    private CastTurn() {}

    /** Fraction of free-look rotation allowed while casting. */
    public static final float FREE_TURN = 0.3f;

    /**
     * Entity ids whose model yaw was pinned last tick.
     */
    private static final Set<Integer> HELD = new HashSet<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Held ids are dropped here, so none is released later against an entity that reuses the
        // id.
        if (mc.f_91073_ == null) { HELD.clear(); return; }

        Set<Integer> still = new HashSet<>();
        for (Player player : mc.f_91073_.m_6907_()) {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null) continue;
            // Any nonzero casting value counts as lit.
            boolean lit = CastGlowClient.castingOf(player) != 0;
            // Under an Epic Fight turning lock the yaw is left alone, and the player is not
            // counted as held this tick.
            if (lit && !patch.getEntityState().turningLocked()) {
                patch.setModelYRot(player.m_146908_(), false);
                still.add(player.m_19879_());
            }
        }
        // Release anyone we held last tick but who isn't casting this tick.
        for (Integer id : HELD) {
            if (!still.contains(id)) {
                // The entity may be gone, in which case there is nothing to hand back.
                Entity entity = mc.f_91073_.m_6815_(id);
                if (entity instanceof Player player) {
                    PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
                    // The hand-back is skipped while a turning lock owns the yaw.
                    if (patch != null && !patch.getEntityState().turningLocked()) {
                        patch.disableModelYRot(false);
                    }
                }
            }
        }
        // Replace rather than merge, so only players pinned this tick are release candidates next
        // tick.
        HELD.clear();
        HELD.addAll(still);
    }
}
