package com.bk.spellcraft.staff;

import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemoryCapability;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mirrors the player's {@link SlotRules} active set into the unlocked sockets
 * of the socketed stack held in the mainhand. Locked sockets are left as they are.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class StaffMirror {

    private StaffMirror() {}

    /** Mirror the set into the unlocked sockets; returns whether anything changed. */
    public static boolean mirror(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (!StaffSockets.hasSockets(main)) return false;

        List<String> set = SlotRules.active(player, SpellMemoryCapability.of(player));
        boolean changed = false;
        // Sockets run from 1 to SOCKETS and set entry i goes to socket i+1. A set of two fills LMB
        // and RMB and clears both shift sockets.
        for (int socket = 1; socket <= StaffSockets.SOCKETS; socket++) {
            // A locked socket's set entry is skipped, not moved to the next socket.
            if (StaffSockets.isLocked(main, socket)) continue;
            // Past the end of the set, the empty string clears the socket.
            String want = socket - 1 < set.size() ? set.get(socket - 1) : "";
            // A socket is written only when it differs, so the result reports real edits.
            if (!want.equals(StaffSockets.spellId(main, socket))) {
                StaffSockets.set(main, socket, want);
                changed = true;
            }
        }
        return changed;
    }

    /** A socketed stack equipped in the mainhand takes the player's set. */
    @SubscribeEvent
    public static void onEquip(LivingEquipmentChangeEvent event) {
        if (event.getSlot() != EquipmentSlot.MAINHAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the newly equipped stack is mirrored. The stack being unequipped is left as it is.
        if (!StaffSockets.hasSockets(event.getTo())) return;
        mirror(player);
    }
}
