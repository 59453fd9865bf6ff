package com.bk.spellcraft.client;

import com.bk.spellcraft.compat.ArtsManaBridge;
import com.bk.spellcraft.memory.HandSockets;
import com.bk.spellcraft.registry.SpellAttributes;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.Spells;
import com.bk.spellcraft.staff.StaffSockets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The spell HUD: right-aligned text left of the hotbar.
 *
 * <pre>
 *   V  [selected spell]  1/3
 *   LMB  [socket 1 spell]
 *   RMB  [socket 2 spell]
 *   ...
 * </pre>
 *
 * The socket lines only show for a staff or a casting hand. Right of the
 * hotbar, the own mana bar shows when no shared pool is present.
 */
public final class SpellHudOverlay implements IGuiOverlay {

    public static final SpellHudOverlay INSTANCE = new SpellHudOverlay();

    private static final int TEXT_COLOR = 0xE8E6D8;
    private static final int DIM = 0x666666;
    private static final int LOCKED = 0xFFD060;

    private static final String[] KEYS = {"LMB", "RMB", "C+LMB", "C+RMB"};

    private SpellHudOverlay() {}

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_()) return;

        // right edge of the text column, left of the hotbar
        int baseX = width / 2 - 95;
        int baseY = height - 50;
        drawReadout(mc, g, baseX, baseY);
        drawOwnManaBar(mc, g, width, height);
    }

    private static void drawReadout(Minecraft mc, GuiGraphics g, int colX, int baseY) {
        int y = baseY;
        // the selected spell; hidden when nothing is loaded
        String current = ClientSpellState.selectedId();
        if (current != null) {
            Spell spell = Spells.byId(current);
            int count = ClientSpellState.scrollCount();
            // count is non-zero here because selectedId returned a spell. The wrap matches
            // selectedId, shown 1-based: selected 4 of 3 reads "2/3".
            String position = Math.floorMod(ClientSpellState.selected(), count) + 1 + "/" + count;
            String line = "V  " + (spell == null ? current : spell.displayName()) + "  " + position;
            g.m_280056_(mc.f_91062_, line, colX - mc.f_91062_.m_92895_(line), y, TEXT_COLOR, true);
        }

        // the four socket binds of the held staff or casting hand
        ItemStack held = mc.f_91074_.m_21205_();
        boolean staff = StaffSockets.hasSockets(held);
        if (!staff && !HandSockets.castingHand(held)) return;
        // KEYS has four labels, so StaffSockets.SOCKETS must not exceed 4.
        for (int socket = 1; socket <= StaffSockets.SOCKETS; socket++) {
            Spell spell = staff
                    ? StaffSockets.spell(held, socket)
                    : HandSockets.spell(mc.f_91074_, socket);
            String line = KEYS[socket - 1] + "  " + (spell == null ? "-" : spell.displayName());
            // Precedence: an empty socket is dim, a locked staff socket is gold, and anything else
            // uses the normal colour.
            int color = spell == null ? DIM
                    : staff && StaffSockets.isLocked(held, socket)
                            ? LOCKED : TEXT_COLOR;
            // Socket lines stack 10 px apart below the V line. That line keeps its space even when
            // it is hidden.
            g.m_280056_(mc.f_91062_, line, colX - mc.f_91062_.m_92895_(line), y + 10 * socket, color, true);
        }
    }

    private static final int TRACK_FILL = 0xA0101018;
    private static final int MANA_COLOR = 0xE0739FFF;

    // Only without a shared pool, and only while mana is below max.
    private static void drawOwnManaBar(Minecraft mc, GuiGraphics g, int width, int height) {
        // With a shared pool, this bar is not drawn.
        if (ArtsManaBridge.present()) return;
        float max = (float) mc.f_91074_.m_21133_(
                SpellAttributes.MAX_MANA.get());
        if (max <= 0f) return;
        // The value is clamped to max, and a full pool hides the bar, so it shows only while mana
        // is below max.
        float mana = Math.min(ClientSpellState.ownMana(), max);
        if (mana >= max) return;
        int length = 60;
        // Mirrors the left column: 4 px right of the hotbar's right edge.
        int x = width / 2 + 95, y = height - 34;
        g.m_280509_(x, y, x + length, y + 3, TRACK_FILL);
        // For example, 30 of 100 mana fills 18 of the 60 px.
        g.m_280509_(x, y, x + (int) (length * (mana / max)), y + 3, MANA_COLOR);
    }
}
