package com.bk.spellcraft.memory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * A caster's memory: everything ever learned, plus the subset slotted into the
 * quickcast ring (slot order = chord order).
 *
 * Learning never evicts anything. Only the ring is capped, by the capacity
 * passed in when slotting (see {@link SlotRules}).
 */
public class SpellMemory implements INBTSerializable<CompoundTag> {
    /**
     * The LinkedHashSet keeps learning order and rejects duplicates, which is why learn() returns
     * false for a repeat.
     */
    private final LinkedHashSet<String> learned = new LinkedHashSet<>();
    /**
     * Holds only learned ids, each at most once. slot() and deserializeNBT() enforce this.
     */
    private final List<String> slots = new ArrayList<>();
    private int selected;
    private boolean started;

    public Set<String> learned() {
        return Collections.unmodifiableSet(learned);
    }

    /**
     * The quickcast ring, in chord order.
     */
    public List<String> slots() {
        return Collections.unmodifiableList(slots);
    }

    public int selected() {
        return selected;
    }

    public void select(int index) {
        // The index is stored as given. Only deserializeNBT clamps it, and only below zero.
        selected = index;
    }

    public boolean knows(String id) {
        return learned.contains(id);
    }

    public boolean isSlotted(String id) {
        return slots.contains(id);
    }

    /**
     * Learn a new spell; false if it was already known.
     */
    public boolean learn(String id) {
        return learned.add(id);
    }

    /**
     * Forget: off the ring, off the quick binds, out of the book.
     */
    public boolean forget(String id) {
        // Clears the ring and quick binds before the book so that no binding outlives the learned
        // spell. The result reflects only the book removal.
        slots.remove(id);
        quickForget(id);
        return learned.remove(id);
    }

    /**
     * Put a known spell into the ring — only if the capped ring has room.
     */
    public boolean slot(String id, int capacity) {
        // Capacity is checked only when slotting. SlotRules.active caps what is read back.
        if (!learned.contains(id) || slots.contains(id) || slots.size() >= capacity) return false;
        slots.add(id);
        return true;
    }

    /**
     * Pull a spell out of the ring (it stays in the book).
     */
    public boolean unslot(String id) {
        return slots.remove(id);
    }

    /**
     * Swap a slotted spell with a neighbor in the chord (-1 up, +1 down).
     */
    public boolean move(String id, int direction) {
        int at = slots.indexOf(id);
        // Any negative direction moves up one place, and anything else, including 0, moves down
        // one. Moving the first spell up or the last one down returns false.
        int to = at + (direction < 0 ? -1 : 1);
        if (at < 0 || to < 0 || to >= slots.size()) return false;
        Collections.swap(slots, at, to);
        return true;
    }

    public boolean started() {
        return started;
    }

    public void markStarted() {
        started = true;
    }

    /**
     * Quick binds: QUICK_SLOTS entries, each holding a spell id (or null).
     * Bindings persist; a forgotten spell unbinds itself.
     */
    public static final int QUICK_SLOTS = 5;
    private final String[] quick = new String[QUICK_SLOTS];

    public String quickSpell(int index) {
        return index >= 0 && index < QUICK_SLOTS ? quick[index] : null;
    }

    public void quickBind(int index, String spellId) {
        if (index < 0 || index >= QUICK_SLOTS) return;
        // An empty id clears the bind just as null does. Any other id is stored without checking
        // that it is learned.
        quick[index] = (spellId == null || spellId.isEmpty()) ? null : spellId;
    }

    private void quickForget(String id) {
        for (int i = 0; i < QUICK_SLOTS; i++) {
            if (id.equals(quick[i])) quick[i] = null;
        }
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Learned", strings(learned));
        tag.m_128365_("Slots", strings(slots));
        tag.m_128405_("Selected", selected);
        tag.m_128379_("Started", started);
        ListTag quickTag = new ListTag();
        // Unbound entries are written as empty strings. deserializeNBT turns them back into null.
        for (String id : quick) quickTag.add(StringTag.m_129297_(id == null ? "" : id));
        tag.m_128365_("Quick", quickTag);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        learned.clear();
        slots.clear();
        for (Tag entry : tag.m_128437_("Learned", Tag.TAG_STRING)) {
            learned.add(entry.m_7916_());
        }
        for (Tag entry : tag.m_128437_("Slots", Tag.TAG_STRING)) {
            String id = entry.m_7916_();
            // Learned is read first, so a slot entry is restored only if it is learned and not
            // already present.
            if (learned.contains(id) && !slots.contains(id)) slots.add(id);
        }
        // A negative saved selection becomes 0. There is no upper bound.
        selected = Math.max(0, tag.m_128451_("Selected"));
        started = tag.m_128471_("Started");
        Arrays.fill(quick, null);
        ListTag quickTag = tag.m_128437_("Quick", Tag.TAG_STRING);
        for (int q = 0; q < Math.min(QUICK_SLOTS, quickTag.size()); q++) {
            String id = quickTag.m_128778_(q);
            // The weapon-art marker is never learned but may stay bound. Any other bind survives
            // only if its spell is learned.
            if (!id.isEmpty() && (learned.contains(id) || "weapon_art".equals(id))) quick[q] = id;
        }
    }

    /**
     * Copies live state from another memory.
     */
    public void copyFrom(SpellMemory other) {
        learned.clear();
        learned.addAll(other.learned);
        slots.clear();
        slots.addAll(other.slots);
        selected = other.selected;
        started = other.started;
        // Copies the array contents, so the two memories do not share bindings.
        System.arraycopy(other.quick, 0, quick, 0, QUICK_SLOTS);
    }

    private static ListTag strings(Iterable<String> values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.m_129297_(value));
        }
        return list;
    }
}
