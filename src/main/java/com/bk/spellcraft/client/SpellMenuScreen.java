package com.bk.spellcraft.client;

import com.bk.spellcraft.compat.WeaponArtsBridge;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.network.MoveSlotPacket;
import com.bk.spellcraft.network.QuickBindPacket;
import com.bk.spellcraft.network.SlotPacket;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The spell menu (Y). One row per learned spell, the ring's spells first in ring order: memorize it
 * into the ring or take it out, move a memorized one up or down, bind it to quick slot 1-5; below,
 * a button per quick slot clears it. With Weapon Arts loaded a Weapon Art row leads, with only its quick-slot
 * buttons: the art takes no ring place. Rebuilds whenever the client's memory copy changes.
 */
public class SpellMenuScreen extends Screen {

    /**
     * The memory revision these buttons were built from. Any later change makes the tick below
     * rebuild the whole screen.
     */
    private int revision;
    /**
     * Set by the layout and read when drawing: the "Quick" text sits here, and the clear buttons
     * sit 12 below it.
     */
    private int quickY;

    public SpellMenuScreen() {
        super(Component.m_237113_("Spells"));
    }

    @Override
    protected void m_7856_() {
        revision = ClientSpellState.revision();
        List<String> ring = ClientSpellState.slots();
        List<String> rows = new ArrayList<>(ring);
        for (String id : ClientSpellState.learned()) if (!ring.contains(id)) rows.add(id);
        // The art is not in the ring, so its row gets no memorize button and no Up or Down. It
        // keeps only its Q1-Q5 buttons, which are therefore the first five buttons on the screen.
        if (WeaponArtsBridge.loaded()) rows.add(0, WeaponArtsBridge.ART_SPELL_ID);
        // The block is about 300 wide: the last Q button ends at 196 + 21 * 4 + 20 = 300.
        // Subtracting 150 from half the width centres it.
        int x = f_96543_ / 2 - 150;
        int y = 30;
        for (String id : rows) {
            boolean memorized = ring.contains(id);
            if (!WeaponArtsBridge.ART_SPELL_ID.equals(id)) {
                // The lambda captures the state at build time, so a click asks for the opposite.
                // The label stays right because every change rebuilds the screen.
                add((memorized ? "Unmemorize " : "Memorize ") + name(id), x, y, 130, () -> SlotPacket.send(!memorized, id));
            }
            if (memorized) {
                // -1 moves the spell toward the front of the ring, +1 toward the back.
                add("Up", x + 132, y, 26, () -> MoveSlotPacket.send(id, -1));
                add("Down", x + 160, y, 32, () -> MoveSlotPacket.send(id, 1));
            }
            for (int q = 0; q < SpellMemory.QUICK_SLOTS; q++) {
                int slot = q;
                add("Q" + (q + 1), x + 196 + 21 * q, y, 20, () -> QuickBindPacket.send(slot, id));
            }
            y += 22;
        }
        quickY = y + 4;
        for (int q = 0; q < SpellMemory.QUICK_SLOTS; q++) {
            int slot = q;
            // An empty id clears the binding. The draw step shows an empty binding as "-".
            add("Clear Q" + (q + 1), x + 61 * q, quickY + 12, 58, () -> QuickBindPacket.send(slot, ""));
        }
    }

    private void add(String label, int x, int y, int width, Runnable action) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), b -> action.run()).m_252987_(x, y, width, 20).m_253136_());
    }

    private static String name(String id) {
        Spell spell = Spells.byId(id);
        // An id with no registered spell is shown as the raw id.
        return spell == null ? id : spell.displayName();
    }

    @Override
    public void m_86600_() {
        // Rebuilds on every change, including ones caused by clicks on this screen.
        if (revision != ClientSpellState.revision()) m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        int x = f_96543_ / 2 - 150;
        g.m_280056_(f_96547_, "Ring " + ClientSpellState.slots().size() + "/" + ClientSpellState.capacity(),
                x, 14, 0xFFFFFF, true);
        if (WeaponArtsBridge.loaded()) g.m_280056_(f_96547_, name(WeaponArtsBridge.ART_SPELL_ID), x, 36, 0xFFFFFF, true);
        StringBuilder quick = new StringBuilder("Quick");
        List<String> bound = ClientSpellState.quick();
        // Runs over the client's bound list, not QUICK_SLOTS.
        for (int q = 0; q < bound.size(); q++) {
            quick.append("  ").append(q + 1).append(": ").append(bound.get(q).isEmpty() ? "-" : name(bound.get(q)));
        }
        g.m_280056_(f_96547_, quick.toString(), x, quickY, 0xFFFFFF, true);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
