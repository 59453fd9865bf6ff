package com.bk.spellcraft.spell;

import com.bk.spellcraft.gameasset.SpellAnimations;
import com.bk.spellcraft.staff.StaffCombat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Gate on Epic Fight skill casts. A SKILL_CAST listener installed on every player patch cancels attacks
 * while a spell pose plays, cancels casts during a swing lock, interrupts charges and channels, and sends
 * clean attacks through the staff combat and spell attack hooks.
 */
@Mod.EventBusSubscriber(modid = "bks_spellcraft")
public final class SkillGate {

    /**
     * A fixed id lets remove-then-add on every level join replace the listener instead of stacking
     * copies.
     */
    private static final UUID LISTENER_ID = UUID.fromString("f3f0b6a2-4a1d-4c6b-9b7e-bd2c8a8e5f01");

    private record Lock(ServerPlayer player, long until) {}

    private static final Map<UUID, Lock> SWING_LOCK = new HashMap<>();

    private SkillGate() {}

    /** Deny the gated skill casts for {@code ticks}. */
    public static void lockSwing(ServerPlayer p, int ticks) {
        // Overwrites any earlier lock, so a shorter lock can cut a longer one short. Locked at 100
        // for 6, casts are denied until the clock reaches 106.
        SWING_LOCK.put(p.m_20148_(), new Lock(p, p.m_284548_().m_46467_() + ticks));
    }

    /** True while either staff-forward pose is playing. */
    private static boolean beamPlaying(PlayerPatch<?> patch) {
        return playing(patch, SpellAnimations.STAFF_FORWARD_RIGHT) || playing(patch, SpellAnimations.STAFF_FORWARD_LEFT);
    }

    /** True while the buff pose is playing. */
    private static boolean buffPlaying(PlayerPatch<?> patch) {
        return playing(patch, SpellAnimations.BUFF);
    }

    private static boolean playing(PlayerPatch<?> patch, AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        if (accessor == null) return false;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(accessor);
        // The player's real animation must be this accessor, not just any player that is still
        // running.
        return player != null && !player.isEnd() && player.getRealAnimation() == accessor;
    }

    private static boolean swingLocked(ServerPlayer p) {
        Lock lock = SWING_LOCK.get(p.m_20148_());
        return lock != null && p.m_284548_().m_46467_() < lock.until;
    }

    /**
     * LOWEST runs after the other handlers of this join event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        EpicFightCapabilities.getPlayerPatchAsOptional((Player) e.getEntity()).ifPresent(patch -> {
            patch.getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, LISTENER_ID);
            patch.getEventListener().addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, LISTENER_ID, ev -> {
                Skill skill = ev.getSkillContainer().getSkill();
                if (skill == null) return;
                SkillCategory cat = skill.getCategory();
                // Categories outside the list pass through untouched.
                if (!isActiveCategory(cat)) return;
                boolean swing = cat == SkillCategories.BASIC_ATTACK || cat == SkillCategories.WEAPON_INNATE;

                PlayerPatch<?> lp = ev.getPlayerPatch();
                // Both pose checks run before the client return, so client and server cancel the
                // same swings.
                if (swing && StaffCombat.blocksEfAttack(lp)) {
                    ev.setCanceled(true);
                    return;
                }
                if (swing && (beamPlaying(lp) || buffPlaying(lp))) {
                    ev.setCanceled(true);
                    return; // attacks are denied while a spell pose plays
                }
                if (lp.isLogicalClient()) return; // the cancels above also apply on the client

                if (!(lp.getOriginal() instanceof ServerPlayer sp)) return;

                // A swing lock denies every gated category, including dodge and guard, not only
                // swings.
                if (swingLocked(sp)) {
                    ev.setCanceled(true);
                    return;
                }
                // While a charge is active, the stream checks below are skipped: a dodge doesn't
                // end the channel and recovery doesn't deny attacks.
                if (ChargeTracker.charging(sp)) {
                    // Attacks during a spew charge are swallowed; any other executable cast ends the charge.
                    if (swing && ChargeTracker.chargingSpell(sp) instanceof SpewSpell) {
                        ev.setCanceled(true);
                        return;
                    }
                    // Only a cast that will really run ends the charge. A cancelled one leaves the
                    // charge intact.
                    if (ev.isExecutable() && !ev.isCanceled()) ChargeTracker.cancel(sp);
                } else if (cat == SkillCategories.DODGE) {
                    // A dodge ends any running stream channel.
                    StreamChannel.endNow(sp);
                } else if (swing && StreamChannel.inRecovery(sp)) {
                    // Attacks are denied during stream recovery.
                    ev.setCanceled(true);
                    return;
                }

                // Staff combat gets the attack first and may refuse it.
                if (swing && ev.isExecutable() && !ev.isCanceled()
                        && !StaffCombat.onAttack(sp, cat == SkillCategories.WEAPON_INNATE)) {
                    ev.setCanceled(true);
                    return;
                }
                // A clean attack fires the spell attack hooks.
                if (swing && ev.isExecutable() && !ev.isCanceled()) {
                    // Reached only when staff combat accepted the swing. Any earlier cancel skips
                    // both hooks.
                    SpellAttackHooks.fire(sp);
                }
            });
        });
    }

    /** Skill categories the gate inspects. */
    private static boolean isActiveCategory(SkillCategory cat) {
        // Only BASIC_ATTACK and WEAPON_INNATE count as swings. The other categories are checked
        // only by the swing lock, the charge interruption and the dodge rule.
        return cat == SkillCategories.BASIC_ATTACK || cat == SkillCategories.DODGE
                || cat == SkillCategories.WEAPON_INNATE || cat == SkillCategories.GUARD
                || cat == SkillCategories.MOVER || cat == SkillCategories.IDENTITY;
    }

    /** Drop locks that expired or whose player was removed. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || SWING_LOCK.isEmpty()) return;
        // A lock lapses when the clock reaches until, matching swingLocked.
        SWING_LOCK.values().removeIf(l -> l.player.m_213877_()
                || l.player.m_284548_().m_46467_() >= l.until);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Logout drops the lock so it can't carry past the session.
        SWING_LOCK.remove(e.getEntity().m_20148_());
    }
}
