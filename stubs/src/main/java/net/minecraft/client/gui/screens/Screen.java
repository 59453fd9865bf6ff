// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.Screen, an open GUI screen: its title and its buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final List<Button> buttons = new ArrayList<>();
    /** width, height: the GUI-scaled size it was opened at */
    public int f_96543_, f_96544_;
    /** font */
    protected Font f_96547_;

    protected Screen(Component title) {
    }

    /** init: sized to the window, then its widgets built */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        buttons.clear();
        m_7856_();
    }

    /** init: add the widgets */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends Button> T m_142416_(T button) {
        buttons.add(button);
        return button;
    }

    /** children: the buttons, in the order added */
    public List<Button> m_6702_() {
        return buttons;
    }

    /** tick */
    public void m_86600_() {
    }

    /** render: every button */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : buttons) b.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }
}
