package com.bk.spellcraft.vfx.entity;

import net.minecraft.world.phys.Vec3;

/**
 * The silhouette of the crest.
 * <p>
 * Parameters: {@code f} in [-1,1] along the wave, {@code sweep}, {@code dir} and {@code perp}
 * the axes the shape is laid out on, {@code radius} the scaled width, {@code span} the arc
 * span in radians.
 */
public enum SurgeShape {
    /**
     * No shape: every bead sits at the origin.
     */
    NONE {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            return Vec3.f_82478_;
        }
    },

    /**
     * The crescent: the middle leads, the tips bend back along {@code dir}.
     */
    CRESCENT {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // span is read only by CRESCENT and TWIN. f = 0 sits on the origin and leads; with
            // span π/2 and radius 1, the tips sit at ±1 along sweep and 0.4 back along dir.
            double a = f * span;
            return sweep.m_82490_(Math.sin(a) * radius)
                    .m_82549_(dir.m_82490_((Math.cos(a) - 1.0) * radius * 0.4));
        }
    },

    /**
     * A straight, flat cut along {@code sweep}.
     */
    BLADE {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // The ends reach ±1.35 radius, which gives drawnLength its radius * 2.7.
            return sweep.m_82490_(f * radius * 1.35);
        }
    },

    /**
     * Two nested crescents: {@code f < 0} draws the outer one, the rest the smaller inner one.
     */
    TWIN {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            boolean outer = f < 0;
            // f = -0.5 and f = 0.5 both map to t = 0, the middle of the outer and of the inner
            // wing.
            double t = ((f + 1) % 1.0) * 2.0 - 1.0; // each wing's own [-1,1]
            // drawnLength's factor 1.6 is about 1 + 0.58, the two crescents together.
            double r = outer ? radius : radius * 0.58;
            double a = t * span;
            return sweep.m_82490_(Math.sin(a) * r)
                    .m_82549_(dir.m_82490_((Math.cos(a) - 1.0) * r * 0.4));
        }
    },

    /**
     * A straight line along {@code dir}.
     */
    BEAM {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // f = -1 sits on the origin and f = 1 at radius * 2.6 forward, which matches lead.
            return dir.m_82490_((f + 1.0) * 0.5 * radius * 2.6);
        }
    },

    /**
     * A pointed V whose tip leads.
     */
    SPEAR {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // The tip is at f = 0 on the origin, and both ends sit ±radius along sweep and 1.15
            // radius back.
            double m = Math.abs(f);
            return sweep.m_82490_(f * radius).m_82549_(dir.m_82490_(-m * radius * 1.15));
        }
    },

    /**
     * A full circle in the {@code sweep}/{@code perp} plane.
     */
    RING {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // f = -1 and f = 1 both give a = ±π, the same point, so the ring closes.
            double a = f * Math.PI;
            return sweep.m_82490_(Math.cos(a) * radius).m_82549_(perp.m_82490_(Math.sin(a) * radius));
        }
    },

    /**
     * Three teeth around a circle in the {@code sweep}/{@code perp} plane, each bulging
     * outward at its middle.
     */
    SAW {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            double t = (f + 1.0) * 1.5;           // 0.. 3 across the three teeth
            int tooth = Math.min(2, (int) t);     // clamped so f = 1.0 can't over-index
            double within = t - tooth;             // 0..1 inside the tooth
            // Teeth start 2π/3 (about 2.09 rad) apart and each spans 1.75 rad, leaving a gap of
            // about 0.34 rad between teeth.
            double a = (tooth * 2.0 * Math.PI / 3.0) + within * 1.75;
            // The radius is 0.82 at each tooth's ends and the full radius at its middle.
            double r = radius * (0.82 + 0.18 * Math.sin(within * Math.PI));
            return sweep.m_82490_(Math.cos(a) * r).m_82549_(perp.m_82490_(Math.sin(a) * r));
        }
    },

    /**
     * A sphere, beads wound around it pole to pole.
     */
    ORB {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            double y = f, ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            // 37.6991 ≈ 12π, so a covers 24π across f: twelve turns, with the ring shrinking to 0
            // at the poles y = ±1 along dir.
            double a = f * 37.6991;
            return dir.m_82490_(y * radius)
                    .m_82549_(sweep.m_82490_(Math.cos(a) * ring * radius))
                    .m_82549_(perp.m_82490_(Math.sin(a) * ring * radius));
        }
    },

    /**
     * A spiral disc head with a widening spiral tail trailing back along {@code dir}.
     */
    COMET {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            if (f < 0) { // the head
                double t = f + 1.0;
                // 29 rad is about 4.6 turns. Because of sqrt(t) the spiral widens fast near the
                // center and slowly toward its 0.42 radius rim.
                double a = t * 29.0, r = radius * 0.42 * Math.sqrt(t);
                return sweep.m_82490_(Math.cos(a) * r).m_82549_(perp.m_82490_(Math.sin(a) * r));
            }
            // The tail runs from the origin to 3.4 radius back along dir and widens to 0.3 radius.
            double a = f * 23.0, r = radius * 0.3 * f; // the tail
            return dir.m_82490_(-f * radius * 3.4)
                    .m_82549_(sweep.m_82490_(Math.cos(a) * r))
                    .m_82549_(perp.m_82490_(Math.sin(a) * r));
        }
    },

    /**
     * A sphere trailing a widening spiral jet.
     */
    MOTE {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            // f in [-1, 0.45) draws the sphere, with t rescaling it to [0, 1). f in [0.45, 1]
            // draws the jet.
            if (f < 0.45) { // the sphere
                double t = (f + 1.0) / 1.45;
                double y = t * 2.0 - 1.0, ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double a = f * 37.6991;
                return dir.m_82490_(y * radius)
                        .m_82549_(sweep.m_82490_(Math.cos(a) * ring * radius))
                        .m_82549_(perp.m_82490_(Math.sin(a) * ring * radius));
            }
            double t = (f - 0.45) / 0.55; // the jet, trailing backward
            double a = f * 23.0, r = radius * 0.42 * t;
            // The jet reaches 2.2 radius back and widens to 0.42 radius.
            return dir.m_82490_(-t * radius * 2.2)
                    .m_82549_(sweep.m_82490_(Math.cos(a) * r))
                    .m_82549_(perp.m_82490_(Math.sin(a) * r));
        }
    },

    /**
     * A wall of strands across {@code sweep}, rising along {@code perp}, tallest at the
     * center and curling forward along {@code dir} toward the top.
     */
    WALL {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            final int strands = 13; // odd: one strand centered
            double t = (f + 1.0) * 0.5;
            // Clamped below 13, so f = 1 lands in strand 12 instead of a fourteenth.
            double s = Math.min(strands - 1e-6, t * strands);
            int col = (int) s;
            // Each strand takes 1/13 of the f range and climbs from its foot to its top across
            // that slice.
            double up = s - col; // 0 at ground, 1 at the full wall height
            // col 0 maps to -1, col 6 to 0 and col 12 to 1.
            double across = (col / (strands - 1.0)) * 2.0 - 1.0;
            // per-strand height/width jitter: a hash, so it is deterministic
            double wobble = Math.sin(col * 12.9898) * 0.5;
            // The center height factor is 1.0 and the edge factor about 0.69, since cos 1.25 ≈
            // 0.32. The wobble factor spans 0.8 to 1.12.
            double height = radius * 2.1 * (0.55 + 0.45 * Math.cos(across * 1.25)) // tallest at center
                    * (0.8 + 0.32 * (wobble + 0.5));
            // the top curls forward along dir
            double curl = up * up * radius * 0.85;
            // Strands cover ±1.7 radius along sweep, each shifted by at most 0.03 radius by its
            // wobble.
            return sweep.m_82490_((across + wobble * 0.06) * radius * 1.7)
                    .m_82549_(perp.m_82490_(up * height))
                    .m_82549_(dir.m_82490_(curl));
        }
    },

    /**
     * A helix coiling along {@code dir}.
     */
    SPIRAL {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span) {
            double t = (f + 1.0) * 0.5;
            double a = t * 18.8; // three turns across the length
            double r = radius * 0.55;
            // The helix runs 2.8 radius forward, which matches lead, at a constant 0.55 radius.
            return dir.m_82490_(t * radius * 2.8)
                    .m_82549_(sweep.m_82490_(Math.cos(a) * r))
                    .m_82549_(perp.m_82490_(Math.sin(a) * r));
        }
    };

    /**
     * Offset of a bead — see class doc. {@code f} in [-1, 1] across the crest.
     */
    public abstract Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double radius, double span);

    /**
     * Approximate length of the drawn mesh.
     */
    public double drawnLength(double radius, double span) {
        // These are rough figures; RING's 6.28 ≈ 2π is the circumference for that radius. This
        // switch and the one in lead have no default, so a new constant must be added to each.
        return switch (this) {
            case NONE -> 0.0;
            case CRESCENT -> radius * span * 2.0;
            case TWIN -> radius * span * 2.0 * 1.6;
            case BLADE -> radius * 2.7;
            case BEAM -> radius * 2.6;
            case SPEAR -> radius * 3.1;
            case RING -> radius * 6.28;
            case SAW -> radius * 5.25;
            case ORB -> radius * 9.0;
            case COMET -> radius * 4.4;
            case MOTE -> radius * 3.0;
            case WALL -> radius * 16.0;
            case SPIRAL -> radius * 6.2;
        };
    }

    /**
     * Forward lead of the shape for the given radius.
     */
    public double lead(double radius) {
        // BEAM, SPIRAL, WALL and ORB use their farthest forward reach along dir in beadAt: 2.6,
        // 2.8, 0.85 and 1 radius.
        return switch (this) {
            case NONE, CRESCENT, TWIN, BLADE, SPEAR, COMET -> 0.0;
            case BEAM -> radius * 2.6;
            case RING -> radius;
            case SAW, ORB, MOTE -> radius;
            case WALL -> radius * 0.85;
            case SPIRAL -> radius * 2.8;
        };
    }

    /**
     * An out-of-range ordinal falls back to CRESCENT.
     */
    public static SurgeShape byOrdinal(int o) {
        SurgeShape[] all = values();
        return o >= 0 && o < all.length ? all[o] : CRESCENT;
    }
}
