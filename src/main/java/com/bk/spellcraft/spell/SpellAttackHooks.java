package com.bk.spellcraft.spell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side hooks run for a player's attack.
 */
public final class SpellAttackHooks {

    /**
     * Copy-on-write lets hooks register while fire() is iterating; each fire() run sees a snapshot
     * of the list.
     */
    private static final List<Consumer<ServerPlayer>> HOOKS = new CopyOnWriteArrayList<>();

    private SpellAttackHooks() {
    }

    /** Registers a hook. */
    public static void register(Consumer<ServerPlayer> hook) {
        HOOKS.add(hook);
    }

    /** Runs every registered hook for {@code player}. */
    public static void fire(ServerPlayer player) {
        if (HOOKS.isEmpty()) return;
        for (Consumer<ServerPlayer> h : HOOKS) {
            // Hooks run in registration order. A hook that throws stops the ones after it.
            h.accept(player);
        }
    }
}
