// Stand-in for Minecraft 1.20.1: net.minecraft.core.Registry (id <-> object; Forge's registries are the same objects).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** getKey: the id the object is registered under, or null. */
    ResourceLocation m_7981_(T value);

    /** get: the object registered under the id, or null. */
    T m_7745_(ResourceLocation id);
}
