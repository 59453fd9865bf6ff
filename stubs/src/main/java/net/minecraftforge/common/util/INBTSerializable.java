// Stand-in for Forge 47: net.minecraftforge.common.util.INBTSerializable.
package net.minecraftforge.common.util;

/**
 * T is unbounded here; Forge requires a Tag.
 */
public interface INBTSerializable<T> {
    T serializeNBT();

    void deserializeNBT(T tag);
}
