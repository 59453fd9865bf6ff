// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSource (what hurt an entity, and who).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** getEntity: who is to blame (the caster for a spell), or null. */
    public Entity m_7639_() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return causingEntity == null ? msgId : msgId + " by " + causingEntity;
    }
}
