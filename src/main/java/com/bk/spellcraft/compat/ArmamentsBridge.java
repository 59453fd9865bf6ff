package com.bk.spellcraft.compat;

import com.bk.spellcraft.vfx.entity.SurgePalette;

import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The one door to BK's Armaments' surface, for code that may run with it absent.
 *
 * <p>Weapons are recognized by their registry id under {@code er_animations:}, and heavy attacks are
 * named by clip path strings, so <b>nothing compiles against the addon</b> and the mod runs without it.</p>
 */
public final class ArmamentsBridge {

    /** The mod id Armaments registers its items under. */
    public static final String MOD_ID = "er_animations";

    private static Boolean present;

    private ArmamentsBridge() {}

    /** Whether Armaments is loaded. Cached. */
    public static boolean installed() {
        // The field is read once into a local, so the check and the return see the same value.
        Boolean p = present;
        if (p == null) {
            p = ModList.get().isLoaded(MOD_ID);
            present = p;
        }
        return p;
    }

    /** The sword family an Armaments weapon belongs to. */
    public enum Family { GREATSWORD, SWORD, KATANA }

    /**
     * The weapon family of an Armaments item, or {@code null} when it isn't one. Matches the base id
     * as well as ids that extend it with a suffix.
     */
    public static Family familyOf(ItemStack stack) {
        String path = pathOf(stack);
        if (path == null) return null;
        // BASES has no fixed iteration order. So no base id may equal another base followed by an
        // underscore suffix, or the family it yields would be arbitrary.
        for (Map.Entry<String, Family> e : BASES.entrySet()) {
            // The underscore is required: "claymore_frosty" matches claymore, but "claymores"
            // matches nothing.
            if (path.equals(e.getKey()) || path.startsWith(e.getKey() + "_")) return e.getValue();
        }
        return null;
    }

    /** Whether this is an Armaments greatsword. */
    public static boolean isGreatsword(ItemStack stack) {
        return familyOf(stack) == Family.GREATSWORD;
    }

    /**
     * The effect palette an Armaments blade carries: a legendary has its own fixed colour, any other
     * blade takes the colour its last id segment names. {@code null} for a blade with no colour.
     */
    public static SurgePalette paletteOf(ItemStack stack) {
        String path = pathOf(stack);
        if (path == null) return null;
        // Legendaries match on the exact path only. "dark_moon_greatsword" gives MOON, but a
        // suffixed "dark_moon_greatsword_frosty" falls through and gets ICE.
        SurgePalette legendary = LEGENDARY.get(path);
        if (legendary != null) return legendary;
        int cut = path.lastIndexOf('_');
        // Only the text after the last underscore is used. "claymore_fiery" gives FIRE,
        // "long_sword" looks up "sword" and gets null, and a path with no underscore gets null.
        return cut < 0 ? null : REFORGE.get(path.substring(cut + 1));
    }

    /**
     * The heavy-attack clip for a family, as a resource path, or {@code null} when Armaments is absent
     * or there is no family.
     */
    public static String heavyClip(Family family) {
        // The switch covers every Family, so it needs no default.
        if (!installed() || family == null) return null;
        return switch (family) {
            case GREATSWORD -> "er_animations:biped/greatsword/biped_greatsword_skill_heavy_horizontal_attack";
                case SWORD      -> "er_animations:biped/sword/biped_sword_twohanded_dash_heavy";
            case KATANA     -> "er_animations:biped/katana/biped_katana_twohanded_dash_heavy";
        };
    }

    /** The greatsword's second heavy stroke; {@code null} for other families or without Armaments. */
    public static String secondHeavyClip(Family family) {
        return installed() && family == Family.GREATSWORD
                ? "er_animations:biped/greatsword/biped_greatsword_skill_second_heavy_horizontal_attack"
                : null;
    }

    /** The registry path of a stack's item, lower-cased, and {@code null} when it isn't an
     *  {@code er_animations} item. */
    private static String pathOf(ItemStack stack) {
        // While Armaments is absent, every lookup in this class yields null before the registry is
        // touched.
        if (stack == null || stack.m_41619_() || !installed()) return null;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !MOD_ID.equals(id.m_135827_())) return null;
        // The ROOT locale keeps lower-casing the same on every system locale, so the lower-case
        // map keys always match.
        return id.m_135815_().toLowerCase(Locale.ROOT);
    }

    // -- mappings --------------------------------------------------------------------------------
    // Paths are matched lower-cased.

    /** Base item → family. Matched as an exact path or one with a suffix ({@code _frosty}). */
    private static final Map<String, Family> BASES = Map.ofEntries(
            Map.entry("lordsworns_greatsword", Family.GREATSWORD),
            Map.entry("knights_greatsword", Family.GREATSWORD),
            Map.entry("banished_knights_greatsword", Family.GREATSWORD),
            Map.entry("bastard_sword", Family.GREATSWORD),
            Map.entry("claymore", Family.GREATSWORD),
            Map.entry("executioners_greatsword", Family.GREATSWORD),
            Map.entry("flamberge", Family.GREATSWORD),
            Map.entry("forked_greatsword", Family.GREATSWORD),
            Map.entry("gargoyles_greatsword", Family.GREATSWORD),
            Map.entry("dark_moon_greatsword", Family.GREATSWORD),
            Map.entry("golden_order_greatsword", Family.GREATSWORD),
            Map.entry("greatsword_of_solitude", Family.GREATSWORD),
            Map.entry("ordoviss_greatsword", Family.GREATSWORD),
            Map.entry("blasphemous_blade", Family.GREATSWORD),
            Map.entry("greatsword_of_serpent_hunting", Family.GREATSWORD),
            Map.entry("broadsword", Family.SWORD),
            Map.entry("long_sword", Family.SWORD),
            Map.entry("lothric_knight_sword", Family.SWORD),
            Map.entry("uchigatana", Family.KATANA));

    /** Reforge suffix → its colour. */
    private static final Map<String, SurgePalette> REFORGE = Map.of(
            "frosty", SurgePalette.ICE,
            "fiery", SurgePalette.FIRE,
            "holy", SurgePalette.HOLY,
            "magic", SurgePalette.MOON,
            "dark", SurgePalette.VOID,
            "bloody", SurgePalette.DEATH,
            "occult", SurgePalette.VOID,
            "poisonous", SurgePalette.DEATH);

    /** The legendaries and their fixed colours. */
    private static final Map<String, SurgePalette> LEGENDARY = Map.of(
            "dark_moon_greatsword", SurgePalette.MOON,
            "golden_order_greatsword", SurgePalette.HOLY,
            "blasphemous_blade", SurgePalette.FIRE,
            "greatsword_of_serpent_hunting", SurgePalette.BOLT,
            "ordoviss_greatsword", SurgePalette.HOLY,
            "greatsword_of_solitude", SurgePalette.VOID);
}
