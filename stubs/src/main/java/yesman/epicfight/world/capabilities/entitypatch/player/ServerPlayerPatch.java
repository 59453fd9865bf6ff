// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch (plays clips here and on the client copy).
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    public void playAnimationSynchronized(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
        Animator client = clientAnimator();
        if (client != null) client.playAnimation(animation, transitionTime);
    }

    public void stopPlaying(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        animator.stopPlaying(animation);
        Animator client = clientAnimator();
        if (client != null) client.stopPlaying(animation);
    }

    /** The animator of this player's copy in the client level, if there is one. */
    private Animator clientAnimator() {
        // This stub reaches the client copy through the local client's level, so it only works
        // when both sides run in one process, while Epic Fight sends an animation packet to the
        // clients instead.
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return null;
        LivingEntityPatch<?> copy = EpicFightCapabilities.getEntityPatch(mc.f_91073_.m_6815_(original.m_19879_()), LivingEntityPatch.class);
        return copy == null ? null : copy.getAnimator();
    }
}
