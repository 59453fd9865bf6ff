package com.bk.spellcraft.staff;

import com.bk.spellcraft.network.ConjurePacket;
import com.bk.spellcraft.registry.SpellItems;
import com.bk.spellcraft.spell.PhantomGrip;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The conjured weapon's lifetime: each strike conjures it (or renews it) for
 * {@link #LINGER_TICKS}, and it dissolves once the strikes stop.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class Conjure {

    /** Ticks after the last strike during which the weapon stays out. */
    public static final int LINGER_TICKS = 60;

    /**
     * Game time of each player's last conjured strike. The entry outlives the linger window until
     * dissolve or logout removes it.
     */
    private static final Map<UUID, Long> LAST_SWING = new HashMap<>();

    private Conjure() {
    }

    /** A conjured strike landed on {@code formIndex} — send (or renew) the
     *  duration. The assassin form also grips a conjured blade. */
    public static void swing(ServerPlayer player, int formIndex) {
        // Every strike restarts the linger window from now.
        LAST_SWING.put(player.m_20148_(), player.m_284548_().m_46467_());
        ConjurePacket.send(player, formIndex, LINGER_TICKS);
        if (formIndex == CarianForm.ASSASSIN.modelIndex()) {
            PhantomGrip.gripWith(player, StaffHooks.ConjuredBladeStack.get(), LINGER_TICKS);
        }
    }

    /** Forget the player and dissolve the weapon: a duration of -1 is the
     *  dissolve on the wire, and a conjured blade in the offhand is released. */
    public static void dissolve(ServerPlayer player) {
        // Does nothing once the window has lapsed, so no dissolve packet is sent then and the
        // entry stays until the next swing or logout.
        if (out(player)) {
            LAST_SWING.remove(player.m_20148_());
            ConjurePacket.send(player, 0, -1);
            if (player.m_21206_().m_150930_(SpellItems.CONJURED_BLADE.get())) {
                PhantomGrip.release(player);
            }
        }
    }

    public static boolean out(ServerPlayer player) {
        Long last = LAST_SWING.get(player.m_20148_());
        // A strike at time 100 keeps the weapon out through 159, for exactly LINGER_TICKS ticks.
        return last != null && player.m_284548_().m_46467_() - last < LINGER_TICKS;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's entry on logout so the map does not keep players who have left.
        LAST_SWING.remove(event.getEntity().m_20148_());
    }
}
