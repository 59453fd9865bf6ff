// Stand-in for Minecraft 1.20.1: net.minecraft.core.Holder (a reference to a registered value).
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** direct: a holder of a plain value */
    static <T> Holder<T> m_205709_(T value) { return () -> value; }
}
