// Stand-in for Forge 47: net.minecraftforge.client.event.RegisterColorHandlersEvent (tint handlers, mod bus).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        /**
         * Takes Items only; Forge accepts any ItemLike.
         */
        public void register(ItemColor color, net.minecraft.world.item.Item... items) {
            for (net.minecraft.world.item.Item item : items) colors.put(item, color);
        }

        /** The registered tint per item, for the host's item drawing. */
        public Map<net.minecraft.world.item.Item, ItemColor> getColors() {
            return colors;
        }
    }
}
