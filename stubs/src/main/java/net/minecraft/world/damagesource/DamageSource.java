// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSource (what hurt an entity, and who).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getMsgId: the damage type, e.g. "magic". */
    public String m_19385_() {
        return msgId;
    }

    /** getEntity: who is to blame (the caster for a spell), or null. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: what struck (the projectile, or the attacker itself), or null. */
    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return causingEntity == null ? msgId : msgId + " by " + causingEntity;
    }
}
