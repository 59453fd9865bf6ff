package com.bk.spellcraft.spell;

import com.bk.spellcraft.compat.WeaponArtsBridge;
import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.network.MemorySyncPacket;
import com.bk.spellcraft.power.SpellPower;
import com.bk.spellcraft.staff.ConjuredCombo;
import com.bk.spellcraft.staff.StaffCasting;
import com.bk.spellcraft.staff.StaffSockets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The spell operations the server performs for the menu, the cast keys and the HUD: casting, selection,
 * quick slots, learning, and syncing the memory to the client.
 */
public final class SpellControl {

    private SpellControl() {
    }

    // --- Cast ------------------------------------------------------------------

    /** Channel used for casts from the scroll selector rather than a quick slot. */
    public static final int SELECTOR_CHANNEL = -1;

    /** Casts the scrolled-to spell, if there is one. */
    public static void castSelected(ServerPlayer player) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        List<String> active = SlotRules.scroll(player, memory);
        if (active.isEmpty()) {
            player.m_5661_(Component.m_237113_(
                    "Nothing to cast on V - memorize a fifth spell (Y)."), true);
            return;
        }
        // Also writes the wrapped index back to memory.
        int slot = clampSelected(memory, active.size());
        Spell spell = Spells.byId(active.get(slot));
        if (spell == null) {
            return; // Remembered spell is no longer registered.
        }
        castSpell(player, spell, SELECTOR_CHANNEL);
    }

    /** Casts {@code spell} through the shared gate, on {@code channel}. */
    public static void castSpell(ServerPlayer player, Spell spell, int channel) {
        // Melee arts go straight to the conjured combo and skip every gate below, mana included.
        if (spell.kind() == Spell.Kind.MELEE) {
            ConjuredCombo.swing(player, spell);
            return;
        }
        // Channels from 100 up are staff sockets; tell SpellPower whether this one is locked.
        SpellPower.socketCast(player,
                channel >= StaffCasting.CHANNEL_BASE && StaffSockets.isLocked(player.m_21205_(), channel - StaffCasting.CHANNEL_BASE));
        // The weapon art has its own gate, so it is handed off before any mana check.
        if ("weapon_art".equals(spell.id())) {
            // The weapon art is routed by its id alone. The charge, stream and chain checks below
            // do not apply to it.
            WeaponArtsBridge.press(player, channel);
            return;
        }
        // A press while charging is ignored, not buffered.
        if (ChargeTracker.charging(player)) {
            return;
        }
        // A press made while a stream is running is dropped, not buffered.
        if (StreamChannel.busy(player)) {
            return;
        }
        // While the chain lock is on, the press is held in the cast buffer.
        if (ChainLock.locked(player)) {
            CastBuffer.hold(player, spell, channel);
            return;
        }
        StreamChannel.clearPreRelease(player);
        if (spell.group() == AnimationGroup.STAFF_SWING) {
            // A staff swing that can't chain yet is buffered, the same way as a chain-locked
            // press.
            if (!StaffSwingChain.canPress(player)) {
                CastBuffer.hold(player, spell, channel);
                return;
            }
        }
        SpellCasting.Prepared prepared = SpellCasting.prepare(player, spell);
        if (prepared == null) {
            return;
        }
        // The body cannot act right now: hold the press for later.
        if (!prepared.patch().getEntityState().canUseSkill()) {
            CastBuffer.hold(player, spell, channel);
            return;
        }
        // The buffer is cleared only once the cast is actually going ahead.
        CastBuffer.clear(player);
        // Without a charge profile, mana is taken up front and the cast commits at stage 1. A
        // failed payment casts nothing.
        if (spell.chargeProfile() == null) {
            if (!SpellMana.tryConsume(player, SpellMana.costOf(player, spell))) {
                player.m_5661_(Component.m_237113_("Not enough mana."), true);
                return;
            }
            SpellCasting.commit(player, spell, prepared, 1);
            return;
        }
        // A charged spell only checks the mana here (creative skips it) and starts its charge.
        if (!player.m_7500_()
                && SpellMana.mana(player) < SpellMana.costOf(player, spell)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return;
        }
        ChargeTracker.press(player, spell, prepared.patch(), prepared.hand());
    }

    /** Whether the patch is currently playing an attack animation. False if it can't be read. */
    static boolean swinging(ServerPlayerPatch patch) {
        try {
            // Any exception while reading the animator counts as not swinging.
            AnimationPlayer animPlayer = patch.getAnimator().getPlayerFor(null);
            if (animPlayer == null || animPlayer.isEmpty() || animPlayer.isEnd()) {
                return false;
            }
            return animPlayer.getAnimation().get() instanceof AttackAnimation;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Key release of the selector cast key. */
    public static void releaseCast(ServerPlayer player) {
        releaseFrom(player, SELECTOR_CHANNEL);
    }

    /**
     * Routes one key release on {@code channel}: a buffered press for that channel is released first;
     * otherwise the weapon art, the charge and the stream are released.
     */
    public static void releaseFrom(ServerPlayer player, int channel) {
        // A buffered press on this channel takes priority. Otherwise the weapon art, the charge
        // and the stream are all released, whichever of them is active.
        if (CastBuffer.released(player, channel)) {
            return;
        }
        WeaponArtsBridge.release(player, channel);
        ChargeTracker.release(player);
        StreamChannel.release(player);
    }

    // --- Select / cycle ----------------------------------------------------------

    /** Moves the scroll selection by {@code delta}, wrapping around. */
    public static void cycle(ServerPlayer player, int delta) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        List<String> active = SlotRules.scroll(player, memory);
        // With zero or one entry, the selection and the client are left untouched.
        if (active.size() <= 1) {
            return; // Nothing to cycle over.
        }
        int slot = clampSelected(memory, active.size());
        // floorMod wraps negative steps: slot 0 with delta -1 over 4 entries gives 3.
        memory.select(Math.floorMod(slot + delta, active.size()));
        sync(player);
    }

    /** Moves {@code spell} by {@code delta} within the memorized order. */
    public static void move(ServerPlayer player, Spell spell, int delta) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        // Syncs only when the move actually changed the order.
        if (memory.move(spell.id(), delta)) {
            sync(player);
        }
    }

    // --- Starting package ----------------------------------------------------------

    /** The spells a new player starts with. */
    public static final List<String> STARTERS = List.of(
            "glintstone_pebble",
            "fire_bolt",
            "catch_flame",
            "glintstone_arc",
            "heal",
            "night_shard");

    /** Grants the {@link #STARTERS} once. */
    public static void grantStarters(ServerPlayer player) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        // The started flag is set even if some starters are not registered, so the grant never
        // runs twice.
        if (memory.started()) {
            return;
        }
        memory.markStarted();
        for (String id : STARTERS) {
            if (Spells.byId(id) == null) {
                continue; // not registered - give what we have
            }
            memory.learn(id);
        }
        memory.select(WeaponArtsBridge.loaded() ? 1 : 0);
        sync(player);
    }

    // --- Quick slots ----------------------------------------------------------------

    /**
     * Quick-cast {@code slot} (0-based): on press, casts the spell bound to it or tells the caster the slot
     * is empty; on release, releases that slot's channel.
     */
    public static void castQuick(ServerPlayer player, int slot, boolean pressed) {
        if (!pressed) {
            // Release is handled before the memory lookup, so a slot that was emptied mid-hold
            // still releases its channel.
            releaseFrom(player, slot);
            return;
        }
        SpellMemory memory = SpellMemoryCapability.of(player);
        // A quick slot's channel is its 0-based index. It is distinct from SELECTOR_CHANNEL (-1)
        // and from staff channels, which start at CHANNEL_BASE.
        String id = memory.quickSpell(slot);
        if (id == null) {
            player.m_5661_(Component.m_237113_(
                    "Quick slot " + (slot + 1) + " is empty - bind a spell in the menu (Y)."), true);
            return;
        }
        Spell spell = Spells.byId(id);
        if (spell != null) {
            castSpell(player, spell, slot);
        }
    }

    /** Binds (or clears, on an empty id) a quick slot, then {@link #sync syncs} the memory. */
    public static void quickBind(ServerPlayer player, int slot, String spellId) {
        // A slot index out of range is ignored without a message or a sync.
        if (slot < 0 || slot >= SpellMemory.QUICK_SLOTS) {
            return;
        }
        SpellMemory memory = SpellMemoryCapability.of(player);
        // A null or empty id clears the slot. Any other id must be registered, and also known
        // unless it is the weapon art.
        if (spellId != null && !spellId.isEmpty()) {
            boolean weaponArt = "weapon_art".equals(spellId); // the weapon art needn't be learned
            if (Spells.byId(spellId) == null || (!weaponArt && !memory.knows(spellId))) {
                return; // never bind an unknown spell
            }
        }
        memory.quickBind(slot, spellId);
        // A null id is looked up as an empty one. The message reports a clear whenever no spell
        // matches.
        Spell spell = Spells.byId(spellId == null ? "" : spellId);
        String message = spell == null
                ? "Quick slot " + (slot + 1) + " cleared."
                : spell.displayName() + " -> quick slot " + (slot + 1) + ".";
        player.m_5661_(Component.m_237113_(message), true);
        sync(player);
    }

    // --- Learn / slot / forget ------------------------------------------------------

    /** {@code player} learns {@code spell} and memorizes it if there is room. No-op if already known. */
    public static boolean learn(ServerPlayer player, Spell spell) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        // learn() is true only the first time. Only then is a memory slot tried, within the
        // player's current capacity.
        boolean firstTime = memory.learn(spell.id());
        if (firstTime) {
            boolean memorized = memory.slot(spell.id(), SlotRules.capacity(player));
            player.m_5661_(Component.m_237113_(memorized
                    ? "Learned " + spell.displayName() + " - memorized."
                    : "Learned " + spell.displayName() + " (memory is full)."), true);
            sync(player);
        }
        return firstTime;
    }

    /** Forgets {@code spell} entirely. */
    public static boolean forget(ServerPlayer player, Spell spell) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        boolean forgotten = memory.forget(spell.id());
        if (forgotten) {
            sync(player);
        }
        return forgotten;
    }

    /** Memorizes a known {@code spell} into a free slot. True on success. */
    public static boolean slot(ServerPlayer player, Spell spell) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        boolean memorized = memory.slot(spell.id(), SlotRules.capacity(player));
        if (memorized) {
            sync(player);
        }
        return memorized;
    }

    /** Clears {@code spell} from a slot, keeping it known. */
    public static boolean unslot(ServerPlayer player, Spell spell) {
        SpellMemory memory = SpellMemoryCapability.of(player);
        boolean cleared = memory.unslot(spell.id());
        if (cleared) {
            sync(player);
        }
        return cleared;
    }

    // --- Sync ------------------------------------------------------------------

    /**
     * Pushes the player's memory to their client. Call after anything that changes it.
     */
    public static void sync(ServerPlayer player) {
        com.bk.spellcraft.staff.StaffMirror.mirror(player);
        SpellMemory memory = SpellMemoryCapability.of(player);
        List<String> active = SlotRules.active(player, memory);
        // The scroll list is derived from the same active list that is sent.
        List<String> scroll = SlotRules.scroll(active);
        MemorySyncPacket.send(player, new MemorySyncPacket(
                new ArrayList<>(memory.learned()),
                active,
                scroll.isEmpty() ? 0 : clampSelected(memory, scroll.size()),
                SlotRules.capacity(player),
                quickList(memory)));
    }

    /** The quick slots as id strings ({@code ""} for empty) for the wire. */
    private static List<String> quickList(SpellMemory memory) {
        List<String> ids = new ArrayList<>(SpellMemory.QUICK_SLOTS);
        for (int i = 0; i < SpellMemory.QUICK_SLOTS; i++) {
            String id = memory.quickSpell(i);
            // Empty slots are sent as empty strings because the list holds only strings.
            ids.add(id == null ? "" : id);
        }
        return ids;
    }

    /** Clamps the stored scroll index to {@code size} and writes it back. */
    private static int clampSelected(SpellMemory memory, int size) {
        // Math.max(1, size) avoids floorMod by zero. Example: stored 7 with size 5 gives 2, and -1
        // gives 4.
        int slot = Math.floorMod(memory.selected(), Math.max(1, size));
        memory.select(slot);
        return slot;
    }
}
