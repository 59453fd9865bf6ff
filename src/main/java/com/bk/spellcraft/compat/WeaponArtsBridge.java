package com.bk.spellcraft.compat;

import com.bk.spellcraft.SpellCraftMod;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * Reflective bridge to the weapon-arts mod: forwards art-button presses and
 * releases to it and asks whether the caster's weapon has an art. Dormant
 * until that mod is installed, see {@link #loaded()}.
 */
public final class WeaponArtsBridge {

    public static final String MOD_ID = "bks_weapon_arts";

    /** Spell id of the weapon-art cast. */
    public static final String ART_SPELL_ID = "weapon_art";

    /**
     * loaded is set on first query and reused for the session; broken and artOfBroken stay true
     * once set.
     */
    private static Boolean loaded;
    private static Method input;
    private static Object press;
    private static Object release;
    private static boolean broken;

    /**
     * The channel of each player's held art press; a release is forwarded only
     * when it matches the held channel.
     */
    private static final Map<UUID, Integer> ART_HELD =
            new ConcurrentHashMap<>();

    private WeaponArtsBridge() {}

    public static boolean loaded() {
        if (loaded == null) loaded = ModList.get().isLoaded(MOD_ID);
        return loaded;
    }

    /** Records the held channel and forwards an art press. */
    public static void press(ServerPlayer player, int channel) {
        // A new press overwrites any earlier held channel, so only the latest press's release goes
        // through.
        ART_HELD.put(player.m_20148_(), channel);
        call(player, true);
    }

    public static void release(ServerPlayer player, int channel) {
        // Two-argument remove succeeds only when the stored channel equals this one, so a release
        // on another channel, or a second release, forwards nothing.
        if (ART_HELD.remove(player.m_20148_(), channel)) call(player, false);
    }

    private static Method artOf;
    private static boolean artOfBroken;

    /**
     * Whether the weapon-arts mod resolves an art for the caster, via its
     * {@code WeaponArts.artOf(LivingEntity)}. Returns {@code false} when the
     * mod is absent or the lookup has failed before.
     */
    public static boolean hasArt(ServerPlayer player) {
        if (!loaded() || artOfBroken) return false;
        try {
            if (artOf == null) {
                // Looked up once and reused on later calls.
                artOf = Class.forName("com.bk.arts.art.WeaponArts").getMethod("artOf", LivingEntity.class);
            }
            // Any non-null art counts; the art itself is not inspected.
            return artOf.invoke(null, player) != null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Disable for the session rather than throw on every call.
            artOfBroken = true;
            SpellCraftMod.LOGGER.error("weapon-arts bridge: artOf failed; staffs treat every weapon as art-less", e);
            return false;
        }
    }

    private static void call(ServerPlayer player, boolean down) {
        if (!loaded() || broken) return;
        try {
            // Resolved once. If an enum lookup throws after input is set, broken is set too, so
            // the half-filled fields are never used.
            if (input == null) {
                Class<?> arts = Class.forName("com.bk.arts.art.WeaponArts");
                Class<?> artInput = Class.forName("com.bk.arts.art.ArtInput");
                input = arts.getMethod("input", ServerPlayer.class, artInput);
                press = Enum.valueOf(artInput.asSubclass(Enum.class), "ART_PRESS");
                release = Enum.valueOf(artInput.asSubclass(Enum.class), "ART_RELEASE");
            }
            input.invoke(null, player, down ? press : release);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Disable for the session rather than throw on every press.
            broken = true;
            SpellCraftMod.LOGGER.error("weapon-arts bridge failed; the art slot is dead", e);
        }
    }
}
