package com.bk.spellcraft.compat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads BK Levels' attributes. Registry reads only, so every call is safe when BK Levels is absent
 * (the attribute simply doesn't exist and each accessor yields {@code null}).
 *
 * <p>Attributes are resolved on first use rather than in a static initialiser.</p>
 */
public final class BkLevelsBridge {

    /**
     * Set only after all four lookups, so a resolve() that throws is retried on the next call.
     */
    private static boolean resolved;
    private static Attribute mind, intelligence, faith, dexterity;

    private BkLevelsBridge() {}

    /** Resolves the attributes once, on first use. */
    private static void resolve() {
        if (resolved) return;
        mind         = attr("mind");
        intelligence = attr("intelligence");
        faith        = attr("faith");
        dexterity    = attr("dexterity");
        resolved = true;
    }

    private static Attribute attr(String id) {
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("bk_levels", id));
    }

    /** Whether BK Levels is installed — i.e. its {@code mind} attribute exists. */
    public static boolean present() {
        resolve();
        // Presence is judged by mind alone. Any other attribute can still be null on its own, and
        // read() handles that.
        return mind != null;
    }

    public static Integer mind(Player player)         { resolve(); return read(player, mind); }
    public static Integer intelligence(Player player) { resolve(); return read(player, intelligence); }
    public static Integer faith(Player player)        { resolve(); return read(player, faith); }
    public static Integer dexterity(Player player)    { resolve(); return read(player, dexterity); }

    /** The live stat value, or {@code null} if BK Levels is absent or the player can't be read. */
    private static Integer read(Player player, Attribute attribute) {
        if (attribute == null || player == null) return null;
        AttributeInstance inst = player.m_21051_(attribute);
        // The value is rounded to the nearest whole stat, e.g. 12.5 becomes 13 and 12.4 becomes
        // 12.
        return inst == null ? null : (int) Math.round(inst.m_22135_());
    }
}
