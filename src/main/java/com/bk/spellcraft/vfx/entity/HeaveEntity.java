/*
 * Flies a block of terrain as a visual-only entity: each tick it applies horizontal drag and
 * gravity to its velocity, moves by that velocity, and counts down a fuse until it removes itself.
 * The constructor picks the spin rate, spin axis and fuse and writes them into synced data. The
 * client reads that data back through the getters to draw the block, spin it and fade it out near
 * the end of the fuse.
 */
package com.bk.spellcraft.vfx.entity;

import com.bk.spellcraft.vfx.registry.SpellEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A thrown block of terrain, purely visual: it flies under simple drag and
 * gravity with no collision, spins, and discards itself when its fuse runs
 * out.
 */
public class HeaveEntity extends Entity {

    private static final EntityDataAccessor<String> BLOCK_ID = SynchedEntityData.m_135353_(HeaveEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(HeaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.m_135353_(HeaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPIN_AXIS = SynchedEntityData.m_135353_(HeaveEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The fuse is synced so the client can work out the fade, because the client never sees the
     * `fuse` counter.
     */
    private static final EntityDataAccessor<Integer> FUSE = SynchedEntityData.m_135353_(HeaveEntity.class, EntityDataSerializers.f_135028_);

    /** Downward velocity added each tick. */
    private static final double GRAVITY = 0.075;

    /**
     * Countdown used by `m_8119_`; it starts equal to the synced FUSE value and is decremented on
     * its own.
     */
    private int fuse = 70;

    public HeaveEntity(EntityType<? extends HeaveEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public HeaveEntity(Level level, double x, double y, double z, Vec3 velocity, String blockId, float size, int fuseTicks) {
        this(SpellEntities.HEAVE.get(), level);
        m_6034_(x, y, z);
        m_20256_(velocity);
        this.f_19804_.m_135381_(BLOCK_ID, blockId);
        this.f_19804_.m_135381_(SIZE, size);
        // Spin rate scales with launch speed, and its sign is random: a speed of 0.5 blocks/tick
        // gives 13 or -13 per tick.
        this.f_19804_.m_135381_(SPIN, (float) (velocity.m_82553_() * 26.0) * (level.f_46441_.m_188499_() ? 1f : -1f));
        this.f_19804_.m_135381_(SPIN_AXIS, level.f_46441_.m_188501_() * 360f);
        this.fuse = fuseTicks;
        this.f_19804_.m_135381_(FUSE, fuseTicks);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BLOCK_ID, "minecraft:dirt");
        this.f_19804_.m_135372_(SIZE, 0.5f);
        this.f_19804_.m_135372_(SPIN, 8f);
        this.f_19804_.m_135372_(SPIN_AXIS, 0f);
        this.f_19804_.m_135372_(FUSE, 70);
    }

    public String getBlockId() {
        return this.f_19804_.m_135370_(BLOCK_ID);
    }

    public float getSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public float getSpin(float partialTick) {
        // Total spin angle is rate × (tick count + partial tick): a rate of 13 at tick 4 with
        // partial 0.5 gives 58.5.
        return this.f_19804_.m_135370_(SPIN) * (this.f_19797_ + partialTick);
    }

    public float getSpinAxis() {
        return this.f_19804_.m_135370_(SPIN_AXIS);
    }

    /** Fades out across the last 10 ticks of the fuse. */
    public float getAlpha(float partialTick) {
        // With FUSE 70 at tick 65 and partial 0.5, remaining is 4.5 and alpha is 0.45; a negative
        // remainder clamps to 0.
        float remaining = this.f_19804_.m_135370_(FUSE) - this.f_19797_ - partialTick;
        return remaining >= 10f ? 1f : Math.max(0f, remaining / 10f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        // Drag scales only the horizontal parts, while gravity is subtracted from the vertical
        // part; the new velocity is then used for this same tick's move.
        m_20334_(v.f_82479_ * 0.995, v.f_82480_ - GRAVITY, v.f_82481_ * 0.995);
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        // A fuse of 0 or less removes the entity on its first tick.
        if (--this.fuse <= 0) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    /**
     * Nothing is written, so a reloaded entity starts again from the defaults.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
