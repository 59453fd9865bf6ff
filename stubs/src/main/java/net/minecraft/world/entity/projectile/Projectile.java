// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.projectile.Projectile (an entity with an owner that hits others).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the owner while it is in the level, else found again by UUID; null when gone. */
    public Entity m_19749_() {
        if (owner != null && !owner.m_213877_()) return owner;
        if (ownerId != null) {
            for (Entity e : m_9236_().allEntities()) {
                if (ownerId.equals(e.m_20148_()) && !e.m_213877_()) return owner = e;
            }
        }
        return null;
    }

    /** canHitEntity: a living, pickable target. */
    protected boolean m_5603_(Entity target) {
        return target.m_6084_() && target.m_6087_();
    }
}
