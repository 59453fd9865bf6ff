// Stand-in for Forge 47: net.minecraftforge.client.event.RegisterKeyMappingsEvent (a mod's key mappings, mod bus).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** The registered mappings, for the host's key verb. */
    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
