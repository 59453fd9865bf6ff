// Stand-in for Minecraft 1.20.1: net.minecraft.util.Mth (math helpers).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** sin of radians */
    public static float m_14031_(float r) { return (float) Math.sin(r); }

    /** cos of radians */
    public static float m_14089_(float r) { return (float) Math.cos(r); }

    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** clamp (int) */
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    /** clamp (double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** lerp (double) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** lerpInt: a + floor(t * (b - a)) */
    public static int m_269140_(float t, int a, int b) { return a + (int) Math.floor(t * (b - a)); }
}
