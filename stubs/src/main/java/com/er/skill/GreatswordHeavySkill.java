// Stand-in for BK's Armaments (er_animations): com.er.skill.GreatswordHeavySkill (a held heavy attack: charge, then strike on release).
package com.er.skill;

import com.er.weapon.HeavyAttacks;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class GreatswordHeavySkill extends WeaponInnateSkill {
    private final HeavyClips clips;
    private final int minChargeTicks;

    /** Plays the first clip set; every set's clips count as heavy clips. */
    public GreatswordHeavySkill(SkillBuilder<?> builder, HeavyClips clips, HeavyClips second, HeavyClips third, int minChargeTicks) {
        super(builder, clips.attack());
        this.clips = clips;
        this.minChargeTicks = minChargeTicks;
        for (HeavyClips h : new HeavyClips[] {clips, second, third}) HeavyAttacks.register(h);
    }

    /** In the air the air heavy, sprinting the run heavy, right after a heavy strike the second charge, else the charge. */
    @Override
    public void executeOnServer(ServerPlayerPatch executor) {
        ServerPlayer player = executor.getOriginal();
        AnimationPlayer p = executor.getAnimator().getPlayerFor(null);
        AnimationAccessor<? extends StaticAnimation> clip = !player.m_20096_() ? clips.airHeavy()
                : player.m_20142_() ? clips.runHeavy()
                : p.getAnimation() == clips.attack() && !p.isEnd() ? clips.secondCharge() : clips.charge();
        executor.resetActionTick();
        executor.playAnimationSynchronized(clip, 0f);
    }

    /** Release: a charge held for the minimum strikes (its matching strike), a shorter one is dropped. */
    @Override
    public void onRelease(ServerPlayerPatch executor) {
        AnimationPlayer p = executor.getAnimator().getPlayerFor(null);
        boolean first = p.getAnimation() == clips.charge();
        if (!first && p.getAnimation() != clips.secondCharge()) return;
        if (p.getElapsedTime() * 20f < minChargeTicks) {
            executor.stopPlaying(first ? clips.charge() : clips.secondCharge());
        } else {
            executor.playAnimationSynchronized(first ? clips.attack() : clips.secondAttack(), 0f);
        }
    }

    /** One heavy attack's clips. */
    public record HeavyClips(AnimationAccessor<? extends StaticAnimation> charge, AnimationAccessor<? extends StaticAnimation> attack,
                             AnimationAccessor<? extends StaticAnimation> secondCharge, AnimationAccessor<? extends StaticAnimation> secondAttack,
                             AnimationAccessor<? extends StaticAnimation> runHeavy, AnimationAccessor<? extends StaticAnimation> airHeavy) {
    }
}
