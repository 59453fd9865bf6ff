// Stand-in for Minecraft 1.20.1: net.minecraft.ChatFormatting (chat colours and styles).
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF),
    AQUA(0x55FFFF), RED(0xFF5555), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** getColor: the RGB colour, or null for a style */
    public Integer m_126665_() { return color; }
}
