/*
 * Holds a static sound table that the class's static initializer builds once, and the helpers that
 * play sounds from it. A single sound goes through play, which swaps the event for its listed
 * replacement, snaps the requested pitch to the nearest allowed value for that replacement, and
 * uses a longer-range twin when the id is listed. moment plays every layer of a family's palette
 * for one moment on the server and queues delayed layers with EffectTicker; Client.moment does the
 * same through the local sound manager. layers resolves a family and moment to its layers,
 * borrowing a related moment's layers when there are none, and describe prints that resolution for
 * every pair.
 */
package com.bk.spellcraft.vfx;

import com.bk.spellcraft.vfx.effect.EffectTicker;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Central sound table: per-event allowed pitches, replacement events, and the
 * layered sound palettes played for each element family and moment.
 */
public final class Sfx {
    /**
     * Every member is static, so the private constructor only keeps the class from being
     * instantiated.
     */
    private Sfx() {}

    /** element families a palette is keyed by; NONE is the fallback table */
    public enum Family {
        FIRE,
        FROST,
        LIGHTNING,
        HOLY,
        GLINT,
        DARK,
        BLOOD,
        POISON,
        GRAVITY,
        /**
         * A null family is read as this one. At the end of the static block it takes GLINT's
         * layers for every moment it lacks, so apart from its own BEAM_GATHER, BEAM_FIRE and WIND
         * entries it sounds the same as GLINT.
         */
        NONE
    }

    /** the points in a spell or attack at which a palette is played */
    public enum Moment {
        /**
         * Also the fallback for THRUST, CAST and the three SWING_ speed variants: the table gives
         * none of them layers of their own, so layers() reads SWING for them.
         */
        SWING,
        SWING_FAST,
        SWING_MEDIUM,
        SWING_SLOW,
        THRUST,
        CAST,
        /**
         * Every named family gets a single quiet layer here, with volumes between 0.3 and 0.5.
         */
        HOLD,
        LAUNCH,
        LAND,
        /**
         * Only FIRE, FROST, DARK and POISON have BREATH layers; every other family falls back to
         * its LAUNCH layers.
         */
        BREATH,
        /**
         * Only LIGHTNING sets STRIKE layers of its own; every other family falls back to its LAND
         * layers.
         */
        STRIKE,
        CALL,
        SLAM,
        BEAM_GATHER,
        BEAM_FIRE,
        WIND
    }

    /** Attenuation distance of the far-range sound twins. */
    public static final float RANGE = 32f;

    /* ---------- the palettes ---------- */

    /** one layer of a moment's sound: sound + loudness + pitch + delay in ticks */
    public record Layer(ResourceLocation id, float volume, float pitch, int delay) {
        /**
         * Looks the id up in the Forge sound registry on each call instead of holding the event.
         * Callers treat a null result as an unregistered sound and skip that layer.
         */
        public SoundEvent event() { return ForgeRegistries.SOUND_EVENTS.getValue(id); }
    }

    /** the pitches each event may play at; a requested pitch snaps to the nearest one */
    private static final Map<ResourceLocation, float[]> OK = new HashMap<>();
    /** event → the event played in its place */
    private static final Map<ResourceLocation, ResourceLocation> TO = new HashMap<>();
    /** family → moment → layers */
    private static final Map<Family,
            Map<Moment, Layer[]>> PALETTE =
            new EnumMap<>(Family.class);

    /**
     * Keyed by the event's ResourceLocation, so a second call for the same id replaces the earlier
     * pitch set. At least one pitch must be passed, because snap reads the first element without
     * checking the length.
     */
    private static void ok(SoundEvent e, float... pitches) { OK.put(e.m_11660_(), pitches); }
    /**
     * String form for ids given by name. The text is parsed into a ResourceLocation and nothing
     * checks here that a sound with that id is registered.
     */
    private static void ok(String id, float... pitches) { OK.put(new ResourceLocation(id), pitches); }
    /**
     * Stores only the two ids, so event() has to resolve the replacement from the registry again.
     * A second call for the same first event overwrites the earlier mapping.
     */
    private static void to(SoundEvent bad, SoundEvent good) { TO.put(bad.m_11660_(), good.m_11660_()); }

    /**
     * Wraps the string id without a registry lookup. A layer naming an unregistered sound is still
     * built and only goes silent when it is played.
     */
    private static Layer layer(String id, float volume, float pitch, int delay) {
        return new Layer(new ResourceLocation(id), volume, pitch, delay);
    }

    private static void put(Family f, Moment m, Layer... layers) {
        // The first put for a family creates that family's EnumMap. A later put for the same
        // family and moment replaces the earlier layers instead of adding to them.
        PALETTE.computeIfAbsent(f, x -> new EnumMap<>(Moment.class)).put(m, layers);
    }


    /** sounds that get a wider-range twin, see {@link #far(SoundEvent)} */
    private static final String[] FAR_IDS = {"epicfight:entity.enderdragon.dragon_breath_finale", "epicfight:entity.hit.blade",
        "epicfight:entity.hit.clash", "epicfight:entity.weapon.whoosh", "epicfight:entity.weapon.whoosh_hard",
        "epicfight:entity.weapon.whoosh_sharp", "epicfight:entity.weapon.whoosh_small", "epicfight:sfx.buzz",
        "epicfight:sfx.entity_move", "epicfight:sfx.laser_blast", "epicfight:sfx.neutralize_bosses",
        "epicfight:sfx.neutralize_mobs", "epicfight:sfx.slam_heavy", "epicfight:sfx.slam_light",
        "epicfight:skill.adaptive_skin_decrease", "epicfight:skill.emergency_escape", "epicfight:skill.endurance",
        "epicfight:skill.hypervitality", "epicfight:skill.rocket_jump", "epicfight:skill.swordmaster",
        "epicfight:skill.vengeance", "minecraft:block.beacon.activate", "minecraft:block.beacon.ambient",
        "minecraft:block.beacon.deactivate", "minecraft:block.beacon.power_select", "minecraft:block.bubble_column.upwards_inside",
        "minecraft:block.campfire.crackle", "minecraft:block.conduit.activate", "minecraft:block.deepslate.break",
        "minecraft:block.deepslate.place", "minecraft:block.enchantment_table.use", "minecraft:block.end_portal.spawn",
        "minecraft:block.fire.ambient", "minecraft:block.honey_block.break", "minecraft:block.honey_block.step",
        "minecraft:block.mud.step", "minecraft:block.pointed_dripstone.break", "minecraft:block.powder_snow.step",
        "minecraft:block.respawn_anchor.deplete", "minecraft:block.respawn_anchor.set_spawn", "minecraft:block.sculk_shrieker.shriek",
        "minecraft:block.soul_sand.step", "minecraft:block.stone.break", "minecraft:entity.bee.hurt",
        "minecraft:entity.blaze.death", "minecraft:entity.blaze.shoot", "minecraft:entity.creeper.primed",
        "minecraft:entity.ender_eye.launch", "minecraft:entity.enderman.teleport", "minecraft:entity.evoker.cast_spell",
        "minecraft:entity.evoker.prepare_attack", "minecraft:entity.evoker.prepare_summon", "minecraft:entity.firework_rocket.blast",
        "minecraft:entity.firework_rocket.blast_far", "minecraft:entity.firework_rocket.large_blast",
        "minecraft:entity.firework_rocket.launch", "minecraft:entity.firework_rocket.twinkle",
        "minecraft:entity.generic.explode", "minecraft:entity.generic.extinguish_fire", "minecraft:entity.illusioner.mirror_move",
        "minecraft:entity.illusioner.prepare_blindness", "minecraft:entity.illusioner.prepare_mirror",
        "minecraft:entity.lightning_bolt.thunder", "minecraft:entity.phantom.ambient", "minecraft:entity.phantom.death",
        "minecraft:entity.phantom.swoop", "minecraft:entity.player.hurt_freeze", "minecraft:entity.puffer_fish.blow_out",
        "minecraft:entity.shulker.shoot", "minecraft:entity.snowball.throw", "minecraft:entity.vex.ambient",
        "minecraft:entity.vex.death", "minecraft:entity.warden.heartbeat", "minecraft:entity.warden.sonic_boom",
        "minecraft:entity.warden.sonic_charge", "minecraft:entity.wither.ambient", "minecraft:entity.wither.break_block",
        "minecraft:entity.wither.shoot", "minecraft:entity.wither.spawn", "minecraft:item.book.page_turn",
        "minecraft:item.trident.return", "minecraft:item.trident.riptide_1", "minecraft:item.trident.thunder",
        "minecraft:particle.soul_escape"};
    /**
     * Decides which ids far() gives a twin. It is filled from FAR_IDS at the end of the static
     * block and only read after that. This field and the maps above must stay declared before the
     * static block: static initializers run in source order, and the block writes into them.
     */
    private static final Set<ResourceLocation> FAR_KNOWN = new HashSet<>();
    /**
     * Caches one twin event per source id, built on the first request in far(). Because
     * computeIfAbsent on a ConcurrentHashMap is atomic, concurrent first requests for one id store
     * a single twin.
     */
    private static final Map<ResourceLocation, SoundEvent> FAR = new ConcurrentHashMap<>();
    static {
        // --- allowed pitches per vanilla event ---
        ok(SoundEvents.f_11736_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        // Each array is the set snap() chooses from, so a requested pitch is always replaced by
        // one of these values. An event with a single value, as several below have, plays at that
        // pitch whatever is asked for.
        ok(SoundEvents.f_11737_, 0.5f, 0.7f, 1.5f, 2f);
        ok(SoundEvents.f_11738_, 0.85f, 1f, 1.5f, 2f);
        ok(SoundEvents.f_11739_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11775_, 1f);
        ok(SoundEvents.f_11784_, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11767_, 1f, 1.5f, 2f);
        ok(SoundEvents.f_144108_, 0.5f);
        ok(SoundEvents.f_144111_, 0.7f, 1f, 1.2f);
        ok(SoundEvents.f_11887_, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11860_, 0.7f, 0.85f, 1f, 1.5f, 2f);
        ok(SoundEvents.f_11936_, 0.5f, 1f, 1.5f, 2f);
        ok(SoundEvents.f_11964_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11969_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_215712_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_144140_, 1.2f, 1.5f);
        ok(SoundEvents.f_144204_, 0.5f, 0.7f, 1.2f, 1.5f);
        // m_203334_() gets the SoundEvent out of this constant, which is not itself one. The
        // replacement that targets it below unwraps it the same way, so the replacement and its
        // pitch entry share one id.
        ok(SoundEvents.f_12377_.m_203334_(), 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12326_, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_215750_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 2f);
        ok(SoundEvents.f_12395_, 0.7f, 0.85f);
        ok(SoundEvents.f_12442_, 1.5f, 2f);
        ok(SoundEvents.f_11741_, 0.5f);
        ok(SoundEvents.f_11703_, 0.5f, 0.7f);
        ok(SoundEvents.f_11705_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11837_, 1.5f, 2f);
        ok(SoundEvents.f_11852_, 0.7f, 0.85f);
        ok(SoundEvents.f_11862_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11867_, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11868_, 0.7f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11928_, 0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.f_11929_, 0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.f_11930_, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11932_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_11934_, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok(SoundEvents.f_11913_, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11914_, 0.5f, 1f);
        ok(SoundEvents.f_12052_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12053_, 0.5f, 0.85f, 1f);
        ok(SoundEvents.f_12054_, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok(SoundEvents.f_12090_, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12227_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_12229_, 0.7f);
        ok(SoundEvents.f_12232_, 0.5f, 0.7f, 0.85f, 2f);
        ok(SoundEvents.f_144205_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12290_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_12417_, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12473_, 0.5f);
        ok(SoundEvents.f_12499_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_12501_, 0.5f, 0.7f, 1f);
        ok(SoundEvents.f_215762_, 0.5f);
        ok(SoundEvents.f_215771_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_215772_, 0.5f, 0.7f, 2f);
        ok(SoundEvents.f_12554_, 0.5f, 0.7f, 0.85f, 2f);
        ok(SoundEvents.f_12555_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_12558_, 0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.f_12563_, 0.7f, 1.5f, 2f);
        ok(SoundEvents.f_12516_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12517_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_12521_, 0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.f_12404_, 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.f_11713_, 1f);

        // --- allowed pitches per Epic Fight event ---
        ok("epicfight:entity.enderdragon.dragon_breath_finale", 0.7f, 0.85f, 1f, 1.2f);
        // These keys are parsed from strings, so they match only an event registered under exactly
        // this id. Each of the 21 ids here also appears in FAR_IDS.
        ok("epicfight:entity.hit.blade", 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:entity.hit.clash", 0.5f);
        ok("epicfight:entity.weapon.whoosh", 0.5f, 0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:entity.weapon.whoosh_hard", 1f, 1.2f);
        ok("epicfight:entity.weapon.whoosh_sharp", 0.85f, 1f, 1.2f, 2f);
        ok("epicfight:entity.weapon.whoosh_small", 1f);
        ok("epicfight:sfx.buzz", 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.entity_move", 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:sfx.laser_blast", 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.neutralize_bosses", 0.7f, 0.85f, 1f, 2f);
        ok("epicfight:sfx.neutralize_mobs", 0.85f, 1f);
        ok("epicfight:sfx.slam_heavy", 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.slam_light", 0.85f, 1.2f, 1.5f);
        ok("epicfight:skill.adaptive_skin_decrease", 0.5f, 0.7f, 1f);
        ok("epicfight:skill.emergency_escape", 0.5f, 0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:skill.endurance", 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:skill.hypervitality", 0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:skill.rocket_jump", 0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:skill.swordmaster", 0.5f, 0.7f, 1f, 2f);
        ok("epicfight:skill.vengeance", 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);

        // --- replacements: the first event is played as the second ---
        final SoundEvent chime = SoundEvents.f_11887_;
        // event() reads one TO entry and does not follow chains. Checked entry by entry, no target
        // below is also a key, and each target has an allowed-pitch set above, so every replaced
        // event has its pitch snapped.
        to(SoundEvents.f_11699_, chime);
        to(SoundEvents.f_11700_, chime);
        to(SoundEvents.f_144243_, chime);
        to(SoundEvents.f_276532_, chime);
        to(SoundEvents.f_144245_, SoundEvents.f_11862_);
        to(SoundEvents.f_144049_, SoundEvents.f_11862_);
        to(SoundEvents.f_144052_, SoundEvents.f_11862_);
        to(SoundEvents.f_144054_, SoundEvents.f_11862_);
        to(SoundEvents.f_144048_, SoundEvents.f_144111_);
        to(SoundEvents.f_144053_, SoundEvents.f_144111_);
        to(SoundEvents.f_144242_, SoundEvents.f_12442_);
        to(SoundEvents.f_144050_, SoundEvents.f_12442_);
        to(SoundEvents.f_11983_, SoundEvents.f_12442_);
        to(SoundEvents.f_11986_, SoundEvents.f_144111_);
        to(SoundEvents.f_12389_, SoundEvents.f_11964_);
        to(SoundEvents.f_12392_, SoundEvents.f_11964_);
        to(SoundEvents.f_12390_, SoundEvents.f_215712_);
        to(SoundEvents.f_12393_, SoundEvents.f_215712_);
        to(SoundEvents.f_215708_, SoundEvents.f_11964_);
        to(SoundEvents.f_11773_, SoundEvents.f_12290_);
        to(SoundEvents.f_11777_, SoundEvents.f_11775_);
        to(SoundEvents.f_12482_, SoundEvents.f_144204_);
        to(SoundEvents.f_12474_, SoundEvents.f_144204_);
        to(SoundEvents.f_12483_, SoundEvents.f_144204_);
        to(SoundEvents.f_144203_, SoundEvents.f_144204_);
        to(SoundEvents.f_144200_, SoundEvents.f_144204_);
        to(SoundEvents.f_11668_, SoundEvents.f_144108_);
        to(SoundEvents.f_11671_, SoundEvents.f_144108_);
        to(SoundEvents.f_11726_, SoundEvents.f_144111_);
        to(SoundEvents.f_144206_, SoundEvents.f_144111_);
        to(SoundEvents.f_12288_, SoundEvents.f_12052_);
        to(SoundEvents.f_215740_, SoundEvents.f_12404_);
        to(SoundEvents.f_215735_, SoundEvents.f_12404_);
        to(SoundEvents.f_215753_, SoundEvents.f_12404_);
        to(SoundEvents.f_144212_, SoundEvents.f_12404_);
        to(SoundEvents.f_11880_, SoundEvents.f_215772_);
        to(SoundEvents.f_12032_, SoundEvents.f_11784_);
        to(SoundEvents.f_12030_, SoundEvents.f_11936_);
        to(SoundEvents.f_11701_, SoundEvents.f_11936_);
        to(SoundEvents.f_11704_, SoundEvents.f_11703_);
        to(SoundEvents.f_11874_, SoundEvents.f_11705_);
        to(SoundEvents.f_11923_, SoundEvents.f_11705_);
        to(SoundEvents.f_11942_, SoundEvents.f_11705_);
        to(SoundEvents.f_11937_, SoundEvents.f_11914_);
        to(SoundEvents.f_11687_, SoundEvents.f_12417_);
        to(SoundEvents.f_12520_, SoundEvents.f_12417_);
        to(SoundEvents.f_12437_, SoundEvents.f_12417_);
        to(SoundEvents.f_11859_, SoundEvents.f_12417_);
        to(SoundEvents.f_11898_, SoundEvents.f_12417_);
        to(SoundEvents.f_12317_, SoundEvents.f_12517_);
        to(SoundEvents.f_12313_, SoundEvents.f_12516_);
        to(SoundEvents.f_12316_, SoundEvents.f_12516_);
        to(SoundEvents.f_12314_, SoundEvents.f_12516_);
        to(SoundEvents.f_11685_, SoundEvents.f_12516_);
        to(SoundEvents.f_12514_, SoundEvents.f_12516_);
        to(SoundEvents.f_12515_, SoundEvents.f_144111_);
        to(SoundEvents.f_12089_, SoundEvents.f_11913_);
        to(SoundEvents.f_11892_, SoundEvents.f_11913_);
        to(SoundEvents.f_12376_, SoundEvents.f_12326_);
        to(SoundEvents.f_12375_, SoundEvents.f_12377_.m_203334_());
        to(SoundEvents.f_11823_, SoundEvents.f_11767_);
        to(SoundEvents.f_12049_, SoundEvents.f_11862_);
        to(SoundEvents.f_11869_, SoundEvents.f_11867_);
        to(SoundEvents.f_12500_, SoundEvents.f_12499_);
        to(SoundEvents.f_11894_, SoundEvents.f_12554_);
        to(SoundEvents.f_12363_, SoundEvents.f_12554_);
        to(SoundEvents.f_12037_, SoundEvents.f_144108_);
        to(SoundEvents.f_12058_, SoundEvents.f_144108_);
        to(SoundEvents.f_11871_, chime);
        to(SoundEvents.f_12275_, chime);
        to(SoundEvents.f_12394_, SoundEvents.f_12395_);
        to(SoundEvents.f_11907_, SoundEvents.f_11784_);
        to(SoundEvents.f_12410_, SoundEvents.f_11934_);
        to(SoundEvents.f_271369_, SoundEvents.f_12442_);
        to(SoundEvents.f_12436_, SoundEvents.f_12442_);

        // ---- FIRE ----
        put(Family.FIRE, Moment.SWING, layer("minecraft:entity.blaze.shoot", 0.7f, 1.5f, 0));
        put(Family.FIRE, Moment.LAUNCH, layer("minecraft:entity.blaze.shoot", 0.9f, 1.0f, 0));
        put(Family.FIRE, Moment.LAND, layer("minecraft:entity.generic.explode", 0.9f, 1.2f, 0));
        // The second layer has delay 3: on the server it sounds on the third EffectTicker call
        // after moment(), and on the client three ticks after the first layer.
        put(Family.FIRE, Moment.BREATH,
            layer("minecraft:entity.blaze.shoot", 0.9f, 0.5f, 0),
            layer("minecraft:block.fire.ambient", 0.8f, 1.0f, 3));
        put(Family.FIRE, Moment.CALL, layer("minecraft:entity.blaze.shoot", 1.0f, 0.5f, 0));
        put(Family.FIRE, Moment.SLAM,
            layer("minecraft:entity.generic.explode", 1.0f, 0.7f, 0),
            layer("epicfight:sfx.slam_heavy", 0.6f, 1.5f, 1));

        // ---- FROST ----
        put(Family.FROST, Moment.SWING, layer("minecraft:entity.player.hurt_freeze", 0.8f, 1.5f, 0));
        put(Family.FROST, Moment.LAUNCH, layer("minecraft:entity.player.hurt_freeze", 0.7f, 1.0f, 0));
        put(Family.FROST, Moment.LAND,
            layer("minecraft:block.pointed_dripstone.break", 0.9f, 1.2f, 0),
            layer("minecraft:entity.player.hurt_freeze", 0.7f, 0.7f, 1));
        put(Family.FROST, Moment.BREATH,
            layer("minecraft:entity.generic.extinguish_fire", 0.8f, 0.5f, 0),
            layer("minecraft:entity.player.hurt_freeze", 0.5f, 0.7f, 2));
        put(Family.FROST, Moment.CALL,
            layer("minecraft:block.conduit.activate", 0.9f, 1.5f, 0),
            layer("minecraft:entity.player.hurt_freeze", 0.6f, 0.5f, 4));
        put(Family.FROST, Moment.SLAM,
            layer("minecraft:block.deepslate.break", 1.0f, 0.5f, 0),
            layer("minecraft:entity.player.hurt_freeze", 0.9f, 0.5f, 1));

        // ---- LIGHTNING ----
        put(Family.LIGHTNING, Moment.SWING, layer("epicfight:sfx.buzz", 0.7f, 1.5f, 0));
        put(Family.LIGHTNING, Moment.LAUNCH, layer("minecraft:item.trident.return", 0.9f, 1.2f, 0));
        // Set here explicitly even though, without it, layers() would fall back to this family's
        // LAND entry, which holds identical values.
        put(Family.LIGHTNING, Moment.STRIKE,
            layer("minecraft:entity.lightning_bolt.thunder", 1.0f, 2.0f, 0),
            layer("minecraft:entity.generic.explode", 0.6f, 1.5f, 0));
        put(Family.LIGHTNING, Moment.LAND,
            layer("minecraft:entity.lightning_bolt.thunder", 1.0f, 2.0f, 0),
            layer("minecraft:entity.generic.explode", 0.6f, 1.5f, 0));
        put(Family.LIGHTNING, Moment.CALL,
            layer("minecraft:entity.warden.sonic_charge", 0.8f, 0.7f, 0),
            layer("epicfight:sfx.buzz", 0.5f, 0.7f, 0));
        put(Family.LIGHTNING, Moment.SLAM,
            layer("minecraft:entity.lightning_bolt.thunder", 1.0f, 1.5f, 0),
            layer("minecraft:entity.generic.explode", 0.9f, 1.0f, 0));

        // ---- HOLY ----
        put(Family.HOLY, Moment.SWING, layer("minecraft:block.enchantment_table.use", 0.7f, 2.0f, 0));
        put(Family.HOLY, Moment.LAUNCH, layer("minecraft:block.enchantment_table.use", 0.8f, 1.5f, 0));
        put(Family.HOLY, Moment.LAND,
            layer("minecraft:entity.firework_rocket.blast", 0.5f, 1.2f, 0),
            layer("minecraft:block.beacon.deactivate", 0.8f, 2.0f, 0));
        put(Family.HOLY, Moment.CALL, layer("minecraft:block.end_portal.spawn", 0.8f, 2.0f, 0));
        put(Family.HOLY, Moment.SLAM,
            layer("minecraft:block.end_portal.spawn", 0.9f, 1.5f, 0),
            layer("minecraft:entity.generic.explode", 0.6f, 1.2f, 1));

        // ---- GLINT (also copied into NONE further down) ----
        put(Family.GLINT, Moment.SWING, layer("minecraft:entity.evoker.cast_spell", 0.7f, 1.5f, 0));
        put(Family.GLINT, Moment.LAUNCH, layer("minecraft:entity.shulker.shoot", 0.8f, 1.5f, 0));
        put(Family.GLINT, Moment.LAND,
            layer("minecraft:entity.firework_rocket.blast", 0.8f, 1.0f, 0),
            layer("minecraft:block.stone.break", 0.5f, 2.0f, 0));
        // The 6-tick delayed second layer also reaches NONE through the copy at the end of the
        // block, delay included.
        put(Family.GLINT, Moment.CALL,
            layer("minecraft:entity.illusioner.prepare_mirror", 0.8f, 1.0f, 0),
            layer("minecraft:entity.evoker.cast_spell", 0.6f, 0.85f, 6));
        put(Family.GLINT, Moment.SLAM,
            layer("minecraft:entity.firework_rocket.large_blast", 1.0f, 0.85f, 0),
            layer("minecraft:entity.firework_rocket.twinkle", 0.5f, 1.2f, 2));

        // ---- DARK ----
        put(Family.DARK, Moment.SWING, layer("minecraft:entity.wither.shoot", 0.6f, 0.7f, 0));
        put(Family.DARK, Moment.LAUNCH, layer("minecraft:entity.wither.shoot", 0.8f, 0.85f, 0));
        put(Family.DARK, Moment.LAND, layer("minecraft:entity.wither.break_block", 0.9f, 0.7f, 0));
        put(Family.DARK, Moment.BREATH,
            layer("minecraft:entity.generic.extinguish_fire", 0.7f, 0.5f, 0),
            layer("minecraft:entity.wither.ambient", 0.5f, 0.5f, 0));
        put(Family.DARK, Moment.CALL, layer("minecraft:block.sculk_shrieker.shriek", 0.8f, 2.0f, 0));
        put(Family.DARK, Moment.SLAM,
            layer("minecraft:entity.warden.sonic_boom", 0.9f, 1.0f, 0),
            layer("minecraft:entity.enderman.teleport", 0.7f, 0.7f, 2));

        // ---- BLOOD ----
        put(Family.BLOOD, Moment.SWING, layer("minecraft:block.mud.step", 0.9f, 1.0f, 0));
        put(Family.BLOOD, Moment.LAUNCH, layer("minecraft:block.honey_block.break", 0.9f, 1.2f, 0));
        put(Family.BLOOD, Moment.LAND,
            layer("minecraft:entity.wither.break_block", 0.8f, 0.85f, 0),
            layer("minecraft:block.mud.step", 0.9f, 0.7f, 0));
        put(Family.BLOOD, Moment.CALL, layer("minecraft:entity.warden.heartbeat", 1.0f, 0.5f, 0));
        put(Family.BLOOD, Moment.SLAM,
            layer("minecraft:entity.generic.explode", 0.8f, 0.85f, 0),
            layer("minecraft:block.honey_block.break", 0.9f, 0.5f, 1));

        // ---- POISON ----
        put(Family.POISON, Moment.SWING, layer("minecraft:entity.puffer_fish.blow_out", 0.7f, 1.0f, 0));
        put(Family.POISON, Moment.LAUNCH, layer("minecraft:entity.puffer_fish.blow_out", 0.8f, 0.85f, 0));
        put(Family.POISON, Moment.LAND,
            layer("minecraft:entity.generic.extinguish_fire", 0.8f, 1.0f, 0),
            layer("minecraft:block.honey_block.step", 0.6f, 0.7f, 0));
        put(Family.POISON, Moment.BREATH,
            layer("minecraft:entity.creeper.primed", 0.7f, 1.5f, 0),
            layer("minecraft:block.bubble_column.upwards_inside", 0.5f, 1.0f, 2));
        put(Family.POISON, Moment.CALL,
            layer("minecraft:block.bubble_column.upwards_inside", 0.9f, 1.0f, 0),
            layer("minecraft:entity.generic.extinguish_fire", 0.5f, 0.5f, 4));
        put(Family.POISON, Moment.SLAM,
            layer("minecraft:entity.generic.explode", 0.8f, 1.0f, 0),
            layer("minecraft:entity.generic.extinguish_fire", 0.8f, 0.5f, 2));

        // ---- GRAVITY ----
        put(Family.GRAVITY, Moment.SWING, layer("minecraft:entity.illusioner.mirror_move", 0.6f, 1.5f, 0));
        put(Family.GRAVITY, Moment.LAUNCH, layer("minecraft:entity.shulker.shoot", 0.7f, 0.7f, 0));
        put(Family.GRAVITY, Moment.LAND,
            layer("minecraft:block.respawn_anchor.deplete", 0.9f, 2.0f, 0),
            layer("minecraft:block.deepslate.break", 0.7f, 0.5f, 0));
        put(Family.GRAVITY, Moment.CALL, layer("minecraft:block.respawn_anchor.set_spawn", 0.9f, 1.0f, 0));
        put(Family.GRAVITY, Moment.SLAM,
            layer("minecraft:entity.warden.sonic_boom", 0.9f, 0.85f, 0),
            layer("minecraft:entity.enderman.teleport", 0.7f, 0.7f, 2));

        // ---- BEAM GATHER: the same charge sound for every family ----
        for (Family f : Family.values()) {
            // Runs for NONE as well. This is NONE's first put, so it creates NONE's map, and the
            // copy at the end of the block needs that map to exist.
            put(f, Moment.BEAM_GATHER, layer("minecraft:block.beacon.activate", 0.9f, 1.5f, 0));
        }

        // ---- BEAM FIRE: the same for every family ----
        for (Family f : Family.values()) {
            // Every family gets a separate but identical two-layer array: the blast at once and
            // the ambient layer two ticks later.
            put(f, Moment.BEAM_FIRE,
                layer("epicfight:sfx.laser_blast", 0.7f, 0.85f, 0),
                layer("minecraft:block.beacon.ambient", 0.7f, 1.5f, 2));
        }

        // ---- WIND: the same for every family ----
        for (Family f : Family.values()) {
            put(f, Moment.WIND, layer("minecraft:item.trident.riptide_1", 0.9f, 1.0f, 0));
        }

        // ---- HOLD: a quiet sustained voice per family ----
            put(Family.FIRE, Moment.HOLD, layer("minecraft:block.fire.ambient", 0.5f, 1.0f, 0));
            // These must run before the NONE copy below so that NONE inherits GLINT's HOLD layer.
            // Their order among themselves does not matter.
            put(Family.FROST, Moment.HOLD, layer("minecraft:entity.player.hurt_freeze", 0.35f, 0.5f, 0));
            put(Family.LIGHTNING, Moment.HOLD, layer("epicfight:sfx.buzz", 0.4f, 0.7f, 0));
            put(Family.HOLY, Moment.HOLD, layer("minecraft:block.beacon.ambient", 0.5f, 1.5f, 0));
            put(Family.GLINT, Moment.HOLD, layer("minecraft:block.beacon.ambient", 0.4f, 2.0f, 0));
            put(Family.DARK, Moment.HOLD, layer("minecraft:entity.wither.ambient", 0.3f, 0.5f, 0));
            put(Family.BLOOD, Moment.HOLD, layer("minecraft:entity.warden.heartbeat", 0.5f, 0.5f, 0));
            put(Family.POISON, Moment.HOLD, layer("minecraft:block.bubble_column.upwards_inside", 0.5f, 1.0f, 0));
            put(Family.GRAVITY, Moment.HOLD, layer("minecraft:block.beacon.ambient", 0.4f, 0.5f, 0));

        // NONE takes GLINT's layers for every moment it has none of its own.
        for (Moment m : Moment.values()) {
            // get(Family.GLINT) is non-null because GLINT has entries above; get(Family.NONE) is
            // non-null only because the shared loops already ran for NONE.
            Layer[] glint = PALETTE.get(Family.GLINT).get(m);
            // putIfAbsent keeps NONE's own beam and wind layers. The GLINT array itself is stored,
            // not a copy, so both families share one array object per moment.
            if (glint != null) PALETTE.get(Family.NONE).putIfAbsent(m, glint);
        }
        for (String id : FAR_IDS) FAR_KNOWN.add(new ResourceLocation(id));
    }

    /** the far-range twin of a listed sound (bks_spellcraft:far.namespace.path),
     *  or the sound itself */
    public static SoundEvent far(SoundEvent e) {
        // Returns null and any unlisted event exactly as passed. The check uses the given event's
        // own id, so a caller that wants the twin of a replacement must pass the already-replaced
        // event, as play() does.
        if (e == null || !FAR_KNOWN.contains(e.m_11660_())) return e;
        // Builds the twin id from namespace and path: minecraft:entity.blaze.shoot becomes
        // bks_spellcraft:far.minecraft.entity.blaze.shoot. The twin is made with RANGE (32) and
        // later calls reuse the cached one.
        return FAR.computeIfAbsent(e.m_11660_(), id -> SoundEvent.m_262856_(
            new ResourceLocation("bks_spellcraft", "far." + id.m_135827_() + "." + id.m_135815_()), RANGE));
    }

    /**
     * Linear scan for the closest value. Ties keep the earlier element because the test is strict.
     * Example: set {0.5, 0.7, 1.5, 2} with pitch 1.0 gives distances 0.5, 0.3, 0.5 and 1.0, so 0.7
     * is returned.
     */
    private static float snap(float[] ok, float pitch) {
        float best = ok[0];
        for (float o : ok) if (Math.abs(o - pitch) < Math.abs(best - pitch)) best = o;
        return best;
    }

    /* ---------- lookups ---------- */

    /** the replacement for this event, or the event itself */
    public static SoundEvent event(SoundEvent e) {
        // Expects a non-null event, since its id is read at once. Unmapped events come back
        // unchanged.
        ResourceLocation replacementId = TO.get(e.m_11660_());
        if (replacementId == null) return e;
        // If the replacement id is not registered, the original event is returned instead of null.
        SoundEvent ev = ForgeRegistries.SOUND_EVENTS.getValue(replacementId);
        return ev == null ? e : ev;
    }

    /** the pitch snapped to the allowed set of the (replaced) event */
    public static float pitch(SoundEvent e, float pitch) {
        // Snaps against the replacement's set, not the original's. Example: an event mapped to
        // chime uses {0.85, 1, 1.2, 1.5, 2}, so a request for 0.6 comes back as 0.85. Events with
        // no set keep the requested pitch.
        float[] ok = OK.get(event(e).m_11660_());
        return ok == null ? pitch : snap(ok, pitch);
    }

    /* ---------- play ---------- */

    /** plays the event with its replacement, snapped pitch and far twin applied */
    public static void play(Level level, double x, double y, double z,
                            SoundEvent e, SoundSource src, float vol, float pitch) {
        // Order matters: far() is applied after event(), so a replaced sound gets a twin only when
        // its replacement is listed in FAR_IDS. pitch() takes the original event and does the
        // replacement lookup itself.
        level.m_6263_(null, x, y, z, far(event(e)), src, vol, pitch(e, pitch));
    }

    public static void play(Level level, Vec3 at, SoundEvent e, float vol, float pitch) {
        // Vector form that always uses SoundSource.PLAYERS.
        play(level, at.f_82479_, at.f_82480_, at.f_82481_, e, SoundSource.PLAYERS, vol, pitch);
    }

    public static void play(Level level, BlockPos at, SoundEvent e, SoundSource src, float vol, float pitch) {
        // Adds 0.5 on each axis to sound from the block's center; (10, 64, -3) plays at (10.5,
        // 64.5, -2.5).
        play(level, at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, e, src, vol, pitch);
    }

    /* ---------- moments ---------- */

    /**
     * Plays a family's layers for one moment; a no-op where no layers exist.
     * {@code scale} multiplies every layer's volume.
     */
    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment, float scale) {
        // Unlike play(), this applies only the far twin. Layer pitches are used as written,
        // without replacement or snapping.
        Layer[] layers = layers(family, moment);
        if (layers == null) return;
        for (Layer l : layers) {
            SoundEvent e = l.event();
            if (e == null) continue; // unregistered sound → silence
            if (l.delay() <= 0) {
                // Each layer's volume is multiplied by scale; a 0.9 layer at scale 0.5 plays at
                // 0.45.
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                    far(e), SoundSource.PLAYERS, l.volume() * scale, l.pitch());
            } else { // delayed layers count down one tick per EffectTicker call
                // A one-element array gives the lambda a mutable counter, because captured locals
                // must be effectively final; each delayed layer gets its own counter.
                int[] left = {l.delay()};
                EffectTicker.add(() -> {
                    // Example with delay 3: the first call leaves 2 and the second leaves 1, both
                    // returning false; the third reaches 0, plays the sound and returns true.
                    if (--left[0] > 0) return false;
                    level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                        far(e), SoundSource.PLAYERS, l.volume() * scale, l.pitch());
                    return true;
                });
            }
        }
    }

    /** {@link #moment(ServerLevel, Vec3, Family, Moment, float)} at full scale */
    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment) {
        moment(level, at, family, moment, 1f);
    }

    /** raw palette access; a null family reads the NONE table */
    public static Layer[] layers(Family family, Moment moment) {
        // A null family reads NONE, and recursive fallback calls pass the null on, so they read
        // NONE as well.
        Map<Moment, Layer[]> byMoment = PALETTE.get(family == null ? Family.NONE : family);
        Layer[] layers = byMoment == null ? null : byMoment.get(moment);
        // moments without layers of their own fall back to a related moment
        if (layers == null && moment == Moment.STRIKE) layers = layers(family, Moment.LAND);
        if (layers == null && moment == Moment.BREATH) layers = layers(family, Moment.LAUNCH);
        if (layers == null && (moment == Moment.THRUST || moment == Moment.SWING_FAST
                || moment == Moment.SWING_MEDIUM || moment == Moment.SWING_SLOW
                || moment == Moment.CAST)) {
            layers = layers(family, Moment.SWING);
        }
        // With the table as built, every family and moment pair resolves to some layers, so the
        // null checks in the callers only matter if entries are removed.
        return layers;
    }

    /** element key → family; null or unknown keys give NONE */
    public static Family family(String element) {
        if (element == null) return Family.NONE;
        // The null check above is needed because a switch on a null String throws a
        // NullPointerException. Matching is exact and case-sensitive, so "Fire" maps to NONE.
        return switch (element) {
            case "fiery", "fire" -> Family.FIRE;
            case "frosty", "frost", "ice" -> Family.FROST;
            case "storm", "lightning" -> Family.LIGHTNING;
            case "holy" -> Family.HOLY;
            case "magic", "glintstone", "glint" -> Family.GLINT;
            case "dark", "occult", "deep" -> Family.DARK;
            case "bloody", "blood" -> Family.BLOOD;
            case "poisonous", "poison", "rot" -> Family.POISON;
            case "gravity", "void" -> Family.GRAVITY;
            default -> Family.NONE;
        };
    }

    /* ---------- client ---------- */

    public static final class Client {
        private Client() {}

        /**
         * Plays one moment's layers locally at the given position, using the
         * same palette as the server.
         */
        public static void moment(ClientLevel level, double x, double y, double z,
                                  Family family, Moment moment, float scale) {
            // Resolves layers exactly as the server path does, fallbacks included, and applies the
            // far twin but no replacement or pitch snapping.
            Layer[] layers = layers(family, moment);
            if (layers == null) return;
            // Uses the client's own sound manager, so the sounds are heard only on this client and
            // nothing is sent through the level.
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            for (Layer l : layers) {
                SoundEvent e = l.event();
                if (e == null) continue;
                SimpleSoundInstance inst =
                    new SimpleSoundInstance(far(e), SoundSource.PLAYERS,
                        l.volume() * scale, l.pitch(), level.m_213780_(), x, y, z);
                // Delays are handed to the sound manager in ticks instead of being counted through
                // EffectTicker as on the server.
                if (l.delay() <= 0) sm.m_120367_(inst);
                else sm.m_120369_(inst, l.delay());
            }
        }
    }

    /* ---------- describe ---------- */

    /** one line per family and moment listing its layers */
    public static List<String> describe() {
        // Walks all 10 families and 16 moments; with the current table every pair resolves, so the
        // list has 160 lines.
        List<String> out = new ArrayList<>();
        for (Family f : Family.values()) {
            for (Moment m : Moment.values()) {
                Layer[] ls = layers(f, m);
                if (ls == null) continue;
                // Uses layers(), so a fallback pair is listed under the requested moment's name
                // but shows the borrowed layers; FIRE STRIKE shows FIRE's LAND layer.
                StringBuilder sb = new StringBuilder(f + " " + m + ":");
                for (Layer l : ls) {
                    sb.append(' ').append(l.id().m_135815_()).append('@').append(l.pitch())
                        .append('x').append(l.volume()).append(l.delay() > 0 ? "+" + l.delay() : "");
                }
                out.add(sb.toString());
            }
        }
        return out;
    }
}
