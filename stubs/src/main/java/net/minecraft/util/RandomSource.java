// Stand-in for Minecraft 1.20.1: net.minecraft.util.RandomSource (a seeded random source).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create: a source with a random seed */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextGaussian */
    double m_188583_();
}
