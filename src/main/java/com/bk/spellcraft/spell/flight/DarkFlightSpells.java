/*
 * Defines the Dark Flight spells as small Spell subclasses whose cast methods pass fixed stats to
 * shared flight helpers. Most of them, the thrown ones included, call PageCast.cast with a named
 * PageSpells row, the stage, damage, a blast value and a range, and then play a sound. Soul Breath
 * instead uses FlightCast.handSpew plus a nearby effect pass, and Abyss Eruption uses
 * FlightCast.surgeLine. Only those two change any value by stage; the page casts pass stage
 * straight through.
 */
package com.bk.spellcraft.spell.flight;

import com.bk.spellcraft.spell.AnimationGroup;
import com.bk.spellcraft.spell.GroundStrikeSpell;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpewSpell;
import com.bk.spellcraft.spell.ThrownSpell;
import com.bk.spellcraft.vfx.effect.Bursts;
import com.bk.spellcraft.vfx.flight.FlightCast;
import com.bk.spellcraft.vfx.flight.FlightSpells;
import com.bk.spellcraft.vfx.flight.PageCast;
import com.bk.spellcraft.vfx.flight.PageSpells;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The Dark Flight school. The soul, dregs, ruin and night spells drive
 * {@link PageCast}; Abyss erupts a ground surge and Soul Breath breathes a spew.
 */
public final class DarkFlightSpells {

    /**
     * Private, so no instance can be made outside this class; the class only groups the nested
     * spell types.
     */
    private DarkFlightSpells() {}

    /** Shared body of the Deep Soul family: a page cast with per-spell stats. */
    abstract static class Soul extends Spell {
        /**
         * page is looked up with PageSpells.row on every cast rather than resolved once in the
         * constructor.
         */
        final String name, page;
        final float mana, dmg;
        final double range, blast;
        /**
         * Argument order is id, name, page, mana, dmg, range, blast, but cast passes blast before
         * range to PageCast, so the two doubles swap places between here and there.
         */
        Soul(String id, String name, String page, float mana, float dmg, double range, double blast) {
            super(id);
            this.name = name; this.page = page; this.mana = mana; this.dmg = dmg; this.range = range; this.blast = blast;
        }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return name; }
        @Override public float manaCost() { return mana; }
        @Override public float damage() { return dmg; }

        /**
         * Follows the same flow as the standalone page spells below: the page cast with this
         * subclass's stats, then one fixed SoundEvent through FlightCast.sound.
         */
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            PageCast.cast(level, caster, PageSpells.row(page), stage, dmg, blast, range, null);
            FlightCast.sound(level, caster, SoundEvents.f_12404_, 1.6f, 0.6f);
        }
    }

    public static final class DeepSoul extends Soul {
        /**
         * Deep Soul costs 20 mana for 12 damage, with range 26 and blast 3.
         */
        public DeepSoul() { super("deep_soul", "Deep Soul", "deepsoul", 20f, 12f, 26.0, 3.0); }
    }

    public static final class GreatDeepSoul extends Soul {
        /**
         * Great Deep Soul costs 14 more mana than Deep Soul for 7 more damage, 2 more range and
         * blast 4.
         */
        public GreatDeepSoul() { super("great_deep_soul", "Great Deep Soul", "greatsoul", 34f, 19f, 28.0, 4.0); }
    }

    /** Great Soul Dregs — a page cast from the dregs row. */
    public static final class GreatSoulsOfDregs extends Spell {
        public GreatSoulsOfDregs() { super("great_souls_of_dregs"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Great Soul Dregs"; }
        @Override public float manaCost() { return 50f; }
        @Override public float damage() { return 9f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // Passes damage() rather than a literal, so the hit matches the reported damage; blast
            // is 2.6 and range is 30.
            PageCast.cast(level, caster, PageSpells.row("dregs"), stage, damage(), 2.6, 30.0, null);
            FlightCast.sound(level, caster, SoundEvents.f_215740_, 1.4f, 0.6f);
        }
    }

    /** Stars of Ruin — a page cast from the ruin row. */
    public static final class StarsOfRuin extends Spell {
        public StarsOfRuin() { super("stars_of_ruin"); }
        @Override public AnimationGroup group() { return AnimationGroup.STAFF_SWING; }
        @Override public String displayName() { return "Stars of Ruin"; }
        @Override public float manaCost() { return 56f; }
        @Override public float damage() { return 4f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // This is the highest mana cost in the class (56) for the lowest damage (4), with
            // blast 1.2 and range 28.
            PageCast.cast(level, caster, PageSpells.row("ruin"), stage, damage(), 1.2, 28.0, null);
            FlightCast.sound(level, caster, SoundEvents.f_215740_, 0.8f, 1.3f);
        }
    }

    /** Night Shard — a thrown shard. */
    public static final class NightShard extends ThrownSpell {
        public NightShard() { super("night_shard"); }
        @Override public String displayName() { return "Night Shard"; }
        @Override public float manaCost() { return 6f; }
        @Override public float damage() { return 6f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // Although it is a ThrownSpell, the shard is fired through PageCast with the
            // nightshard row; no projectile is created in this method.
            PageCast.cast(level, caster, PageSpells.row("nightshard"), stage, damage(), 1.2, 30.0, null);
            // Sound comes from the FlightSpells.NIGHT_SHARD set through FlightCast.sounds, not
            // from a single SoundEvent as in the Soul spells.
            FlightCast.sounds(level, FlightSpells.NIGHT_SHARD, caster.m_20182_(), false);
        }
    }

    /** Night Comet — a thrown heavy comet. */
    public static final class NightComet extends ThrownSpell {
        public NightComet() { super("night_comet"); }
        @Override public String displayName() { return "Night Comet"; }
        @Override public float manaCost() { return 22f; }
        @Override public float damage() { return 16f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // Uses the longest range of all the page casts here (34) and blast 3.
            PageCast.cast(level, caster, PageSpells.row("nightcomet"), stage, damage(), 3.0, 34.0, null);
            FlightCast.sounds(level, FlightSpells.NIGHT_COMET, caster.m_20182_(), false);
        }
    }

    /** Soul Breath — a spew from the hand; stage 2 reaches further and hits harder. */
    public static final class SoulBreath extends SpewSpell {
        public SoulBreath() { super("soul_breath"); }
        @Override public String displayName() { return "Soul Breath"; }
        @Override public float manaCost() { return 10f; }
        @Override public float damage() { return 5f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // A stage above 1 selects the charged SOUL_BREATH visuals, reach 3.0 instead of 2.4,
            // and 1.3 times damage: stage 2 gives 5 × 1.3 = 6.5, while stage 1 gives 5.
            FlightCast.handSpew(level, caster, FlightSpells.SOUL_BREATH.charged(stage > 1),
                    stage > 1 ? 3.0 : 2.4, damage() * (stage > 1 ? 1.3f : 1f));
            // The effect pass ignores stage: it always gathers targets with Bursts.targets around
            // FlightCast.hand(caster, 1.6), using 2.4.
            for (LivingEntity t : Bursts.targets(level, caster, FlightCast.hand(caster, 1.6), 2.4))
                t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
            FlightCast.sounds(level, FlightSpells.SOUL_BREATH, caster.m_20182_(), false);
        }
    }

    /** Abyss Eruption — a ground surge line; stage 2 runs a longer line. */
    public static final class AbyssEruption extends GroundStrikeSpell {
        public AbyssEruption() { super("abyss_eruption"); }
        @Override public String displayName() { return "Abyss Eruption"; }
        @Override public float manaCost() { return 30f; }
        @Override public float damage() { return 10f; }
        @Override public void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch sp, CastHand hand, int stage) {
            // Only the first count depends on stage: 14 for stage 2 or above, 10 otherwise (stage
            // 0 or 1 included). The other surgeLine arguments, damage() among them, are the same
            // at every stage.
            FlightCast.surgeLine(level, caster, FlightSpells.ABYSS, stage > 1 ? 14 : 10, 3, 1.4, 1.25f, damage(), 1.8);
            FlightCast.sounds(level, FlightSpells.ABYSS, caster.m_20182_(), false);
        }
    }
}
