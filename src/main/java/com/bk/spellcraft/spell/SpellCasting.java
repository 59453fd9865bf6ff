package com.bk.spellcraft.spell;

import com.bk.spellcraft.SpellCraftMod;
import com.bk.spellcraft.power.Impact;
import com.bk.spellcraft.registry.SpellTags;
import com.bk.spellcraft.staff.Conjure;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Spectacle;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Casts a spell <em>through the Epic Fight body</em>: validate the catalyst, play the clip, then let the
 * {@link Spell} take effect after its cast delay.
 */
public final class SpellCasting {

    /** Blend modifier for cast animations. */
    public static final float BLEND_MODIFIER = 0f;

    /** Blend time when entering a held charge. */
    public static final float CHARGE_ENTER_BLEND = 0.15f;

    private SpellCasting() {
    }

    /** A cast that passed every gate: the patch, the animation to play, and the hand that carries it. */
    public record Prepared(yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch patch,
            yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<? extends yesman.epicfight.api.animation.types.StaticAnimation> clip,
            Spell.CastHand hand) {
    }

    /**
     * The hand that performs the cast, decided by what the player is holding. Only with a weapon in the
     * main hand does the off hand matter: a real weapon there keeps the cast on the right, an empty,
     * catalyst or phantom off hand moves it to the left.
     */
    public static Spell.CastHand resolveHand(ServerPlayer player) {
        // With an empty main hand or a catalyst in the main hand, the cast is always on the right.
        ItemStack main = player.m_21205_();
        if (!main.m_41619_() && !isCatalyst(main)) {
            ItemStack off = player.m_21206_();
            return (!off.m_41619_() && !isCatalyst(off) && !PhantomGrip.isPhantom(off))
                    ? Spell.CastHand.RIGHT : Spell.CastHand.LEFT;
        }
        return Spell.CastHand.RIGHT;
    }

    /** Whether a stack is a catalyst (staff or sacred seal). */
    private static boolean isCatalyst(ItemStack stack) {
        return stack.m_204117_(SpellTags.STAVES)
                || stack.m_204117_(SpellTags.SEALS);
    }

    /** The hand variant of a base clip ({@code base_left} / {@code base_right}), or the base clip if there is none. */
    public static yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<? extends yesman.epicfight.api.animation.types.StaticAnimation>
            clipFor(String base, Spell.CastHand hand) {
        // Tries the hand variant first and falls back to the base key. The result is null if
        // neither key is registered.
        var suffix = hand == Spell.CastHand.LEFT ? "_left" : "_right";
        var clip = yesman.epicfight.api.animation.AnimationManager.byKey(base + suffix);
        return clip != null ? clip : yesman.epicfight.api.animation.AnimationManager.byKey(base);
    }

    /** Whether a base clip has no {@code _right} / {@code _left} variant, so it is played with both hands. */
    public static boolean bothHanded(String base) {
        // A clip counts as both-handed only when neither variant exists. A clip with a single
        // variant does not.
        return yesman.epicfight.api.animation.AnimationManager.byKey(base + "_right") == null
                && yesman.epicfight.api.animation.AnimationManager.byKey(base + "_left") == null;
    }

    private static yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<? extends
            yesman.epicfight.api.animation.types.StaticAnimation> resolveClip(Spell spell, Spell.CastHand hand) {
        return clipFor(spell.animation(), hand);
    }

    /**
     * Checks the player can cast right now and resolves the clip: a server patch, Epic Fight mode,
     * a held catalyst, an allowed stance, a clip for the casting hand.
     *
     * @return the patch, the clip, and the hand it was resolved for - or {@code null}, with an action-bar
     *         message, if a gate blocked the cast.
     */
    public static Prepared prepare(ServerPlayer player, Spell spell) {
        // Gates run in order: patch, Epic Fight mode, catalyst, mobility, clip. The first one that
        // fails shows its message and stops.
        var patch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (patch == null) {
            player.m_5661_(Component.m_237113_(
                    "Epic Fight has no grip on this player - cannot cast."), true);
            return null;
        }
        if (patch.getPlayerMode() != yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch.PlayerMode.EPICFIGHT) {
            player.m_5661_(Component.m_237113_(
                    "Switch to Epic Fight stance (R) - spells are cast with the body."), true);
            return null;
        }
        if (!holdsCatalyst(player, spell.catalyst())) {
            // NONE always passes, so a failure here means STAFF or SEAL. Any need other than STAFF
            // gets the seal message.
            player.m_5661_(Component.m_237113_(spell.catalyst() == Spell.Catalyst.STAFF
                    ? "This spell needs a staff in hand."
                    : "This spell needs a sacred seal in hand."), true);
            return null;
        }
        // Mobility gate: LOCKED spells cannot be cast airborne.
        if (spell.mobility() == Spell.Mobility.LOCKED && !player.m_20096_()) {
            player.m_5661_(Component.m_237113_("Cannot cast this in the air."), true);
            return null;
        }
        var hand = resolveHand(player);
        var clip = resolveClip(spell, hand);
        // A spell whose clip Epic Fight does not know is not cast.
        if (clip == null) {
            SpellCraftMod.LOGGER.warn(
                    "Spell '{}' names animation '{}', which no loaded mod registers - not cast.",
                    spell.id(), spell.animation());
            player.m_5661_(Component.m_237113_(
                    "Spell '" + spell.id() + "' is missing its animation (see log)."), true);
            return null;
        }
        return new Prepared(patch, clip, hand);
    }

    /**
     * Length of a clip in ticks, plus a small pad. 0 if the clip can't be read.
     */
    static int clipTicks(
            yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<? extends
                    yesman.epicfight.api.animation.types.StaticAnimation> clip) {
        try {
            // Example: a 0.6 s clip gives ceil(12.0) + 2 = 14 ticks. A clip that can't be read
            // gives 0, so the grip falls back to the chain-open time.
            return (int) Math.ceil(clip.get().getTotalTime() * 20f) + 2; // seconds -> ticks, +pad
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Plays the prepared cast and schedules its effect {@link Spell#castDelay()} ticks later, at the given
     * charge {@code stage}.
     */
    public static void commit(ServerPlayer player, Spell spell, Prepared prepared, int stage) {
        // A left-hand or both-handed cast holds a phantom grip for the length of its clip; streams a little longer.
        boolean gripped = false;
        if (prepared.hand() == Spell.CastHand.LEFT || bothHanded(spell.animation())) {
            // Grip length is the larger of the chain-open ticks (at least 1) and the clip length,
            // plus 4 for streams. Example: chain-open 6 and clip 14 give 14, or 18 for a stream.
            gripped = PhantomGrip.grip(player, Math.max(
                    Math.max(1, spell.chainOpenTicks()), clipTicks(prepared.clip()))
                    + (spell instanceof StreamSpell ? 4 : 0));
        }
        Conjure.dissolve(player);
        CastAim.lock(player);
        // The chain lock is set before the clip starts, so presses made during the clip go to the
        // cast buffer in SpellControl.
        ChainLock.lock(player, spell.chainOpenTicks());
        prepared.patch().playAnimationSynchronized(prepared.clip(), BLEND_MODIFIER);
        com.bk.spellcraft.staff.CastGlow.begin(player, spell, prepared.clip());
        // With a phantom grip placed, the clip is played again two ticks later.
        if (gripped) {
            Spectacle.at(player.m_284548_(), player, player.m_20182_(), 0f)
                    .on(2, c -> prepared.patch().playAnimationSynchronized(prepared.clip(), BLEND_MODIFIER)).play();
        }
        int delay = spell.castDelay();
        // The swing lock is applied only when the effect is actually delayed.
        if (spell.group() == AnimationGroup.STAFF_SWING && delay > 0) {
            SkillGate.lockSwing(player, delay);
        }
        // The impact is resolved at commit time, not when a delayed effect lands.
        Impact impact = spell.impact(stage);
        // The stage is set only for the duration of the cast, then reset to 1.
        if (delay <= 0) {
            // The reset to 1 is in finally, so a cast that throws still leaves the stage at 1.
            com.bk.spellcraft.power.SpellPower.stage(stage);
            try {
                Impact.with(player, impact, () -> spell.cast(player.m_284548_(), player, prepared.patch(), prepared.hand(), stage));
            } finally {
                com.bk.spellcraft.power.SpellPower.stage(1);
            }
        } else {
            // player, spell, impact and stage are captured here. The level is read again when the
            // delay expires.
            Spectacle.at(player.m_284548_(), player, player.m_20182_(), 0f)
                    .on(delay, c -> {
                        com.bk.spellcraft.power.SpellPower.stage(stage);
                        try {
                            Impact.with(player, impact, () -> spell.cast(player.m_284548_(), player, prepared.patch(), prepared.hand(), stage));
                        } finally {
                            com.bk.spellcraft.power.SpellPower.stage(1);
                        }
                    })
                    .play();
        }
    }

    /**
     * Maps a spell's school onto the shared SFX family.
     */
    public static Sfx.Family soundFamily(Spell spell) {
        // WIND maps to no family. Schools not listed fall back to GLINT.
        return switch (spell.school()) {
            case FIRE -> Sfx.Family.FIRE;
            case FROST -> Sfx.Family.FROST;
            case POISON, CORRUPTION -> Sfx.Family.POISON;
            case BLOOD -> Sfx.Family.BLOOD;
            case HOLY -> Sfx.Family.HOLY;
            case SCULK -> Sfx.Family.DARK;
            case LIGHTNING -> Sfx.Family.LIGHTNING;
            case WIND -> Sfx.Family.NONE;
            default -> Sfx.Family.GLINT;
        };
    }

    /**
     * Casts {@code spell} at a charge {@code stage}, clamped to the stages of its charge profile. No mana is
     * spent here. Returns {@code false} if a gate blocked the cast.
     *
     * @param stage 1..chargeProfile().stages()
     */
    public static boolean cast(ServerPlayer player, Spell spell, int stage) {
        Prepared prepared = prepare(player, spell);
        if (prepared == null) {
            return false;
        }
        // A null profile counts as one stage. The stage is clamped to 1..stages, so 5 on a 3-stage
        // spell becomes 3 and 0 becomes 1.
        int stages = spell.chargeProfile() == null ? 1 : spell.chargeProfile().stages();
        StreamChannel.clearPreRelease(player); // an earlier key release must not end this cast's stream
        commit(player, spell, prepared, Math.max(1, Math.min(stages, stage)));
        return true;
    }

    /**
     * A catalyst in either hand satisfies the need.
     */
    private static boolean holdsCatalyst(LivingEntity caster, Spell.Catalyst need) {
        return switch (need) {
            case NONE -> true;
            case STAFF -> caster.m_21205_().m_204117_(SpellTags.STAVES) || caster.m_21206_().m_204117_(SpellTags.STAVES);
            case SEAL -> caster.m_21205_().m_204117_(SpellTags.SEALS) || caster.m_21206_().m_204117_(SpellTags.SEALS);
        };
    }
}
