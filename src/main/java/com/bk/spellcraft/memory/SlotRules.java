package com.bk.spellcraft.memory;

import com.bk.spellcraft.compat.BkLevelsBridge;
import com.bk.spellcraft.compat.WeaponArtsBridge;
import com.bk.spellcraft.spell.Spells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/**
 * How many spells a caster can hold ready in the quickcast ring.
 *
 * Without bks_levels the capacity is fixed; with it, the mind stat scales the
 * capacity between a floor and a ceiling. Ring spells beyond the hand sockets,
 * led by the weapon-art slot when Weapon Arts is loaded, form the scroll list.
 */
public final class SlotRules {
    public static final int NO_LEVELING_CAPACITY = 8;
    public static final int FLOOR = 6;
    public static final int CEILING = 10;

    private SlotRules() {}

    /** How many spells this player can hold ready in the quickcast ring. */
    public static int capacity(Player player) {
        Integer mind = BkLevelsBridge.mind(player);
        if (mind == null) return NO_LEVELING_CAPACITY;
        if (mind <= 10) return FLOOR;
        // One extra place per 5 mind above 10, capped at CEILING. Mind 14 still gives 6, mind 20
        // gives 8, and mind 30 or more gives 10.
        return Math.min(CEILING, FLOOR + (mind - 10) / 5);
    }

    /**
     * The active ring: the first {@link #capacity} slotted, still-valid spells,
     * skipping the weapon-art marker (which never takes a ring slot).
     */
    public static List<String> active(Player player, SpellMemory mem) {
        int capacity = capacity(player);
        List<String> active = new ArrayList<>();
        for (String id : mem.slots()) {
            // Only valid spells count toward capacity. The weapon-art marker and unknown ids are
            // skipped without using a place, so later slotted spells move up into the ring.
            if (active.size() >= capacity) break;
            if ("weapon_art".equals(id) || Spells.byId(id) == null) continue;
            active.add(id);
        }
        return active;
    }

    /** The scroll list: the weapon-art slot (when available) + the ring spells past the hand sockets. */
    public static List<String> scroll(List<String> active) {
        List<String> scroll = new ArrayList<>();
        // The weapon-art entry always leads, followed by ring positions SOCKETS onward. A ring of
        // SOCKETS or fewer spells adds nothing after it.
        if (WeaponArtsBridge.loaded()) scroll.add("weapon_art");
        for (int i = HandSockets.SOCKETS; i < active.size(); i++) scroll.add(active.get(i));
        return scroll;
    }

    /** Server-side convenience. */
    public static List<String> scroll(Player player, SpellMemory mem) {
        return scroll(active(player, mem));
    }
}
