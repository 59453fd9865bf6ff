// Stand-in for Epic Fight 20.x: yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch (a living entity's Epic Fight body).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;
    private final boolean logicalClient;
    private float modelYRot;
    private boolean modelYRotLocked;
    private int tickSinceLastAction;

    public LivingEntityPatch(T original) {
        this.original = original;
        this.logicalClient = original.m_9236_().f_46443_;
        this.animator = logicalClient ? new ClientAnimator(this) : new Animator(this);
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** The client copy's animator; null on the server. */
    public ClientAnimator getClientAnimator() {
        return animator instanceof ClientAnimator c ? c : null;
    }

    public Armature getArmature() {
        return Armatures.BIPED;
    }

    public boolean isLogicalClient() {
        return logicalClient;
    }

    /** What the playing clip allows at its elapsed time; free when nothing plays. */
    public EntityState getEntityState() {
        AnimationPlayer p = animator.getPlayerFor(null);
        return p.isEmpty() || p.isEnd() ? EntityState.DEFAULT : p.getAnimation().get().getState(p.getElapsedTime());
    }

    public CapabilityItem getHoldingItemCapability() {
        return EpicFightCapabilities.getItemStackCapability(original.m_21205_());
    }

    /** Pins the model's yaw (degrees) instead of following the entity's. */
    public void setModelYRot(float yRot, boolean sendPacket) {
        modelYRot = yRot;
        modelYRotLocked = true;
    }

    public void disableModelYRot(boolean sendPacket) {
        modelYRotLocked = false;
    }

    /** Model space to entity space: the model turned to the model yaw. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        return new OpenMatrix4f().rotateDeg(-(modelYRotLocked ? modelYRot : original.m_146908_()), Vec3f.Y_AXIS);
    }

    public void resetActionTick() {
        tickSinceLastAction = 0;
    }

    public int getTickSinceLastAction() {
        return tickSinceLastAction;
    }

    /** One game tick: the animator advances. */
    public void tick() {
        tickSinceLastAction++;
        animator.tick();
    }

    /**
     * An attack clip reached its contact time: on the server, every other living entity in the held weapon's
     * collider box ahead (chest height) takes the attack damage attribute as Epic Fight damage.
     */
    public void onContact(AttackAnimation attack) {
        if (logicalClient) return;
        Collider c = getHoldingItemCapability().getWeaponCollider();
        Vec3 centre = original.m_20182_().m_82520_(0, 1, 0).m_82549_(original.m_20154_().m_82490_(c.reach() / 2));
        AABB box = new AABB(centre, centre).m_82400_(Math.max(c.reach() / 2, c.halfWidth()));
        float damage = (float) original.m_21133_(Attributes.f_22281_);
        for (LivingEntity target : original.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (target != original && target.m_6084_()) {
                target.m_6469_(new EpicFightDamageSource(original, attack.getAccessor()), damage);
            }
        }
    }
}
