// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.components.Button, a labelled box that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    protected Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** onPress */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /** render: the box, then the label centred on it */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat grey fill replaces the game's textured button, which also reflects hover and
        // active state; the mouse position and partial tick are ignored here.
        g.m_280509_(x, y, x + width, y + height, 0xFF6F6F6F);
        String label = message.getString();
        g.m_280056_(Minecraft.m_91087_().f_91062_, label, x + (width - Minecraft.m_91087_().f_91062_.m_92895_(label)) / 2,
                y + (height - 8) / 2, 0xFFFFFF, true);
    }

    /** What a press does. */
    @FunctionalInterface
    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    /** Builds a button. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
