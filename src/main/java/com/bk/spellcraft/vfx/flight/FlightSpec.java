/*
 * Holds an immutable set of shape, size and density numbers for a spell's flight visuals, together
 * with the two enums for silhouette and size bracket. Static factories fill a spec with defaults
 * per school or figure. Each with method copies the spec with one or two components swapped, so
 * specs are built by chaining. charged scales the geometry up, a few accessors derive scales and
 * flags, and write and read move every component through a FriendlyByteBuf in one fixed order.
 */
package com.bk.spellcraft.vfx.flight;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Shape and density parameters of a spell's flight visuals, written to and read from a
 * packet buffer.
 */
public record FlightSpec(School school, Tier tier, float L, float bodyL, float rw, int ribbon,
                         float trail, int burst, int rays, float smokeMul, float pool,
                         float pillar, float after, int afterburn, int shatter,
                         Figure figure, float tilt, float roll, float sx, boolean streak,
                         boolean fxFire, float size) {

    /** Flight silhouette; {@code curve} is the figure's default curvature. */
    public enum Figure {
        /**
         * write sends ordinals as a single byte, so inserting or reordering constants changes what
         * an existing byte decodes to on the other side. curve is 0 for every box figure, 1 for
         * CRESCENT and RING, and falls from 0.70 to 0.18 across the ARC_ figures.
         */
        MARBLE(0f), CRESCENT(1f), ARC_BIG(0.70f), ARC_HUGE(0.50f), ARC_COLOSSAL(0.35f),
        ARC_TITAN(0.28f), ARC_HORIZON(0.18f),
        RING(1f), ORB(0f), SPINDLE(0f), GEM(0f);

        public final float curve;

        Figure(final float curve) { this.curve = curve; }

        private static final Figure[] VALUES = values();

        /**
         * Any ordinal outside the table, including a negative byte read back from the buffer,
         * falls back to MARBLE instead of throwing.
         */
        public static Figure byOrdinal(final int o) {
            return o >= 0 && o < VALUES.length ? VALUES[o] : MARBLE;
        }

        /** True for the box figures: marble, orb, spindle and gem. */
        public boolean isBoxes() { return this == MARBLE || this == ORB || this == SPINDLE || this == GEM; }
    }

    /** Size bracket. */
    public enum Tier {
        /**
         * Uses the same single-byte ordinal encoding as Figure, so the order of these constants is
         * part of the packet format. big is set per constant rather than derived from n or s.
         */
        SMALL(0.5f, 0.75f, false), MID(1f, 1f, false), LARGE(1.5f, 1.35f, true),
        HUGE(2.2f, 1.8f, true);

        /** count density */
        public final float n;
        /** linear size */
        public final float s;
        /** true for LARGE and HUGE */
        public final boolean big;

        Tier(final float n, final float s, final boolean big) { this.n = n; this.s = s; this.big = big; }

        private static final Tier[] VALUES = values();

        /**
         * Out-of-range ordinals decode as MID, the bracket whose n and s are both 1.
         */
        public static Tier byOrdinal(final int o) {
            return o >= 0 && o < VALUES.length ? VALUES[o] : MID;
        }
    }

    public static FlightSpec glint(final Tier tier, final float L, final float rw, final int ribbon,
                                   final float trail, final int burst, final int rays) {
        return of(School.GLINT, tier, L, rw, ribbon, trail, burst, rays);
    }

    public static FlightSpec fire(final Tier tier, final float L, final float rw, final int ribbon,
                                  final float trail, final int burst, final int rays) {
        return of(School.FIRE, tier, L, rw, ribbon, trail, burst, rays);
    }

    /**
     * Fills every component not passed in with neutral values: smokeMul, after, sx and size at 1;
     * pool, pillar, tilt, roll, afterburn and shatter at 0; both flags false; and the MARBLE
     * figure. With rw 0.4 the body length comes out 1.16.
     */
    public static FlightSpec of(final School school, final Tier tier, final float L, final float rw,
                                final int ribbon, final float trail, final int burst, final int rays) {
        // body length defaults to 2.9x the ribbon half-width
        return new FlightSpec(school, tier, L, 2.9f * rw, rw, ribbon, trail, burst, rays,
                1f, 0f, 0f, 1f, 0, 0, Figure.MARBLE, 0f, 0f, 1f, false, false, 1f);
    }

    public static FlightSpec holy(final Tier tier, final float L, final float rw, final int ribbon,
                                  final float trail, final int burst, final int rays) {
        return of(School.HOLY, tier, L, rw, ribbon, trail, burst, rays);
    }

    /** Arc-flier constructor: explicit body length and tilt, crescent figure. */
    public static FlightSpec arc(final School school, final Tier tier, final float L, final float bodyL,
                                 final float rw, final int ribbon, final float trail, final int burst,
                                 final int rays, final float tilt) {
        // Unlike of, bodyL is taken as given instead of 2.9 times rw; the other defaults match of.
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays,
                1f, 0f, 0f, 1f, 0, 0, Figure.CRESCENT, tilt, 0f, 1f, false, false, 1f);
    }

    /** Ring-flier constructor: explicit body length and tilt, ring figure. */
    public static FlightSpec ring(final School school, final Tier tier, final float L, final float bodyL,
                                  final float rw, final int ribbon, final float trail, final int burst,
                                  final int rays, final float tilt) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays,
                1f, 0f, 0f, 1f, 0, 0, Figure.RING, tilt, 0f, 1f, false, false, 1f);
    }

    /** The stored L, unmodified. */
    public float rawL() {
        return L;
    }

    public FlightSpec withPool(final float pool) {
        // Every with method rebuilds the whole record. The parameter shadows the component of the
        // same name, so only that slot changes and the receiver stays as it was.
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    public FlightSpec withPillar(final float pillar) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    public FlightSpec withSmoke(final float smokeMul) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    public FlightSpec withAfter(final float after, final int afterburn) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    public FlightSpec withShatter(final int shatter) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    /** Replaces the silhouette. */
    public FlightSpec withFigure(final Figure figure) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    /** Replaces the body roll and the along-axis squash. */
    public FlightSpec withRoll(final float roll, final float sx) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    /** When charged, scales L, bodyL, rw and size by 1.35; otherwise returns this spec. */
    public FlightSpec charged(final boolean charged) {
        if (!charged) {
            return this;
        }
        // Counts such as ribbon, burst and rays, and the multipliers, stay as they are. With L 2.0
        // and size 1.0 the charged copy has L 2.7 and size 1.35; charging a charged spec compounds
        // to about 1.82 times.
        final float k = 1.35f;
        return new FlightSpec(school, tier, L * k, bodyL * k, rw * k, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size * k);
    }

    /** L, floored at 0.6 for every tier but SMALL. */
    public float burstScale() {
        // For a MID spec with L 0.4 this gives 0.6, while a SMALL spec with the same L keeps 0.4.
        return tier == Tier.SMALL ? L : Math.max(0.6f, L);
    }

    /** Afterimage multiplier, growing modestly with L. */
    public float afterOf() {
        // The growth factor runs from 1 at L 0 up to 1.25 once L reaches 2.4, and stays there
        // beyond; with after 1 and L 1.2 the result is 1.125.
        return after * (1f + 0.25f * Math.min(1f, L / 2.4f));
    }

    /** True for the fire school or when fire effects are enabled. */
    public boolean isFire() {
        return school == School.FIRE || fxFire;
    }

    public FlightSpec withFx(final boolean fxFire) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar, after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, size);
    }

    /** Always false. */
    public boolean isHoly() {
        return false;
    }

    /** Every non-box figure is a blade. */
    public boolean isBlade() {
        // RING is not a box figure, so ring specs count as blades too, as do CRESCENT and every
        // ARC_ figure.
        return !figure.isBoxes();
    }

    public boolean isRing() {
        return figure == Figure.RING;
    }

    /**
     * Field order here is the wire format, and read consumes the same sequence. Any added, removed
     * or reordered component must change both methods together. Enums go as one byte each, and
     * ints through m_130130_.
     */
    public void write(final FriendlyByteBuf buf) {
        buf.writeByte(school.ordinal());
        buf.writeByte(tier.ordinal());
        buf.writeFloat(L);
        buf.writeFloat(bodyL);
        buf.writeFloat(rw);
        buf.m_130130_(ribbon);
        buf.writeFloat(trail);
        buf.m_130130_(burst);
        buf.m_130130_(rays);
        buf.writeFloat(smokeMul);
        buf.writeFloat(pool);
        buf.writeFloat(pillar);
        buf.writeFloat(after);
        buf.m_130130_(afterburn);
        buf.m_130130_(shatter);
        buf.writeByte(figure.ordinal());
        buf.writeFloat(tilt);
        buf.writeFloat(roll);
        buf.writeFloat(sx);
        buf.writeBoolean(streak);
        buf.writeBoolean(fxFire);
        buf.writeFloat(size);
    }

    public static FlightSpec read(final FriendlyByteBuf buf) {
        // Java evaluates these constructor arguments left to right, so each read lines up with the
        // component in the same position in write. m_130242_ reads where write used m_130130_.
        return new FlightSpec(School.byOrdinal(buf.readByte()), Tier.byOrdinal(buf.readByte()),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_(),
                buf.readFloat(), buf.m_130242_(), buf.m_130242_(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_(),
                buf.m_130242_(), Figure.byOrdinal(buf.readByte()), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(),
                buf.readFloat());
    }
}
