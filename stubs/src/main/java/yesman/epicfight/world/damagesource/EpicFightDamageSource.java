// Stand-in for Epic Fight 20.x: yesman.epicfight.world.damagesource.EpicFightDamageSource (damage dealt by an attack clip).
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class EpicFightDamageSource extends DamageSource {
    /** The clip whose hit this is. */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;

    public EpicFightDamageSource(LivingEntity attacker, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        super(attacker instanceof Player ? "player" : "mob", attacker, attacker);
        this.animation = animation;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + animation + ")";
    }
}
