// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.GuiGraphics; nothing is drawn, each text and fill is recorded in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

public class GuiGraphics {
    /** What was drawn, one line per call, in call order. */
    public final List<String> drawn = new ArrayList<>();
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
    }

    /** drawString: returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text \"%s\" at %d,%d color #%06X%s", text, x, y, color & 0xFFFFFF, shadow ? " shadow" : ""));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d color #%08X", Math.min(x1, x2), Math.min(y1, y2),
                Math.max(x1, x2), Math.max(y1, y2), color));
    }
}
