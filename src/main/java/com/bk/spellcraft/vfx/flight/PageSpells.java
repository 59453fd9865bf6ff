/*
 * Builds, once when the class loads, a fixed table of spell rows keyed by name and hands rows out
 * by key. The static block calls put once per row. put splits the row's dial string into a
 * name-to-float map and wraps it, with the spec, path, counts and flight ticks, in a Row. Row
 * extends Sub, so a row's own dials and any dotted sub-group it exposes are read through the same
 * f and i lookups with a fallback value. Nothing here changes the table after the static block,
 * and row throws rather than returning null for an unknown key.
 */
package com.bk.spellcraft.vfx.flight;

import java.util.HashMap;
import java.util.Map;

/**
 * The spell-page rows {@link PageCast} and the spells read: per key, the {@link FlightSpec}, the cast
 * path, the body count (plain and charged), the flight ticks and the named dials.
 *
 * <p>One line a row. Paths: erupt, hand, wave, ground, sphere, hover, lob, rain; anything else flies
 * a straight volley. Dials are {@code name=value} words (a bare word is 1); a dotted name
 * ({@code beam.width}) belongs to the sub-group {@link Row#sub} returns.
 */
public final class PageSpells {

    /**
     * No instances: the table is reached only through the static row method.
     */
    private PageSpells() {}

    /**
     * Key to row, filled only by the static block; a second put under the same key would replace
     * the first row, since HashMap.put overwrites.
     */
    private static final Map<String, Row> ROWS = new HashMap<>();

    static {
        //  key            spec                                    path     n  n+ fly  dials
        put("pebble",      FlightSpells.PEBBLE,              "volley", 1, 1, 16, "");
        put("swift",       FlightSpells.SWIFT,               "volley", 1, 1, 12, "");
        put("great",       FlightSpells.GREAT_SHARD,         "volley", 1, 1, 18, "");
        put("cometshard",  FlightSpells.COMETSHARD,          "volley", 1, 1, 20, "");
        put("comet",       FlightSpells.COMET,               "volley", 1, 1, 24, "surge=1.2");
        // Same spec as pebble but with a satellite group: the dotted sats.* dials come back
        // through sub("sats") as n=3, r=0.9, L=0.3 and spin=0.3, and the row itself has no dial
        // named n.
        put("marble",      FlightSpells.PEBBLE,              "volley", 1, 1, 18, "sats.n=3 sats.r=0.9 sats.L=0.3 sats.spin=0.3");
        put("haima",       FlightSpells.HAIMA,               "volley", 1, 1, 24, "surge=1");
        put("glintarc",    FlightSpells.GLINT_ARC,           "volley", 1, 1, 16, "");
        put("arcbig",      FlightSpells.ARC_BIG,             "volley", 1, 1, 18, "");
        put("archuge",     FlightSpells.ARC_HUGE,            "volley", 1, 1, 20, "");
        put("arccolossal", FlightSpells.ARC_COLOSSAL,        "volley", 1, 1, 22, "");
        put("arctitan",    FlightSpells.ARC_TITAN,           "volley", 1, 1, 24, "");
        put("archorizon",  FlightSpells.ARC_HORIZON,         "volley", 1, 1, 26, "");
        // The counts differ by charge here: count(false) gives 1 body and count(true) gives 2.
        put("spiral",      FlightSpells.SWIFT,               "volley", 1, 2, 18, "orbit=0.6");
        put("stars",       FlightSpells.STARS,               "volley", 3, 5, 16, "cone=0.35 stagger=2 wobble=0.3");
        put("burst",       FlightSpells.SHATTER_SHARD,       "sphere", 8, 12, 8, "");
        put("release",     FlightSpells.SHATTER_SHARD,       "volley", 5, 7, 6, "cone=0.5 range=3.5");
        put("phalanx",     FlightSpells.SWIFT,               "hover", 3, 5, 16, "hover=16 stagger=3");
        put("barrage",     FlightSpells.SHATTER_SHARD,       "volley", 6, 9, 14, "cone=0.15 stagger=2 homing=1");
        put("shower",      FlightSpells.STARS,               "rain", 10, 14, 14, "spread=1.2 stagger=2");
        put("shatter",     FlightSpells.SHATTER,             "volley", 3, 5, 14, "fan=0.22");
        put("torrent",     FlightSpells.SHATTER_SHARD,       "volley", 1, 1, 12, "cone=0.12");
        put("fireball",    FlightSpells.FIREBALL,            "lob", 1, 1, 22, "lob=1.2");
        put("greatfire",   FlightSpells.GREAT_FIREBALL,      "lob", 1, 1, 24, "lob=1.4 surge=1");
        put("fellgod",     FlightSpells.FELL_GOD,            "volley", 1, 1, 26, "surge=1.3");
        put("sling",       FlightSpells.FLAME_SLING,         "volley", 1, 1, 14, "");
        put("giants",      FlightSpells.GIANTSFLAME,         "ground", 1, 1, 14, "surge=1.4");
        put("firebolt",    FlightSpells.FIRE_BOLT,           "volley", 1, 1, 12, "");
        // The bare word around is stored as 1, so b("around") is true; snake parses to 0.63f and
        // radius to 3f.
        put("ritual",      FlightSpells.TRIAL_FLAME,         "erupt", 10, 14, 1, "around snake=0.63 radius=3");
        put("pillars",     FlightSpells.O_FLAME,             "erupt", 5, 7, 1, "stagger=3");
        put("wayoffire",   FlightSpells.FIRE_BOLT,           "erupt", 7, 10, 1, "ahead stagger=2 step=1.4");
        put("sunfire",     FlightSpells.SUNFIRE,             "volley", 1, 1, 14, "cone=0.1 wobble=0.15");
        put("sunburst",    FlightSpells.SUNFIRE,             "volley", 5, 7, 14, "fan=0.18");
        put("fan",         FlightSpells.FLAME_SLING,         "volley", 5, 7, 12, "fan=0.2");
        put("flamefall",   FlightSpells.FIRE_BOLT,           "rain", 8, 12, 14, "spread=1.2 stagger=2");
        put("meteor",      FlightSpells.METEOR,              "rain", 1, 1, 18, "spread=0.3 surge=1.5");
        put("serpent",     FlightSpells.FLAME_SLING,         "ground", 1, 1, 16, "slither=0.5 homing=1.2");
        put("chaos",       FlightSpells.FIRE_BOLT,           "hover", 3, 5, 16, "hover=24 stagger=4 wobble=0.2");
        put("catch",       FlightSpells.CATCH_FLAME,         "hand", 1, 1, 1, "");
        put("catchch",     FlightSpells.CATCH_FLAME_CHARGED, "hand", 1, 1, 1, "");
        put("oflame",      FlightSpells.O_FLAME,             "hand", 1, 1, 1, "");
        put("bloodbolt",   FlightSpells.BLOOD_BOLT,          "volley", 1, 1, 12, "");
        put("crimsonfan",  FlightSpells.CRIMSON,             "volley", 3, 5, 14, "fan=0.25");
        put("flyswarm",    FlightSpells.FLY,                 "volley", 8, 12, 20, "cone=0.5 stagger=1 wobble=0.4 homing=1.5");
        put("crimsonrain", FlightSpells.CRIMSON_RAIN,        "rain", 10, 14, 12, "spread=1.3 stagger=1");
        put("blackflame",  FlightSpells.BLACK_FLAME,         "lob", 1, 1, 18, "lob=1");
        put("gnaw",        FlightSpells.GNAW,                "volley", 1, 1, 14, "wobble=0.2");
        put("putrescence", FlightSpells.PUTRESCENCE,         "lob", 1, 1, 22, "lob=1.4");
        put("rotbolt",     FlightSpells.ROT_BOLT,            "volley", 1, 1, 12, "");
        put("scarlet",     FlightSpells.SCARLET,             "lob", 1, 1, 24, "lob=1.3 surge=1.2");
        put("pest",        FlightSpells.PEST,                "volley", 5, 7, 14, "fan=0.15 slither=0.3");
        put("rotbreath",   FlightSpells.ROT_BREATH,          "volley", 1, 1, 10, "cone=0.3 wobble=0.2 range=8");
        put("deepsoul",    FlightSpells.DEEP_SOUL,           "volley", 1, 1, 18, "wobble=0.2");
        put("greatsoul",   FlightSpells.GREAT_DEEP_SOUL,     "volley", 1, 1, 20, "wobble=0.25");
        put("dregs",       FlightSpells.DREG_SOUL,           "volley", 5, 7, 20, "cone=0.4 stagger=2 wobble=0.3");
        put("ruin",        FlightSpells.STAR_OF_RUIN,        "volley", 8, 12, 18, "cone=0.25 stagger=2 wobble=0.25");
        put("nightshard",  FlightSpells.NIGHT_SHARD,         "volley", 1, 1, 12, "");
        put("nightcomet",  FlightSpells.NIGHT_COMET,         "volley", 1, 1, 18, "surge=1");
        // Every dial here is dotted, so the row's own f("height", x) falls back to x.
        // sub("vortex").f("height", x) gives 3.5, and sub("vortex").i("density", 0) gives 20.
        put("icestorm",    FlightSpells.ICE_STORM,           "storm", 1, 1, 1, "vortex.height=3.5 vortex.radius=3.6 vortex.density=20 vortex.turn=0.5");
        put("blizzard",    FlightSpells.BLIZZARD,            "rain", 12, 16, 14, "spread=1.6 stagger=2");
        put("icelance",    FlightSpells.ICE_LANCE,           "volley", 1, 1, 10, "");
        put("frostarc",    FlightSpells.FROST_ARC,           "volley", 1, 1, 16, "");
        put("hail",        FlightSpells.HAIL,                "volley", 5, 7, 14, "cone=0.3 stagger=1");
        put("rimeburst",   FlightSpells.ICE_SHARD,           "wave", 10, 14, 8, "");
        put("gravmissile", FlightSpells.GRAVITY_MISSILE,     "volley", 1, 1, 22, "");
        put("astel",       FlightSpells.ASTEL_METEOR,        "rain", 1, 1, 18, "spread=0.3 surge=1.2");
        put("gravitywell", FlightSpells.GRAVITY_WELL,        "collapse", 1, 1, 1, "");
        put("gravbolt",    FlightSpells.GRAVITY_BOLT,        "volley", 1, 1, 12, "");
        put("rocksling",   FlightSpells.ROCK,                "volley", 3, 5, 14, "cone=0.2");
        put("collapsing",  FlightSpells.COLLAPSING,          "volley", 5, 7, 16, "cone=0.3 stagger=2 wobble=0.2");
        put("ordersblade", FlightSpells.ORDERS_BOLT,         "volley", 1, 1, 12, "");
        put("eldenstars",  FlightSpells.ELDEN_STARS,         "volley", 1, 1, 24, "sats.n=4 sats.r=1.2 sats.L=0.45 sats.spin=0.25");
        put("holyarc",     FlightSpells.TRIPLE_RINGS,        "volley", 3, 5, 16, "fan=0.2");
        // Beam rows carry their width and length in a beam.* group; sub("beam") here gives width
        // 0.9 and len 24.
        put("holyray",     FlightSpells.WRATH_OF_GOLD,       "beam", 1, 1, 1, "beam.width=0.9 beam.len=24");
        put("holylance",   FlightSpells.SPEAR_OF_LIGHT,      "beam", 1, 1, 1, "beam.width=1.3 beam.len=30");
        put("spears",      FlightSpells.SPEAR_OF_LIGHT,      "rain", 5, 7, 12, "spread=0.8 stagger=3");
        put("azur",        FlightSpells.COMET,               "beam", 1, 1, 1, "beam.width=1.4 beam.len=44");
    }

    /**
     * Parses one table row and stores it under key. It runs only from the static block, so any
     * exception thrown here surfaces as a failure to initialize the class.
     */
    private static void put(String key, FlightSpec spec, String path, int n, int charged, int fly,
                            String dials) {
        Map<String, Float> d = new HashMap<>();
        // Splitting on single spaces turns an empty dial string into one empty word, and a doubled
        // space into an empty word between the two, which the next line skips; "" therefore yields
        // an empty map.
        for (String w : dials.split(" ")) {
            if (w.isEmpty()) continue;
            int eq = w.indexOf('=');
            // The name is the text before the first '=' and the value is parsed from the rest,
            // while a word with no '=' becomes a flag of 1f; "stagger=2" gives stagger→2f and
            // "ahead" gives ahead→1f. A value that parseFloat rejects throws
            // NumberFormatException, and a name repeated within a row keeps its last value.
            d.put(eq < 0 ? w : w.substring(0, eq), eq < 0 ? 1f : Float.parseFloat(w.substring(eq + 1)));
        }
        // The parsed map is handed to the Row as is rather than copied; nothing else holds it
        // afterwards.
        ROWS.put(key, new Row(spec, path, n, charged, fly, d));
    }

    /** The row of {@code key}; a key no row has is a programming error and throws. */
    public static Row row(String key) {
        Row row = ROWS.get(key);
        // Throwing here, with the key in the message, stops a misspelt key at the lookup instead
        // of passing a null row on.
        if (row == null) throw new IllegalArgumentException("no page row '" + key + "'");
        return row;
    }

    /** A group of named dials. */
    public static class Sub {
        final Map<String, Float> dials;

        Sub(Map<String, Float> dials) { this.dials = dials; }

        /** The dial's value, else {@code orElse}. */
        public float f(String key, float orElse) {
            Float v = dials.get(key);
            // A missing dial gives orElse; a dial that is present with value 0 returns 0, not
            // orElse.
            return v == null ? orElse : v;
        }

        /** The dial's value rounded, else {@code orElse}. */
        public int i(String key, int orElse) {
            Float v = dials.get(key);
            // Math.round rounds halves up, so 0.63 gives 1, 3.5 gives 4 and 2.5 gives 3.
            return v == null ? orElse : Math.round(v);
        }
    }

    /** One page row: spec, path, counts, flight ticks and its dials. */
    public static final class Row extends Sub {
        private final FlightSpec spec;
        private final String path;
        /**
         * n is the plain body count and charged is the count when charged; count picks between
         * them. fly is the flight-tick column, which is 1 for every hand, erupt, storm, collapse
         * and beam row.
         */
        private final int n, charged, fly;

        Row(FlightSpec spec, String path, int n, int charged, int fly, Map<String, Float> dials) {
            super(dials);
            this.spec = spec; this.path = path; this.n = n; this.charged = charged; this.fly = fly;
        }

        /** The row's flight spec (uncharged). */
        public FlightSpec spec() { return spec; }

        /** Bodies cast, plain or charged. */
        public int count(boolean charged) { return charged ? this.charged : n; }

        /** The cast path; never null. */
        public String path() { return path; }

        /** Flight ticks of the page sim (> 0). */
        public int fly() { return fly; }

        /** The body's size: the spec's L. */
        public float L() { return spec.L(); }

        /** True when the dial is set and not 0. */
        public boolean b(String key) { return f(key, 0f) != 0f; }

        /** True when the row sets the dial. */
        public boolean has(String key) { return dials.containsKey(key); }

        /** The dials named {@code name.*}, without the prefix; null when the row has none. */
        public Sub sub(String name) {
            // A fresh map is built on each call, so repeated calls don't share a Sub.
            Map<String, Float> s = new HashMap<>();
            // Matching on the name plus the dot keeps beam from catching a dial such as beamx. The
            // prefix and dot are cut off, so beam.width becomes width, and a deeper name a.b.c
            // under sub("a") stays b.c.
            dials.forEach((k, v) -> { if (k.startsWith(name + ".")) s.put(k.substring(name.length() + 1), v); });
            // No match gives null rather than an empty Sub, so a caller must check before reading,
            // as with sub("sats") on a row like pebble.
            return s.isEmpty() ? null : new Sub(s);
        }
    }
}
