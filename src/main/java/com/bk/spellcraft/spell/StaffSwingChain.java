package com.bk.spellcraft.spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Which of the two staff swings a STAFF_SWING cast plays: swings that follow each other closely alternate,
 * and a new swing waits until the previous one reaches its chain point. Server-side.
 */
public final class StaffSwingChain {

    /** Ticks after a swing before the next one may be pressed. */
    private static final int CHAIN_POINT = 10;
    /** Ticks after a swing during which the next swing alternates. */
    private static final int CHAIN_WINDOW = 40;

    private record Swing(int index, long at) {}

    private static final Map<UUID, Swing> LAST = new HashMap<>();

    private StaffSwingChain() {}

    /** The swing (1 or 2) the next cast plays: the other one after a recent swing, else 1. */
    public static int chooseIndex(ServerPlayer p) {
        Swing last = within(p, CHAIN_WINDOW);
        return last == null ? 1 : 3 - last.index;
    }

    /** False while the previous swing has not reached its chain point. */
    public static boolean canPress(ServerPlayer p) {
        return within(p, CHAIN_POINT) == null;
    }

    /** The last swing, if it was fewer than {@code ticks} ago. */
    private static Swing within(ServerPlayer p, int ticks) {
        Swing last = LAST.get(p.m_20148_());
        return last != null && p.m_284548_().m_46467_() - last.at < ticks ? last : null;
    }

    /** Base key of swing {@code index}'s charge clip. */
    public static String chargeBase(int index) {
        return "bks_spellcraft:biped/staff_swing/biped_staff_charge_swing" + index;
    }

    /** Base key of swing {@code index}'s release clip. */
    public static String swingBase(int index) {
        return "bks_spellcraft:biped/staff_swing/biped_staff_swing" + index;
    }

    /** Notes that swing {@code index} was just released. */
    public static void recordSwing(ServerPlayer p, int index) {
        LAST.put(p.m_20148_(), new Swing(index, p.m_284548_().m_46467_()));
    }

    /** Drops a player's swing record (logout). */
    public static void forget(UUID player) {
        LAST.remove(player);
    }
}
