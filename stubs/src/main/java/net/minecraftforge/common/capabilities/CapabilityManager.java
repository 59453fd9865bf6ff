// Stand-in for Forge 47: net.minecraftforge.common.capabilities.CapabilityManager (one Capability per type name).
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> BY_NAME = new HashMap<>();

    private CapabilityManager() {
    }

    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return get(token.typeName());
    }

    @SuppressWarnings("unchecked")
    static <T> Capability<T> get(String name) {
        return (Capability<T>) BY_NAME.computeIfAbsent(name, Capability::new);
    }
}
