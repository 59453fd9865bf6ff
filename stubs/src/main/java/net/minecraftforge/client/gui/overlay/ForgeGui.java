// Stand-in for Forge 47: net.minecraftforge.client.gui.overlay.ForgeGui (the HUD handed to overlays; nothing of it is called).
package net.minecraftforge.client.gui.overlay;

/**
 * This extends nothing; Forge's ForgeGui extends Gui.
 */
public class ForgeGui {
}
