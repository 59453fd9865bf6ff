package com.bk.spellcraft.staff;

import com.bk.spellcraft.item.StaffItem;
import com.bk.spellcraft.registry.SpellTags;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * The sockets of a staff or seal, stored in the stack's NBT. Four sockets:
 * LMB, RMB, shift+LMB and shift+RMB, each holding a spell id string.
 * Locked sockets cannot be written until unlocked.
 */
public final class StaffSockets {

    private StaffSockets() {}

    /**
     * Socket numbers are 1-based. Accessors that check the range reject 0 and anything above
     * SOCKETS.
     */
    public static final int SOCKETS = 4;
    public static final int LMB = 1;
    public static final int RMB = 2;
    public static final int SHIFT_LMB = 3;
    public static final int SHIFT_RMB = 4;

    /** The per-stack socket compound: socket number → spell id. */
    public static final String SOCKETS_TAG = "Sockets";
    /** List of locked socket numbers. */
    public static final String LOCKED_TAG = "Locked";

    /** Whether a stack has sockets: staves and seals do. */
    public static boolean hasSockets(ItemStack stack) {
        return !stack.m_41619_()
                && (stack.m_204117_(SpellTags.STAVES) || stack.m_204117_(SpellTags.SEALS));
    }

    /** The socketed spell id, or the empty string when there is none. */
    public static String spellId(ItemStack stack, int socket) {
        if (stack.m_41619_() || socket < 1 || socket > SOCKETS || !stack.m_41782_()) return "";
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(SOCKETS_TAG, Tag.TAG_COMPOUND)) return "";
        return tag.m_128469_(SOCKETS_TAG).m_128461_(Integer.toString(socket));
    }

    /** Resolved spell; null when nothing is socketed. */
    public static Spell spell(ItemStack stack, int socket) {
        String id = spellId(stack, socket);
        // An empty id is never looked up.
        return id.isEmpty() ? null : Spells.byId(id);
    }

    public static boolean filled(ItemStack stack, int socket) {
        return !spellId(stack, socket).isEmpty();
    }

    /** Write a socket; a locked socket refuses. Returns whether it landed. */
    public static boolean set(ItemStack stack, int socket, String spellId) {
        // Out-of-range numbers and locked sockets write nothing and return false.
        if (stack.m_41619_() || socket < 1 || socket > SOCKETS || isLocked(stack, socket)) return false;
        var root = stack.m_41784_();
        var sockets = root.m_128469_(SOCKETS_TAG);
        // A null or empty id clears the socket rather than storing an empty string.
        if (spellId == null || spellId.isEmpty()) sockets.m_128473_(Integer.toString(socket));
        else sockets.m_128359_(Integer.toString(socket), spellId);
        if (sockets.m_128456_()) root.m_128473_(SOCKETS_TAG); // don't leave empty compounds
        else root.m_128365_(SOCKETS_TAG, sockets);
        return true;
    }

    /** Writes the socket and leaves it locked. */
    public static void setLocked(ItemStack stack, int socket, String spellId) {
        if (stack.m_41619_() || socket < 1 || socket > SOCKETS) return;
        // Unlocking first keeps set from refusing an already locked socket. The socket ends locked
        // either way.
        unlock(stack, socket);
        set(stack, socket, spellId);
        lock(stack, socket);
    }

    public static boolean isLocked(ItemStack stack, int socket) {
        if (stack.m_41619_() || !stack.m_41782_()) return false;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(LOCKED_TAG, Tag.TAG_LIST)) return false;
        ListTag list = tag.m_128437_(LOCKED_TAG, Tag.TAG_INT);
        // lock() refuses duplicates, so one match is enough.
        for (int i = 0; i < list.size(); i++) if (list.m_128763_(i) == socket) return true;
        return false;
    }

    public static void lock(ItemStack stack, int socket) {
        // An already locked socket gets no second entry.
        if (stack.m_41619_() || isLocked(stack, socket)) return;
        var root = stack.m_41784_();
        ListTag list = root.m_128437_(LOCKED_TAG, Tag.TAG_INT);
        list.add(IntTag.m_128679_(socket));
        root.m_128365_(LOCKED_TAG, list);
    }

    public static void unlock(ItemStack stack, int socket) {
        if (stack.m_41619_() || !stack.m_41782_()) return;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(LOCKED_TAG, Tag.TAG_LIST)) return;
        ListTag list = tag.m_128437_(LOCKED_TAG, Tag.TAG_INT);
        // Removes every entry for this socket.
        list.removeIf(e -> e instanceof IntTag i && i.m_7047_() == socket);
        // An emptied list is removed, as set() does with the sockets compound.
        if (list.isEmpty()) tag.m_128473_(LOCKED_TAG);
        else tag.m_128365_(LOCKED_TAG, list);
    }

    /** Can this spell go in this socket? A staff item may restrict the
     *  spells it allows; other socketed stacks take any spell. */
    public static boolean fits(ItemStack stack, int socket, Spell spell) {
        // Locks are not checked here; set() still refuses a locked socket.
        if (spell == null || socket < 1 || socket > SOCKETS || !hasSockets(stack)) return false;
        // Stacks whose item is not a StaffItem accept any spell.
        if (stack.m_41720_() instanceof StaffItem staff) {
            return staff.allows(spell);
        }
        return true;
    }

    /** The melee spell in the LMB socket, or null when that socket holds
     *  no melee spell. */
    public static Spell meleeSpell(ItemStack stack) {
        Spell spell = spell(stack, LMB);
        // A non-melee spell in LMB reads as null here, the same as an empty socket.
        return spell != null && spell.kind() == Spell.Kind.MELEE ? spell : null;
    }

    /** The RMB sockets need a free left hand. */
    public static boolean needsFreeLeftHand(int socket) {
        return socket == RMB || socket == SHIFT_RMB;
    }
}
