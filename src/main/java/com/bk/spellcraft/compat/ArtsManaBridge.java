package com.bk.spellcraft.compat;

import com.bk.spellcraft.SpellCraftMod;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * The <em>only</em> place this mod touches BK's Weapon Arts' mana pool. The facade is looked up
 * reflectively by name, so nothing compiles against the addon; the call methods are meant for use
 * after {@link #present()} answered {@code true}.
 */
public final class ArtsManaBridge {

    private static Boolean present;

    /**
     * These stay null until probe() succeeds. The call methods below rely on that having happened.
     */
    private static Method tryConsume;
    private static Method mana;
    private static Method maxMana;
    private static Method restore;

    /** Set after the first failed call, so the failure is logged only once. */
    private static boolean warned;

    private ArtsManaBridge() {}

    /** Whether the addon's mana facade resolved. Probed once, then cached. */
    public static boolean present() {
        Boolean probed = present;
        if (probed == null) {
            probed = probe();
            present = probed;
        }
        return probed;
    }

    private static boolean probe() {
        // Without the mod loaded, no class lookup is attempted and nothing is logged.
        if (!ModList.get().isLoaded("bks_weapon_arts")) return false;
        try {
            Class<?> pools = Class.forName("com.bk.arts.mana.ManaPools");
            tryConsume = pools.getMethod("tryConsume", ServerPlayer.class, float.class);
            mana = pools.getMethod("mana", ServerPlayer.class);
            // getMethod needs the exact parameter types. maxMana is looked up with Player, not
            // ServerPlayer.
            maxMana = pools.getMethod("maxMana", Player.class);
            restore = pools.getMethod("restore", ServerPlayer.class, float.class);
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            SpellCraftMod.LOGGER.warn("BK's Weapon Arts is installed but its mana facade is not the "
                    + "expected shape ({}) - spells fall back to their own mana pool this session.",
                    e.toString());
            return false;
        }
    }

    /**
     * Takes {@code amount} from the pool, returning whether the cast may proceed. A failed call lets
     * the cast proceed.
     */
    public static boolean tryConsume(ServerPlayer player, float amount) {
        try {
            // Exceptions thrown inside the facade arrive wrapped in InvocationTargetException, a
            // ReflectiveOperationException, so they are caught here too.
            return (boolean) tryConsume.invoke(null, player, amount);
        } catch (ReflectiveOperationException | LinkageError e) {
            warnOnce(e);
            // A failure lets the cast go ahead with nothing charged.
            return true;
        }
    }

    /** The pool's current mana, {@code 0} when the facade cannot be read. */
    public static float mana(ServerPlayer player) {
        try {
            return (float) mana.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            warnOnce(e);
            return 0f;
        }
    }

    /** The pool's ceiling for this player, {@code 0} when the facade cannot be read. */
    public static float maxMana(Player player) {
        try {
            return (float) maxMana.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            warnOnce(e);
            return 0f;
        }
    }

    /**
     * Returns {@code amount} to the pool.
     */
    public static void restore(ServerPlayer player, float amount) {
        try {
            // If the call fails, the amount is not restored; there is only a one-time warning.
            restore.invoke(null, player, amount);
        } catch (ReflectiveOperationException | LinkageError e) {
            warnOnce(e);
        }
    }

    private static void warnOnce(Throwable t) {
        if (!warned) {
            warned = true;
            SpellCraftMod.LOGGER.warn("A call into BK's Weapon Arts' mana pool failed ({}) - "
                    + "mana costs are effectively free until restart. This should be impossible "
                    + "after a successful probe; report it.", t.toString());
        }
    }
}
