package com.bk.spellcraft.client;

import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.network.MemorySyncPacket;

import java.util.Collections;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's view of the player's memory and quick bind, as last reported by
 * a {@link MemorySyncPacket}, plus the own-pool mana value.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft", value = Dist.CLIENT)
public final class ClientSpellState {

    /**
     * Empty immutable defaults mean readers never see null before the first sync.
     */
    private static List<String> learned = Collections.emptyList();
    private static List<String> slots = Collections.emptyList();
    private static int selected;
    private static int capacity;
    private static List<String> quick = Collections.emptyList();
    private static float ownMana;
    // bumps on every accept()
    private static int revision;

    private ClientSpellState() {
    }

    public static void accept(MemorySyncPacket packet) {
        quick = packet.quick;
        // List.copyOf keeps an immutable snapshot, so later changes to the packet's lists do not
        // show here. It throws on a null list or a null element.
        learned = List.copyOf(packet.learned);
        slots = List.copyOf(packet.slots);
        selected = packet.selected;
        capacity = packet.capacity;
        // Callers compare revision numbers to notice a new sync. clear() leaves the revision
        // unchanged.
        revision++;
    }

    /** Bumps with every accepted packet — see {@link #revision}. */
    public static int revision() {
        return revision;
    }

    /** Own-pool mana as last sent by the server. */
    public static void acceptMana(float mana) {
        ownMana = mana;
    }

    public static void clear() {
        learned = Collections.emptyList();
        slots = Collections.emptyList();
        selected = 0;
        capacity = 0;
        quick = Collections.emptyList();
        ownMana = 0f;
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    public static List<String> learned() { return learned; }

    public static List<String> slots() { return slots; }

    /** The quick bind from the last packet. */
    public static List<String> quick() { return quick; }

    /** Spells the selection cycles through, derived from the slots. */
    public static List<String> scroll() { return SlotRules.scroll(slots); }

    /**
     * Recomputed from slots on every call.
     */
    public static int scrollCount() { return scroll().size(); }

    public static int selected() { return selected; }

    public static int capacity() { return capacity; }

    /** The id the player's V key would cast, or null if nothing is loaded. */
    public static String selectedId() {
        List<String> scroll = scroll();
        // floorMod wraps any stored index into range. With 3 spells, selected -1 gives 2 and
        // selected 4 gives 1.
        return scroll.isEmpty() ? null : scroll.get(Math.floorMod(selected, scroll.size()));
    }

    public static float ownMana() { return ownMana; }
}
