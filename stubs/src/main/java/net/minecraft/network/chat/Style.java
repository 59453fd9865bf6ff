// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.Style (a text colour; other formats are not kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** withColor(rgb) */
    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF); }

    /** applyFormat: a colour sets the colour, RESET clears it */
    public Style m_131157_(ChatFormatting f) {
        return f == ChatFormatting.RESET ? f_131099_ : f.m_126665_() != null ? new Style(f.m_126665_()) : this;
    }
}
