// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSources (a level's damage source factory).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource("magic", null, null);
    }

    /** indirectMagic: a spell's {@code direct} carrier, cast by {@code causing}. */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return new DamageSource("indirectMagic", direct, causing);
    }

    /** onFire */
    public DamageSource m_269387_() {
        return new DamageSource("onFire", null, null);
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return new DamageSource("lightningBolt", null, null);
    }

    /** wither */
    public DamageSource wither() {
        return new DamageSource("wither", null, null);
    }

    /** freeze */
    public DamageSource freeze() {
        return new DamageSource("freeze", null, null);
    }

}
