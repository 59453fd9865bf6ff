// Stand-in for Forge 47: net.minecraftforge.registries.RegisterEvent (posted on the mod bus once per registry).
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ForgeRegistry<?> getRegistry() {
        return registry;
    }

    /** The host's registry phase: one event per registry, blocks and items first. */
    public static void postAll(IEventBus modBus) {
        Objects.requireNonNull(ForgeRegistries.BLOCKS, "registries made in ForgeRegistries' order");
        for (ForgeRegistry<?> r : ForgeRegistry.all().toArray(new ForgeRegistry<?>[0])) modBus.post(new RegisterEvent(r));
    }
}
