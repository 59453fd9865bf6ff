// Stand-in for Forge 47: net.minecraftforge.client.event.RegisterGuiOverlaysEvent (HUD overlays, mod bus).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(id, overlay);
    }

    /** The overlays in drawing order, for the host's hud. */
    public Map<String, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
