// Stand-in for Minecraft 1.20.1: net.minecraft.client.Minecraft, the client singleton the host fills with its level and player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** level: the client level, see {@link #m_91156_} */
    public ClientLevel f_91073_;
    /** player: the client-side player, set by the host */
    public Player f_91074_;
    /** screen: the open screen, or null; see {@link #m_91152_} */
    public Screen f_91080_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    private final Window window = new Window(1280, 720, 3);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setLevel: the player joins a level; particles start afresh */
    public void m_91156_(ClientLevel level) {
        f_91073_ = level;
        f_91061_.m_107342_(level);
    }

    /** setScreen: opens a screen at the GUI-scaled window size, or closes it with null */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** isPaused: a pausing screen is open */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderer;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }
}
