package com.bk.spellcraft.client;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.memory.HandSockets;
import com.bk.spellcraft.network.SocketCastPacket;
import com.bk.spellcraft.staff.StaffSockets;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Socket casts from the mouse, polled each client tick: while the main hand holds a socketed staff or
 * is empty, LMB casts socket 1 and RMB socket 2 (3 and 4 with the modifier held), press and release.
 * Nothing is cancelled: an LMB swing goes on, and the server's gates sort out socket 1.
 */
@Mod.EventBusSubscriber(modid = SpellCraftMod.MOD_ID, value = Dist.CLIENT)
public final class StaffInput {

    /** Per button (LMB, RMB): whether it was down at the last poll, and the socket its press named (0 = none). */
    private static final boolean[] WAS_DOWN = new boolean[2];
    private static final int[] PRESSED = new int[2];

    private StaffInput() {
    }

    /** Whether the socket modifier key is held on this client. */
    public static boolean modifierDown() {
        return SpellKeys.MODIFIER.m_90857_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91080_ != null) return;
        ItemStack main = mc.f_91074_.m_21205_();
        boolean socketed = StaffSockets.hasSockets(main) || HandSockets.castingHand(main);
        poll(0, mc.f_91066_.f_92096_, socketed);
        poll(1, mc.f_91066_.f_92095_, socketed);
    }

    private static void poll(int button, KeyMapping key, boolean socketed) {
        boolean down = key.m_90857_();
        if (down && !WAS_DOWN[button] && socketed) {
            PRESSED[button] = button + 1 + (modifierDown() ? 2 : 0);
            SocketCastPacket.send(PRESSED[button], true);
        } else if (!down && PRESSED[button] != 0) {
            SocketCastPacket.send(PRESSED[button], false);
            PRESSED[button] = 0;
        }
        WAS_DOWN[button] = down;
    }
}
