// Stand-in for BK's Armaments (er_animations): how its clips are registered, under er_animations:biped/<group>/<name>.
package com.er.gameasset;

import java.util.Locale;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

final class ErClips {
    private ErClips() {
    }

    private static String key(String group, String name) {
        return "er_animations:biped/" + group + "/" + name.toLowerCase(Locale.ROOT);
    }

    /** An attack: hits 0.35 s in, free again 0.6 s in. */
    static AnimationAccessor<AttackAnimation> attack(String group, String name) {
        return AnimationManager.register(key(group, name), a -> new AttackAnimation(0.1f, 0.35f, 0.6f, a, Armatures.BIPED));
    }

    /** A looping living-motion pose. */
    static AnimationAccessor<StaticAnimation> pose(String group, String name) {
        return AnimationManager.register(key(group, name), a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
    }

    /** A charge: plays to its end and holds there until something else plays. */
    static AnimationAccessor<StaticAnimation> charge(String group, String name) {
        return AnimationManager.register(key(group, name), a -> new StaticAnimation(0.1f, false, a, Armatures.BIPED) {
            @Override
            public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
                AnimationPlayer p = entitypatch.getAnimator().getPlayerFor(getAccessor());
                return p == null || p.getElapsedTime() < getTotalTime() ? 1f : 0f;
            }
        });
    }
}
