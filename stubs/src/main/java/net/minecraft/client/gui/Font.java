// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.Font, text widths of the default font's glyph advances.
package net.minecraft.client.gui;

public class Font {
    /** width of a string in GUI pixels */
    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Fixed widths; Minecraft measures loaded glyph advances.
            w += "!',.:;i|".indexOf(c) >= 0 ? 2 : "`l".indexOf(c) >= 0 ? 3 : " It[]".indexOf(c) >= 0 ? 4
                    : "\"()*<>fk{}".indexOf(c) >= 0 ? 5 : 6;
        }
        return w;
    }
}
