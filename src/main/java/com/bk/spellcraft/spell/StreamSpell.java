package com.bk.spellcraft.spell;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Base for held streams (breaths, jets, beams), cast in the held staff-forward pose. The cast opens the
 * stream on {@link StreamChannel}, which ticks it while the cast key is held and pulses it on its targets
 * every {@link #pulseTicks()} ticks for {@link #pulseCost()} mana.
 */
public abstract class StreamSpell extends Spell {

    protected StreamSpell(String id) {
        super(id);
    }

    @Override
    public final AnimationGroup group() {
        return AnimationGroup.STAFF_FORWARD;
    }

    /** Opens the stream on {@link StreamChannel}. */
    @Override
    public final void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch, CastHand hand, int stage) {
        StreamChannel.open(caster, this, patch, hand);
    }

    /** Mana spent by each pulse. */
    public float pulseCost() {
        return 4f;
    }

    /** Ticks between pulses. */
    public int pulseTicks() {
        return 5;
    }

    /** How far the stream reaches, in blocks. */
    public double range() {
        return 14;
    }

    /** How far from the stream's line a target is still touched. */
    public double beamRadius() {
        return 1.0;
    }

    /** Amplifier of the slow kept on the caster while streaming: -1 = none. */
    public int channelSlowAmp() {
        return -1;
    }

    /** Called when the stream opens. Does nothing by default. */
    public void streamStart(ServerLevel level, ServerPlayer caster) {}

    /** Called when the stream ends. Does nothing by default. */
    public void streamEnd(ServerLevel level, ServerPlayer caster) {}

    /**
     * Called every server tick of the stream, {@code tick} counting from 0: {@code from} is the casting
     * hand, {@code dir} the cast aim, {@code hit} where the stream meets a block within {@link #range()}.
     */
    public abstract void streamTick(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir, int tick);

    /** Called every {@link #pulseTicks()} ticks with the living things within {@link #beamRadius()} of the stream. */
    public abstract void streamPulse(ServerLevel level, ServerPlayer caster, Vec3 from, Vec3 hit, Vec3 dir,
            List<LivingEntity> targets);
}
