/*
 * Maps spell ids to a school and a tier through one immutable table built when the class loads.
 * Each id is matched exactly against that table to a private Entry pairing one School with one
 * Tier. The school and tier methods each look the id up on their own, but both fall back to the
 * same DEFAULT entry, so an unlisted id always reads as Glintstone at Adept. The two enums hold
 * the presentation data: each school keeps a display label and a packed color int, and each tier
 * keeps only a label. Nothing here changes after class initialization, so lookups need no setup
 * call and no particular order.
 */
package com.bk.spellcraft.spell;

import java.util.Map;

/**
 * Each spell's school and tier, keyed by spell id. An id with no entry falls back to {@link #DEFAULT}.
 */
public final class SpellLore {

    /** The school a spell belongs to. */
    public enum School {
        /**
         * Declaration order fixes each school's ordinal, running from FIRE at 0 to POISON at 10
         * across the eleven constants. Inserting a constant anywhere but the end shifts the
         * ordinals of those after it, which matters to any code that stores or compares schools by
         * ordinal.
         */
        FIRE("Fire", 0xe8621e),
        WIND("Wind", 0xb0d9c0),
        FROST("Frost", 0x72fff3),
        BLOOD("Blood", 0xc02a2a),
        CORRUPTION("Corruption", 0x86932f),
        HOLY("Holy", 0xf0cc6e),
        LIGHTNING("Lightning", 0x5cb2ff),
        PSYCHIC("Psychic", 0xdd6fff),
        /**
         * GLINTSTONE is also the school that every unlisted id receives through DEFAULT. From
         * school() alone, a spell missing from the table therefore looks the same as one listed as
         * Glintstone.
         */
        GLINTSTONE("Glintstone", 0x9965ff),
        SCULK("Sculk", 0x2fbfae),
        POISON("Poison", 0x8fd14f);

        /**
         * A literal English display string, not a translation key. label() hands it back
         * unchanged.
         */
        private final String label;
        /**
         * Each constant writes its color as six hex digits, so the value fits in 24 bits and the
         * top byte is zero. For example, 0xe8621e is below 0x1000000.
         */
        private final int color;

        /**
         * Runs once per constant during enum initialization and stores both arguments as given,
         * with no checks on the label or the color.
         */
        School(String label, int color) {
            this.label = label;
            this.color = color;
        }

        /** The school's display name. */
        public String label() {
            return label;
        }

        /** The school's signature color. */
        public int color() {
            // Returns the int exactly as declared, with the high byte left at zero.
            return color;
        }
    }

    /** The tier a spell casts at. */
    public enum Tier {
        /**
         * Tiers are declared in the order NOVICE, APPRENTICE, ADEPT, EXPERT, MASTER. Ordinals
         * therefore run from 0 to 4, and the enum's compareTo ranks tiers in that same order. A
         * new tier placed out of that sequence changes the result of any such comparison.
         */
        NOVICE("Novice"),
        APPRENTICE("Apprentice"),
        /**
         * ADEPT is also the tier given to every id with no entry, because DEFAULT pairs it with
         * GLINTSTONE.
         */
        ADEPT("Adept"),
        EXPERT("Expert"),
        MASTER("Master");

        /**
         * A plain display string like the school label, returned by label() as is.
         */
        private final String label;

        /**
         * Called once for each of the five constants when the enum initializes; the argument is
         * stored unchecked.
         */
        Tier(String label) {
            this.label = label;
        }

        /** The tier's display name. */
        public String label() {
            return label;
        }
    }

    /** One spell's metadata — its school and tier. */
    private record Entry(School school, Tier tier) {
    }

    /** The fallback entry — glintstone school, adept tier. */
    private static final Entry DEFAULT = new Entry(School.GLINTSTONE, Tier.ADEPT);

    /** Every spell's lore entry, keyed by spell id. */
    private static final Map<String, Entry> BY_ID = Map.ofEntries(
        Map.entry("academy_marble", new Entry(School.GLINTSTONE, Tier.NOVICE)),
        Map.entry("carian_assassin", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("carian_duelist", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("carian_queensguard", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("carian_knight", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("fireball", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("crystal_barrage", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("catch_flame", new Entry(School.FIRE, Tier.NOVICE)),
        Map.entry("glintstone_pebble", new Entry(School.GLINTSTONE, Tier.NOVICE)),
        Map.entry("glintstone_shard", new Entry(School.GLINTSTONE, Tier.NOVICE)),
        Map.entry("great_glintstone_shard", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("glintstone_arc", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("great_arc", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("grand_arc", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("colossal_arc", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("titan_arc", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("horizon_arc", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("fire_bolt", new Entry(School.FIRE, Tier.NOVICE)),
        Map.entry("flame_ritual", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("flame_of_the_fell_god", new Entry(School.FIRE, Tier.EXPERT)),
        Map.entry("fire_meteor", new Entry(School.FIRE, Tier.EXPERT)),
        Map.entry("red_prince_trial", new Entry(School.FIRE, Tier.MASTER)),
        Map.entry("sunfire", new Entry(School.FIRE, Tier.MASTER)),
        Map.entry("sunfire_burst", new Entry(School.FIRE, Tier.MASTER)),
        Map.entry("big_bang", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("fleeting_microcosm", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("greatblade_phalanx", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("heal", new Entry(School.HOLY, Tier.APPRENTICE)),
        Map.entry("rite_of_spears", new Entry(School.HOLY, Tier.EXPERT)),
        Map.entry("zamor_ice_storm", new Entry(School.FROST, Tier.ADEPT)),
        Map.entry("long_night_blizzard", new Entry(School.FROST, Tier.MASTER)),
        Map.entry("frost_breath", new Entry(School.FROST, Tier.NOVICE)),
        Map.entry("ice_lance", new Entry(School.FROST, Tier.APPRENTICE)),
        Map.entry("frost_arc", new Entry(School.FROST, Tier.ADEPT)),
        Map.entry("hail_volley", new Entry(School.FROST, Tier.APPRENTICE)),
        Map.entry("rime_burst", new Entry(School.FROST, Tier.ADEPT)),
        Map.entry("night_shard", new Entry(School.SCULK, Tier.NOVICE)),
        Map.entry("night_comet", new Entry(School.SCULK, Tier.ADEPT)),
        Map.entry("soul_breath", new Entry(School.SCULK, Tier.APPRENTICE)),
        Map.entry("abyss_eruption", new Entry(School.SCULK, Tier.EXPERT)),
        Map.entry("blood_spray", new Entry(School.BLOOD, Tier.NOVICE)),
        Map.entry("blood_bolt", new Entry(School.BLOOD, Tier.APPRENTICE)),
        Map.entry("frostbite", new Entry(School.FROST, Tier.NOVICE)),
        Map.entry("greater_frostbite", new Entry(School.FROST, Tier.ADEPT)),
        Map.entry("blood_tide", new Entry(School.BLOOD, Tier.EXPERT)),
        Map.entry("crimson_rain", new Entry(School.BLOOD, Tier.ADEPT)),
        Map.entry("blood_burst", new Entry(School.BLOOD, Tier.ADEPT)),
        Map.entry("circling_rings", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("crimson_fan", new Entry(School.BLOOD, Tier.ADEPT)),
        Map.entry("blood_talons", new Entry(School.BLOOD, Tier.ADEPT)),
        Map.entry("fly_swarm", new Entry(School.BLOOD, Tier.EXPERT)),
        Map.entry("poison_mist", new Entry(School.POISON, Tier.NOVICE)),
        Map.entry("rot_bolt", new Entry(School.CORRUPTION, Tier.APPRENTICE)),
        Map.entry("rot_breath", new Entry(School.CORRUPTION, Tier.ADEPT)),
        Map.entry("scarlet_bloom", new Entry(School.CORRUPTION, Tier.EXPERT)),
        Map.entry("pest_threads", new Entry(School.CORRUPTION, Tier.ADEPT)),
        Map.entry("gravity_bolt", new Entry(School.GLINTSTONE, Tier.NOVICE)),
        Map.entry("rock_sling", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("collapsing_stars", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("gravity_well", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("rock_blast", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("deep_soul", new Entry(School.SCULK, Tier.ADEPT)),
        Map.entry("great_deep_soul", new Entry(School.SCULK, Tier.EXPERT)),
        Map.entry("great_souls_of_dregs", new Entry(School.SCULK, Tier.MASTER)),
        Map.entry("stars_of_ruin", new Entry(School.SCULK, Tier.MASTER)),
        Map.entry("lifehunt_scythe", new Entry(School.BLOOD, Tier.ADEPT)),
        Map.entry("black_flame", new Entry(School.POISON, Tier.ADEPT)),
        Map.entry("gnaw", new Entry(School.CORRUPTION, Tier.ADEPT)),
        Map.entry("mass_of_putrescence", new Entry(School.CORRUPTION, Tier.ADEPT)),
        Map.entry("vortex_of_putrescence", new Entry(School.CORRUPTION, Tier.EXPERT)),
        Map.entry("gravitational_missile", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("meteorite_of_astel", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("blades_of_stone", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("all_mighty_push", new Entry(School.PSYCHIC, Tier.MASTER)),
        Map.entry("crystal_burst", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("glintstone_phalanx", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("glintstone_comet", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("glintstone_stars", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("great_glintstone_comet", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("star_shower", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("shattering_crystals", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("crystal_torrent", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("dracarys", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("comet_azur", new Entry(School.GLINTSTONE, Tier.MASTER)),
        Map.entry("golden_ray", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("lance_of_light", new Entry(School.HOLY, Tier.MASTER)),
        Map.entry("flame_sling", new Entry(School.FIRE, Tier.APPRENTICE)),
        Map.entry("flame_fall_upon_them", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("giantsflame_take_thee", new Entry(School.FIRE, Tier.EXPERT)),
        Map.entry("o_flame", new Entry(School.FIRE, Tier.APPRENTICE)),
        Map.entry("great_fireball", new Entry(School.FIRE, Tier.EXPERT)),
        Map.entry("flame_fan", new Entry(School.FIRE, Tier.APPRENTICE)),
        Map.entry("fire_surge", new Entry(School.FIRE, Tier.NOVICE)),
        Map.entry("dragonfire", new Entry(School.FIRE, Tier.APPRENTICE)),
        Map.entry("burn_o_flame", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("way_of_fire", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("volcanic_path", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("volcanic_path_80", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("volcanic_path_65", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("volcanic_path_50", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("whirl_o_flame", new Entry(School.FIRE, Tier.APPRENTICE)),
        Map.entry("fire_tornado", new Entry(School.FIRE, Tier.EXPERT)),
        Map.entry("fire_serpent", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("floating_chaos", new Entry(School.FIRE, Tier.ADEPT)),
        Map.entry("cannon_of_haima", new Entry(School.GLINTSTONE, Tier.EXPERT)),
        Map.entry("shard_spiral", new Entry(School.GLINTSTONE, Tier.APPRENTICE)),
        Map.entry("crystal_release", new Entry(School.GLINTSTONE, Tier.ADEPT)),
        Map.entry("orders_bolt", new Entry(School.HOLY, Tier.NOVICE)),
        Map.entry("discus_of_light", new Entry(School.HOLY, Tier.APPRENTICE)),
        Map.entry("triple_rings_of_light", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("elden_stars", new Entry(School.HOLY, Tier.MASTER)),
        Map.entry("wrath_of_gold", new Entry(School.HOLY, Tier.EXPERT)),
        Map.entry("radagons_rings_of_light", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("rejection", new Entry(School.HOLY, Tier.APPRENTICE)),
        Map.entry("crucible_breath", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("golden_arcs", new Entry(School.HOLY, Tier.ADEPT)),
        Map.entry("light_of_miquella", new Entry(School.HOLY, Tier.MASTER)));

    /**
     * The private constructor means no instances exist; all access goes through the static school
     * and tier lookups.
     */
    private SpellLore() {
    }

    /** The school the named spell belongs to; an id with no lore entry is {@link School#GLINTSTONE}. */
    public static School school(String spellId) {
        // The lookup is an exact string match with no prefix handling. For example,
        // volcanic_path_80 has its own FIRE row, but an unlisted volcanic_path_30 would resolve to
        // GLINTSTONE, whereas SpellImpacts.category also treats any id starting with volcanic_path
        // as a path. Map.ofEntries throws on a duplicate key while the class initializes, so
        // listing an id twice fails at load instead of one row replacing the other.
        return BY_ID.getOrDefault(spellId, DEFAULT).school();
    }

    /** The tier the named spell casts at; an id with no lore entry is {@link Tier#ADEPT}. */
    public static Tier tier(String spellId) {
        // Repeats the same lookup as school() instead of sharing it, so a caller that wants both
        // values makes two map reads. Both reads land on the same row or both on DEFAULT. For
        // example, soul_breath gives SCULK with APPRENTICE, while weapon_art, which SpellImpacts
        // lists under NONE but this table omits, gives GLINTSTONE with ADEPT.
        return BY_ID.getOrDefault(spellId, DEFAULT).tier();
    }
}
