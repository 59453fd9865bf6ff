package com.bk.spellcraft.gameasset;

import com.bk.spellcraft.client.SpellCastLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * SpellCraft's staff cast animations, registered over the bks_spellcraft:biped/* clips on the
 * biped armature. On the client each clip gets its cast layer from {@link SpellCastLayer}.
 */
public final class SpellAnimations {

    /** Seconds at the start of a strike clip during which turning stays unlocked. */
    public static final float FREE_TURN = 0.3f;

    // Side-specific staff cast clips; filled in the registry callback.
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_SWING1_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_SWING1_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_SWING2_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_SWING2_LEFT;
    // Charge swings: hold near their last frame while the charge lasts.
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_CHARGE_SWING1_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_CHARGE_SWING1_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_CHARGE_SWING2_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_CHARGE_SWING2_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_FORWARD_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STAFF_FORWARD_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> BUFF;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GROUND_CHARGE;
    public static AnimationManager.AnimationAccessor<ActionAnimation> GROUND_STRIKE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SPEW_CHARGE_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SPEW_CHARGE_LEFT;
    public static AnimationManager.AnimationAccessor<ActionAnimation> SPEW_RIGHT;
    public static AnimationManager.AnimationAccessor<ActionAnimation> SPEW_LEFT;
    // Throw wind-up: holds near its last frame while charging.
    public static AnimationManager.AnimationAccessor<StaticAnimation> THROW_CHARGE_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> THROW_CHARGE_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> THROW_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> THROW_LEFT;

    /** Every registered static cast clip (the strike action clips excluded), skipping unbound ones. */
    public static List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> castClips() {
        List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> all = new ArrayList<>();
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> a : Arrays.asList(
                STAFF_SWING1_RIGHT, STAFF_SWING1_LEFT, STAFF_SWING2_RIGHT, STAFF_SWING2_LEFT,
                STAFF_CHARGE_SWING1_RIGHT, STAFF_CHARGE_SWING1_LEFT,
                STAFF_CHARGE_SWING2_RIGHT, STAFF_CHARGE_SWING2_LEFT,
                STAFF_FORWARD_RIGHT, STAFF_FORWARD_LEFT, BUFF, GROUND_CHARGE,
                SPEW_CHARGE_RIGHT, SPEW_CHARGE_LEFT, THROW_CHARGE_RIGHT, THROW_CHARGE_LEFT,
                THROW_RIGHT, THROW_LEFT)) {
            // These fields stay null until register runs, so calling this earlier returns an empty
            // list.
            if (a != null) all.add(a);
        }
        return all;
    }

    private SpellAnimations() {}

    /** Registers the staff cast clips under the bks_spellcraft namespace. */
    public static void register(AnimationManager.AnimationRegistryEvent event) {
        // Each path becomes an id under bks_spellcraft, for example
        // bks_spellcraft:biped/buff/biped_buff, and must match the clip's resource path.
        event.newBuilder("bks_spellcraft", builder -> {
            // The boolean picks the arm the client cast layer covers: true for right, false for
            // left.
            STAFF_SWING1_RIGHT = builder.nextAccessor("biped/staff_swing/biped_staff_swing1_right", a -> cast(a, true));
            STAFF_SWING1_LEFT = builder.nextAccessor("biped/staff_swing/biped_staff_swing1_left", a -> cast(a, false));
            STAFF_SWING2_RIGHT = builder.nextAccessor("biped/staff_swing/biped_staff_swing2_right", a -> cast(a, true));
            STAFF_SWING2_LEFT = builder.nextAccessor("biped/staff_swing/biped_staff_swing2_left", a -> cast(a, false));
            STAFF_CHARGE_SWING1_RIGHT = builder.nextAccessor("biped/staff_swing/biped_staff_charge_swing1_right", a -> chargeHold(a, true));
            STAFF_CHARGE_SWING1_LEFT = builder.nextAccessor("biped/staff_swing/biped_staff_charge_swing1_left", a -> chargeHold(a, false));
            STAFF_CHARGE_SWING2_RIGHT = builder.nextAccessor("biped/staff_swing/biped_staff_charge_swing2_right", a -> chargeHold(a, true));
            STAFF_CHARGE_SWING2_LEFT = builder.nextAccessor("biped/staff_swing/biped_staff_charge_swing2_left", a -> chargeHold(a, false));
            STAFF_FORWARD_RIGHT = builder.nextAccessor("biped/staff_forward/biped_staff_forward_right", a -> stream(a, true));
            STAFF_FORWARD_LEFT = builder.nextAccessor("biped/staff_forward/biped_staff_forward_left", a -> stream(a, false));

            // The buff clip poses both arms.
            BUFF = builder.nextAccessor("biped/buff/biped_buff", SpellAnimations::castBoth);
            // Ground strike: a held charge clip, then a short strike action.
            GROUND_CHARGE = builder.nextAccessor("biped/ground_strike/biped_staff_ground_charge", SpellAnimations::groundChargeHold);
            // Built as an ActionAnimation because only that type takes the STOP_MOVEMENT property.
            GROUND_STRIKE = builder.nextAccessor("biped/ground_strike/biped_staff_ground_strike", SpellAnimations::strike);
            // Spew: a held charge clip, then a short strike action.
            SPEW_CHARGE_RIGHT = builder.nextAccessor("biped/spew/biped_spew_charge_right", a -> chargeHold(a, true));
            SPEW_CHARGE_LEFT = builder.nextAccessor("biped/spew/biped_spew_charge_left", a -> chargeHold(a, false));
            SPEW_RIGHT = builder.nextAccessor("biped/spew/biped_spew_right", a -> spewStrike(a, true));
            SPEW_LEFT = builder.nextAccessor("biped/spew/biped_spew_left", a -> spewStrike(a, false));
            THROW_CHARGE_RIGHT = builder.nextAccessor("biped/throw/biped_charge_throw_right", a -> chargeHold(a, true));
            THROW_CHARGE_LEFT = builder.nextAccessor("biped/throw/biped_charge_throw_left", a -> chargeHold(a, false));
            THROW_RIGHT = builder.nextAccessor("biped/throw/biped_throw_right", a -> cast(a, true));
            THROW_LEFT = builder.nextAccessor("biped/throw/biped_throw_left", a -> cast(a, false));
        });
    }

    /** One-sided cast clip. */
    private static StaticAnimation cast(AnimationManager.AnimationAccessor<StaticAnimation> accessor, boolean rightSide) {
        // 0.15 s blend-in, not repeating.
        StaticAnimation anim = new StaticAnimation(0.15f, false, accessor, Armatures.BIPED);
        // SpellCastLayer runs only on the client; the server keeps the bare clip.
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.apply(anim, rightSide);
        return anim;
    }

    /** Two-handed cast clip: the cast layer covers both arms. */
    static StaticAnimation castBoth(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        StaticAnimation anim = new StaticAnimation(0.15f, false, accessor, Armatures.BIPED);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.applyBoth(anim);
        return anim;
    }

    /** Stand-still ground strike; StaticAnimation can't lock movement. */
    static ActionAnimation strike(AnimationManager.AnimationAccessor<ActionAnimation> accessor) {
        // The second argument, 0.65, equals the start of the movement-lock window set below.
        ActionAnimation anim = new ActionAnimation(0.15f, 0.65f, accessor, Armatures.BIPED);
        anim.addProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT, true);
        // For the first 0.3 s the caster can still turn to aim the strike.
        anim.newTimePair(0f, FREE_TURN).addState(EntityState.TURNING_LOCKED, false);
        // From 0.65 s to 0.9 s movement is locked and living motion is not updated.
        anim.newTimePair(0.65f, 0.9f).addState(EntityState.MOVEMENT_LOCKED, true).addState(EntityState.UPDATE_LIVING_MOTION, false);
        return anim;
    }

    /** Stand-still spew strike with its one-sided cast layer. */
    static ActionAnimation spewStrike(AnimationManager.AnimationAccessor<ActionAnimation> accessor, boolean rightSide) {
        ActionAnimation anim = new ActionAnimation(0.15f, 0.35f, accessor, Armatures.BIPED);
        anim.addProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT, true);
        anim.newTimePair(0f, FREE_TURN).addState(EntityState.TURNING_LOCKED, false);
        // Same windows as the ground strike, moved earlier: locked from 0.35 s to 0.5 s.
        anim.newTimePair(0.35f, 0.5f).addState(EntityState.MOVEMENT_LOCKED, true).addState(EntityState.UPDATE_LIVING_MOTION, false);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.applySpew(anim, rightSide);
        return anim;
    }

    /** Charge pose that freezes just before its last frame while held. */
    static StaticAnimation chargeHold(AnimationManager.AnimationAccessor<StaticAnimation> accessor, boolean rightSide) {
        // The hold comes from the play speed override in ChargeHoldAnimation, not from the layer.
        StaticAnimation anim = new ChargeHoldAnimation(accessor);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.apply(anim, rightSide);
        return anim;
    }

    /** Ground charge pose that freezes just before its last frame while held. */
    static StaticAnimation groundChargeHold(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        StaticAnimation anim = new ChargeHoldAnimation(accessor);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.applyGroundCharge(anim);
        return anim;
    }

    /**
     * Plays at normal speed, then stops 0.06 seconds before the end of the clip and stays there.
     */
    private static final class ChargeHoldAnimation extends StaticAnimation {
        ChargeHoldAnimation(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
            // Same 0.15 s blend and non-repeating base as a plain cast clip; the hold is done by
            // play speed alone.
            super(0.15f, false, accessor, Armatures.BIPED);
        }

        @Override
        public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
            // Link animations into the hold always play through.
            if (animation.isLinkAnimation()) return 1.0f;
            AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(getAccessor());
            // Speed 1 until 0.06 s before the end, then 0. For a 1.2 s clip it freezes at 1.14 s.
            // A clip shorter than 0.06 s freezes at once. With no player found it keeps playing.
            return player == null || player.getElapsedTime() < getTotalTime() - 0.06f ? 1.0f : 0.0f;
        }
    }

    /** Ground charge clip without the hold. */
    static StaticAnimation groundCharge(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        StaticAnimation anim = new StaticAnimation(0.15f, false, accessor, Armatures.BIPED);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.applyGroundCharge(anim);
        return anim;
    }

    /** Forward-stream pose that holds once it reaches its hold point. */
    private static StaticAnimation stream(AnimationManager.AnimationAccessor<StaticAnimation> accessor, boolean rightSide) {
        StaticAnimation anim = new StreamHoldAnimation(accessor);
        if (FMLEnvironment.dist == Dist.CLIENT) SpellCastLayer.apply(anim, rightSide);
        return anim;
    }

    /** Plays at normal speed until {@link #HOLD_AT} seconds, then stays there. */
    private static final class StreamHoldAnimation extends StaticAnimation {
        /** The hold point, as elapsed clip time in seconds. */
        private static final float HOLD_AT = 1.0f;

        StreamHoldAnimation(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
            super(0.15f, false, accessor, Armatures.BIPED);
        }

        @Override
        public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
            // Link animations into the hold always play through.
            if (animation.isLinkAnimation()) return 1.0f;
            AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(getAccessor());
            // Unlike ChargeHoldAnimation, the hold point is an absolute time, not relative to clip
            // length. A clip shorter than HOLD_AT never reaches it and simply ends.
            return player == null || player.getElapsedTime() < HOLD_AT ? 1.0f : 0.0f;
        }

    }

}
