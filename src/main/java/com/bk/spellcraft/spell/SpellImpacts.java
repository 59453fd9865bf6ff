package com.bk.spellcraft.spell;

import com.bk.spellcraft.power.Impact;

import java.util.Set;

/**
 * Maps each spell ID to an impact {@link Category}, deciding how hard the spell lands. It is a
 * fallback ladder: explicit id sets first, then (for spells omitted here) the spell class, then MEDIUM.
 */
public final class SpellImpacts {
    private SpellImpacts() {}

    /** Small, fast sparks. */
    private static final Set<String> SMALL = Set.of(
            "glintstone_pebble", "academy_marble", "glintstone_shard", "flame_sling");

    /** A proper, strong bolt/shard/volley. */
    private static final Set<String> MEDIUM = Set.of(
            "fire_bolt", "gravity_bolt", "blood_bolt", "rot_bolt", "night_shard",
            "orders_bolt", "great_glintstone_shard", "glintstone_arc", "black_flame",
            "mass_of_putrescence", "deep_soul", "discus_of_light", "gnaw");

    /** Many projectiles in one cast. */
    private static final Set<String> MEDIUM_MANY = Set.of(
            "crystal_barrage", "star_shower", "glintstone_stars", "stars_of_ruin", "hail_volley",
            "crimson_fan", "flame_fan", "crimson_rain", "pest_threads", "fly_swarm",
            "collapsing_stars", "elden_stars", "shard_spiral", "crystal_burst",
            "crystal_release", "glintstone_phalanx", "blood_talons",
            "triple_rings_of_light", "circling_rings", "shattering_crystals",
            "flame_fall_upon_them", "blades_of_stone", "golden_arcs");

    /** A heavy single cast. */
    private static final Set<String> BIG = Set.of(
            "fireball", "glintstone_comet", "great_glintstone_comet", "night_comet", "ice_lance",
            "great_arc", "grand_arc", "colossal_arc", "titan_arc", "horizon_arc", "frost_arc",
            "great_deep_soul", "scarlet_bloom", "rime_burst", "rock_blast", "abyss_eruption",
            "whirl_o_flame", "all_mighty_push", "gravity_well",
            "wrath_of_gold", "burn_o_flame", "flame_ritual");

    /** A massed barrage of heavy projectiles in one cast. */
    private static final Set<String> BIG_MANY = Set.of(
            "rite_of_spears", "radagons_rings_of_light", "greatblade_phalanx",
            "rock_sling", "great_souls_of_dregs");

    /** The heaviest single casts. */
    private static final Set<String> COLOSSAL = Set.of(
            "great_fireball", "flame_of_the_fell_god", "giantsflame_take_thee", "fire_meteor",
            "meteorite_of_astel", "gravitational_missile", "big_bang",
            "cannon_of_haima", "light_of_miquella");

    /** Ground paths and columns. */
    private static final Set<String> PATH = Set.of(
            "volcanic_path", "way_of_fire", "blood_tide",
            "fire_serpent", "fire_tornado", "zamor_ice_storm");

    /** Sustained directed streams. */
    private static final Set<String> BEAM = Set.of(
            "frost_breath", "rot_breath", "sunfire", "crystal_torrent",
            "comet_azur", "dracarys", "dragonfire", "fire_surge", "crucible_breath");

    /** Spells with no impact. Melee spells are NONE as well. */
    private static final Set<String> NONE = Set.of(
            "heal", "blood_burst", "vortex_of_putrescence", "fleeting_microcosm",
            "floating_chaos", "long_night_blizzard", "red_prince_trial", "weapon_art");

    /** Impact bucket, resolved to an {@link Impact} by {@link #of}. */
    public enum Category { NONE, SMALL, MEDIUM, BIG, COLOSSAL, PATH, SPEW, BEAM }

    /** Spells that count as fireballs. */
    private static final Set<String> FIREBALLS = Set.of(
            "fireball", "great_fireball", "giantsflame_take_thee", "flame_of_the_fell_god");

    public static boolean fireball(Spell spell) {
        return FIREBALLS.contains(spell.id());
    }

    /**
     * Order decides conflicts. An id in several sets takes the first match: for example,
     * "fireball" is also in FIREBALLS but still resolves to BIG here.
     */
    public static Category category(Spell spell) {
        String id = spell.id();
        if (NONE.contains(id)) return Category.NONE;
        // This runs before every id set, so a melee spell is NONE even if its id is listed
        // elsewhere.
        if (spell.kind() == Spell.Kind.MELEE) return Category.NONE;
        if (SMALL.contains(id)) return Category.SMALL;
        if (MEDIUM.contains(id) || MEDIUM_MANY.contains(id)) return Category.MEDIUM;
        if (BIG.contains(id) || BIG_MANY.contains(id)) return Category.BIG;
        if (COLOSSAL.contains(id)) return Category.COLOSSAL;
        // The prefix test also catches suffixed variants such as "volcanic_path_80" without
        // listing each one.
        if (PATH.contains(id) || id.startsWith("volcanic_path")) return Category.PATH;
        if (BEAM.contains(id)) return Category.BEAM;

        // The class checks below are reached only for ids in no set, so listing an id overrides
        // its class.
        if (spell instanceof SpewSpell) return Category.SPEW;
        if (spell instanceof StreamSpell) return Category.BEAM;
        if (spell instanceof GroundStrikeSpell) return Category.BIG;
        if (spell instanceof BuffSpell) return Category.NONE;
        // Anything unlisted and matching none of the classes lands here, including any newly added
        // spell.
        return Category.MEDIUM;                                         // projectile default
    }

    /** Whether the spell fires many projectiles in one cast. */
    public static boolean many(Spell spell) {
        // This is decided by id alone, independent of category. A spell picked up only by the
        // class fallback never gets the many-variant.
        return MEDIUM_MANY.contains(spell.id()) || BIG_MANY.contains(spell.id());
    }

    /**
     * Resolve the full {@link Impact} for a spell at {@code stage}: the per-id Category, SPEW_CHARGED
     * for spew spells at stage &gt; 1, and the many-variant for massed-projectile spells.
     */
    public static Impact of(Spell spell, int stage) {
        Impact base = switch (category(spell)) {
            case NONE -> Impact.NONE;
            case SMALL -> Impact.SMALL;
            case MEDIUM -> Impact.MEDIUM;
            case BIG -> Impact.BIG;
            case COLOSSAL -> Impact.COLOSSAL;
            case PATH -> Impact.PATH;
            // Spew spells charge by stage. A stage of 1 or lower lands as BIG, and only stages
            // above 1 land as SPEW_CHARGED.
            case SPEW -> stage > 1 ? Impact.SPEW_CHARGED : Impact.BIG;
            case BEAM -> Impact.BEAM;
        };
        // The many-variant is applied on top of whichever base was chosen, including the SPEW
        // stage result.
        return many(spell) ? base.many() : base;
    }
}
