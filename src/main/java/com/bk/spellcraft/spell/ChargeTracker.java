package com.bk.spellcraft.spell;

import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.staff.CastGlow;
import com.bk.spellcraft.vfx.Sfx;
import com.bk.spellcraft.vfx.effect.Spectacle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Server-side hold-to-charge for spells. {@link #press} starts a charge and plays its charge clip,
 * {@link #release} fires once the minimum hold is reached (or marks the charge as released), and the
 * server tick advances every charge, firing it at the maximum hold. A charge started on the staff swing
 * chain fires with the matching swing clip.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class ChargeTracker {

    /**
     * One hold per player. A swingIndex of 0 means the charge is not on the swing chain, and
     * lastStage starts at stage 1.
     */
    private static final class Charging {
        final ServerPlayer player;
        final String spellId;
        final long start;
        final int swingIndex;
        final ServerPlayerPatch patch;
        final AnimationManager.AnimationAccessor<? extends StaticAnimation> chargeClip;
        boolean released;
        int lastStage = 1;

        Charging(ServerPlayer player, String spellId, long start, int swingIndex, ServerPlayerPatch patch,
                 AnimationManager.AnimationAccessor<? extends StaticAnimation> chargeClip) {
            this.player = player;
            this.spellId = spellId;
            this.start = start;
            this.swingIndex = swingIndex;
            this.patch = patch;
            this.chargeClip = chargeClip;
        }
    }

    /**
     * Keyed by the player's UUID, so a new press replaces any charge the player already holds.
     */
    private static final Map<UUID, Charging> ACTIVE = new HashMap<>();

    private ChargeTracker() {}

    public static boolean charging(ServerPlayer p) {
        return ACTIVE.containsKey(p.m_20148_());
    }

    public static Spell chargingSpell(ServerPlayer p) {
        Charging c = ACTIVE.get(p.m_20148_());
        return c == null ? null : Spells.byId(c.spellId);
    }

    /**
     * Begin charging: pick the charge clip (the swing chain's charge clip for staff-swing spells, else the
     * group default), play it, grip the off-hand phantom for left-hand or two-handed casts, and light the
     * charge glow.
     */
    public static void press(ServerPlayer p, Spell spell, ServerPlayerPatch patch,
                             Spell.CastHand hand) {
        // A swing-chain index of 0 falls back to the group's default charge clip. A null base
        // plays no clip at all.
        int variant = spell.group() == AnimationGroup.STAFF_SWING ? StaffSwingChain.chooseIndex(p) : 0;
        String base = variant > 0 ? StaffSwingChain.chargeBase(variant) : spell.group().chargeClip();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> clip =
                base == null ? null : SpellCasting.clipFor(base, hand);
        // Held time is measured from this start stamp: pressed at 100 and read at 120 gives a held
        // time of 20.
        ACTIVE.put(p.m_20148_(), new Charging(p, spell.id(), p.m_284548_().m_46467_(), variant, patch, clip));
        // Left-hand or two-handed casts grip the off-hand phantom
        boolean spawnedPhantom = false;
        if (hand == Spell.CastHand.LEFT || SpellCasting.bothHanded(spell.animation())) {
            // The grip lasts 4 ticks and the tick loop extends it by 4 every tick, so it lapses
            // within 4 ticks of the charge ending.
            spawnedPhantom = PhantomGrip.grip(p, 4);
        }
        if (clip != null) {
            patch.playAnimationSynchronized(clip, SpellCasting.CHARGE_ENTER_BLEND);

            // Re-play the charge clip at tick 2 if the player is still charging
            if (spawnedPhantom) {
                // This runs only when a phantom was newly placed. The charging check skips the
                // re-play if the charge fired or was cancelled in those two ticks.
                Spectacle.at(p.m_284548_(), p, p.m_20182_(), 0.0F).on(2, c -> {
                    if (charging(p)) {
                        patch.playAnimationSynchronized(clip, SpellCasting.CHARGE_ENTER_BLEND);
                    }
                }).play();
            }

        }
        // The glow starts at 0 of 1 so it lights before the first tick update, which uses the real
        // maximum.
        CastGlow.charge(p, spell, 0L, 1);
    }

    /** Stop charging without firing. */
    public static void cancel(ServerPlayer p) {
        Charging c = ACTIVE.remove(p.m_20148_());
        CastGlow.stop(p);
        if (c != null && c.chargeClip != null) {
            c.patch.stopPlaying(c.chargeClip);
        }
    }

    /**
     * Key released: fire at the stage reached once {@code min} is met, otherwise mark the charge released so
     * the tick fires it when {@code min} is reached.
     */
    public static void release(ServerPlayer p) {
        // A release with nothing pressed is ignored.
        Charging c = ACTIVE.get(p.m_20148_());
        if (c == null) {
            return;
        }
        Spell spell = Spells.byId(c.spellId);
        Spell.ChargeProfile prof = spell == null ? null : spell.chargeProfile();
        if (prof == null) {
            // A spell without a charge profile can't fire from here, so the hold is dropped
            // without a cast.
            ACTIVE.remove(p.m_20148_());
            return;
        }
        long held = p.m_284548_().m_46467_() - c.start;
        if (held >= prof.minTicks()) {
            ACTIVE.remove(p.m_20148_());
            fire(p, spell, prof.stageFor(held), c.swingIndex);
        } else {
            // The entry stays in ACTIVE, and the tick fires it as soon as held reaches minTicks.
            c.released = true;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Charging>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Charging c = it.next().getValue();
            ServerPlayer p = c.player;
            // Removed or dead players lose the charge without firing or spending mana.
            if (p.m_213877_() || !p.m_6084_()) {
                it.remove();
                continue;
            }
            Spell spell = Spells.byId(c.spellId);
            Spell.ChargeProfile prof = spell == null ? null : spell.chargeProfile();
            if (prof == null) {
                it.remove();
                continue;
            }
            long held = p.m_284548_().m_46467_() - c.start;
            // The entry is removed through the iterator before firing, so one charge never fires
            // twice. Reaching maxTicks fires even while the key is still held.
            if (held >= prof.maxTicks() || (c.released && held >= prof.minTicks())) {
                it.remove();
                fire(p, spell, prof.stageFor(held), c.swingIndex);
                continue;
            }
            // keep the off-hand grip alive through the hold
            PhantomGrip.extend(p, 4);
            // Hold-slow: re-applied each tick while charging; a negative amp applies no slow.
            int slow = spell.chargeSlowAmp();
            if (slow >= 0) {
                // The 5-tick duration is renewed every tick, so the slow wears off within 5 ticks
                // after the hold ends. The three false flags mean not ambient, no particles and no
                // icon.
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, slow, false, false, false));
            }
            // Hold-jump: spells that block jumping while charging get a negative Jump Boost, re-applied each tick.
            if (spell.blocksJumpWhileCharging()) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, -5, false, false, false));
            }
            feedback(p, c, prof, held);
        }
    }

    /** Per-tick spell feedback, stage tracking, a periodic glow update and a throttled hold sound. */
    private static void feedback(ServerPlayer p, Charging c, Spell.ChargeProfile prof, long held) {
        int stage = prof.stageFor(held);
        Spell spell = Spells.byId(c.spellId);
        if (spell != null) {
            spell.chargeTick(p.m_284548_(), p, stage, held);
        }
        if (stage > c.lastStage) {
            c.lastStage = stage;
        }
        // The glow refreshes at held 0, 5, 10 and so on, not every tick.
        if (held % 5 == 0) {
            CastGlow.charge(p, spell, held, prof.maxTicks());
        }
        // Hold sound every 10 ticks, its volume rising with the share of the maximum hold reached.
        if (spell != null && held % 10 == 0) {
            // A maxTicks of 0 or less skips the division and uses full volume. With maxTicks 40,
            // held 20 gives 0.25 + 0.55 × 0.5 = 0.525, and held 30 gives 0.6625.
            float lv = prof.maxTicks() <= 0 ? 1f : Math.min(1f, held / (float) prof.maxTicks());
            Sfx.moment(p.m_284548_(), p.m_20182_().m_82520_(0.0, 1.2, 0.0), SpellCasting.soundFamily(spell),
                    Sfx.Moment.HOLD, 0.25f + 0.55f * lv);
        }
    }

    /**
     * The single commit for a released charge: gate, spend mana, and for a charge-swing swap in the
     * swing clip before casting.
     */
    private static void fire(ServerPlayer p, Spell spell, int stage, int swingIndex) {
        // A null from prepare aborts before any mana is spent.
        SpellCasting.Prepared prep = SpellCasting.prepare(p, spell);
        if (prep == null) {
            return;
        }
        // A caster who can't use skills gets nothing on release: no mana spent, no cast.
        if (!prep.patch().getEntityState().canUseSkill()) {
            return;
        }
        // Mana is spent only after every gate passes, and before the swing clip is swapped or the
        // swing is recorded.
        if (!SpellMana.tryConsume(p, SpellMana.costOf(p, spell))) {
            p.m_5661_(Component.m_237113_("Not enough mana."), true);
            return;
        }
        // A missing swing clip keeps the prepared clip, but the swing is still recorded.
        if (swingIndex > 0) {
            AnimationManager.AnimationAccessor<? extends StaticAnimation> release =
                    SpellCasting.clipFor(StaffSwingChain.swingBase(swingIndex), prep.hand());
            if (release != null) {
                prep = new SpellCasting.Prepared(prep.patch(), release, prep.hand());
            }
            StaffSwingChain.recordSwing(p, swingIndex);
        }
        SpellCasting.commit(p, spell, prep, stage);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Logging out drops the charge without firing it.
        ACTIVE.remove(e.getEntity().m_20148_());
        StaffSwingChain.forget(e.getEntity().m_20148_());
    }
}
